// Stand-in for com.zendesk.sdk.model.request.User (Zendesk SDK v1, not served): a comment author.
package com.zendesk.sdk.model.request;

public class User {
    private final Long id;
    private final String name;
    private final Attachment photo;
    private final Long organizationId;
    private final boolean agent;

    public User(Long id, String name, Attachment photo, Long organizationId, boolean agent) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.organizationId = organizationId;
        this.agent = agent;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Attachment getPhoto() {
        return photo;
    }

    public Long getOrganizationId() {
        return organizationId;
    }
}
