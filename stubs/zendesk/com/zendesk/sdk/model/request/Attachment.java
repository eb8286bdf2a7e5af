// Stand-in for com.zendesk.sdk.model.request.Attachment (Zendesk SDK v1, not served): an uploaded file.
package com.zendesk.sdk.model.request;

public class Attachment {
    private final Long id;
    private final String fileName;
    private final String contentUrl;
    private final String contentType;
    private final Long size;

    public Attachment(Long id, String fileName, String contentUrl, String contentType, Long size) {
        this.id = id;
        this.fileName = fileName;
        this.contentUrl = contentUrl;
        this.contentType = contentType;
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getContentType() {
        return contentType;
    }
}
