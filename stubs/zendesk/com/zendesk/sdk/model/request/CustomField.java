// Stand-in for com.zendesk.sdk.model.request.CustomField (Zendesk SDK v1, not served): a ticket field id and its value.
package com.zendesk.sdk.model.request;

public class CustomField {
    private final Long id;
    private final String value;

    public CustomField(Long id, String value) {
        this.id = id;
        this.value = value;
    }
}
