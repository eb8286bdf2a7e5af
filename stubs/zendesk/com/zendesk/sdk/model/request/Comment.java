// Stand-in for com.zendesk.sdk.model.request.Comment (Zendesk SDK v1, not served): a comment as added to a request.
package com.zendesk.sdk.model.request;

import java.util.List;

public class Comment {
    private final String body;
    private final List<String> attachments;

    public Comment(String body, List<String> attachments) {
        this.body = body;
        this.attachments = attachments;
    }
}
