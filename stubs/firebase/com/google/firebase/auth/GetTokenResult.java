// Stand-in for com.google.firebase.auth.GetTokenResult (firebase-auth): an ID token and its claims.
package com.google.firebase.auth;

import java.util.Collections;
import java.util.Map;

public class GetTokenResult {

    private final String token;
    private final Map<String, Object> claims;

    public GetTokenResult(String token, Map<String, Object> claims) {
        this.token = token;
        // A null claims map becomes an empty map. The library exposes the claims through
        // getClaims, which this stub does not offer.
        this.claims = claims == null ? Collections.<String, Object>emptyMap() : claims;
    }

    public String getToken() {
        return token;
    }
}
