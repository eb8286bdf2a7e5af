/*
 * Gson model of the server's reply. "unlock" is kept as a string that Promocode.isUnlocked
 * compares with "true", and "message" becomes the text of the success dialog.
 */
package com.belnelio.recorder.features.promocode.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromocodeResponse {

    @SerializedName("unlock")
    @Expose
    private String unlock;

    @SerializedName("message")
    @Expose
    private String message;

    public String getUnlock() {
        return unlock;
    }

    public String getMessage() {
        return message;
    }
}
