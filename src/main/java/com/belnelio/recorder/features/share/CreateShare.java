/*
 * Gson model for the share endpoint's body, holding a reason, a response code and a share link. It
 * is used both for successful replies and for parsing error bodies. success builds one locally
 * from a stored link value.
 */
package com.belnelio.recorder.features.share;

import com.google.gson.annotations.SerializedName;

public class CreateShare {
    @SerializedName("reason")
    private String mReason;

    @SerializedName("responseCode")
    private Long mResponseCode;

    @SerializedName("shareLink")
    private String mShareLink;

    public CreateShare() {
    }

    public CreateShare(Long responseCode) {
        mResponseCode = responseCode;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public Long getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(Long responseCode) {
        mResponseCode = responseCode;
    }

    public String getShareLink() {
        return mShareLink;
    }

    public void setShareLink(String shareLink) {
        mShareLink = shareLink;
    }

    public static CreateShare success(String shareLink) {
        // A locally found link is reported with code 200, and the stored value is appended to a
        // fixed base address, so only the part after that base is expected in storage.
        CreateShare createShare = new CreateShare(200L);
        createShare.setReason("Fetched by database");
        createShare.setShareLink("https://play.example/" + shareLink);
        return createShare;
    }
}
