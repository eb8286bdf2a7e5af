// Stand-in for com.zendesk.sdk.network.impl.ZendeskConfig (Zendesk SDK v1, not served): the SDK's settings and entry
// point to its providers. The support server is an outside service that cannot be reached here, so the providers talk
// to LocalSupportServer, which keeps requests, comments, uploads and tags in memory.
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.request.CustomField;

import java.util.ArrayList;
import java.util.List;

public enum ZendeskConfig {
    INSTANCE;

    private final LocalSupportServer server = new LocalSupportServer();
    private volatile boolean initialized;
    private volatile Identity identity;
    private volatile List<CustomField> customFields = new ArrayList<>();

    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        // The URL and ids are only checked for null and are never used afterwards, because no
        // server is contacted.
        initialized = context != null && zendeskUrl != null && applicationId != null && oauthClientId != null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
        server.setIdentity(identity);
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields != null ? new ArrayList<>(customFields) : new ArrayList<CustomField>();
    }

    public List<CustomField> getCustomFields() {
        return customFields;
    }

    public ProviderStore provider() {
        return server;
    }
}
