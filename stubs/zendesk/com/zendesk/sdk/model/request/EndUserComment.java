// Stand-in for com.zendesk.sdk.model.request.EndUserComment (Zendesk SDK v1, not served): a comment to add, with the
// tokens of its uploads.
package com.zendesk.sdk.model.request;

import java.util.ArrayList;
import java.util.List;

public class EndUserComment {
    private String value;
    private List<String> attachments = new ArrayList<>();

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments != null ? attachments : new ArrayList<String>();
    }
}
