// Stand-in for com.zendesk.sdk.model.request.UploadResponse (Zendesk SDK v1, not served): the token of an upload, to be
// named in a request or comment.
package com.zendesk.sdk.model.request;

public class UploadResponse {
    private final String token;
    private final Attachment attachment;

    public UploadResponse(String token, Attachment attachment) {
        this.token = token;
        this.attachment = attachment;
    }

    public String getToken() {
        return token;
    }
}
