// Stand-in for com.zendesk.sdk.model.request.Organization (Zendesk SDK v1, not served).
package com.zendesk.sdk.model.request;

public class Organization {
    private final Long id;
    private final String name;

    public Organization(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
