/*
 * Gson request body for the promo-code POST, serialised with the keys "email" and "promocode" and
 * built from values already normalised by Promocode.requestPromocode.
 */
package com.belnelio.recorder.features.promocode.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromocodeRequest {

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("promocode")
    @Expose
    private String promocode;

    public PromocodeRequest(String email, String promocode) {
        this.email = email;
        this.promocode = promocode;
    }

}
