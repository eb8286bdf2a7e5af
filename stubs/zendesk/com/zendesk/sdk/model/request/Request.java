// Stand-in for com.zendesk.sdk.model.request.Request (Zendesk SDK v1, not served): a support request as listed.
package com.zendesk.sdk.model.request;

import java.util.Date;

public class Request {
    private final String id;
    private final String subject;
    private final String description;
    private final String status;
    private final Date createdAt;
    private final Date updatedAt;

    public Request(String id, String subject, String description, String status, Date createdAt, Date updatedAt) {
        this.id = id;
        this.subject = subject;
        this.description = description;
        this.status = status;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public Date getCreatedAt() {
        return createdAt == null ? null : new Date(createdAt.getTime());
    }
}
