// Stand-in for com.zendesk.sdk.model.request.CommentResponse (Zendesk SDK v1, not served): a comment of a request.
package com.zendesk.sdk.model.request;

import java.util.Date;
import java.util.List;

public class CommentResponse {
    private final Long id;
    private final String body;
    private final Long authorId;
    private final List<Attachment> attachments;
    private final Date createdAt;

    public CommentResponse(Long id, String body, Long authorId, List<Attachment> attachments, Date createdAt) {
        this.id = id;
        this.body = body;
        this.authorId = authorId;
        this.attachments = attachments;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public Date getCreatedAt() {
        return createdAt == null ? null : new Date(createdAt.getTime());
    }
}
