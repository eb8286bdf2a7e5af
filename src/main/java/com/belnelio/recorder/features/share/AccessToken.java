/*
 * Gson reads the private field by reflection, so its name, accessToken, becomes the JSON key.
 */
package com.belnelio.recorder.features.share;

/**
 * Request body of the share-link call: the user's Firebase ID token, serialised by Gson.
 */
public class AccessToken {

    private String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
