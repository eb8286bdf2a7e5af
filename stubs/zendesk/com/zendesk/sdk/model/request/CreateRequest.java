// Stand-in for com.zendesk.sdk.model.request.CreateRequest (Zendesk SDK v1, not served): a new support request; once
// created, it carries its id.
package com.zendesk.sdk.model.request;

import java.util.ArrayList;
import java.util.List;

public class CreateRequest {
    private String id;
    private String description;
    private List<String> attachments = new ArrayList<>();
    private List<CustomField> customFields = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments != null ? attachments : new ArrayList<String>();
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields != null ? customFields : new ArrayList<CustomField>();
    }
}
