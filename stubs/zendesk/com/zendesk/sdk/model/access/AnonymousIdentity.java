// Stand-in for com.zendesk.sdk.model.access.AnonymousIdentity (Zendesk SDK v1, not served): an end user known by an
// optional name and email.
package com.zendesk.sdk.model.access;

public class AnonymousIdentity implements Identity {
    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public static class Builder {
        private final AnonymousIdentity identity = new AnonymousIdentity();

        public Builder withNameIdentifier(String name) {
            identity.name = name;
            return this;
        }

        public Builder withEmailIdentifier(String email) {
            identity.email = email;
            return this;
        }

        public Identity build() {
            return identity;
        }
    }
}
