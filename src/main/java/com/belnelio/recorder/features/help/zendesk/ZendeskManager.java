/*
 * Configures the Zendesk SDK once per process and routes support actions to its providers. The
 * first getInstance call runs the SDK init and restores a stored, valid identity. saveIdentity and
 * clearIdentity change the stored values and the SDK identity together, and the remaining methods
 * forward uploads, request creation, request lists and comments to the SDK providers with the
 * caller's callback.
 */
package com.belnelio.recorder.features.help.zendesk;

import android.content.Context;
import android.support.annotation.Nullable;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.help.HelpIdentityManager;
import com.belnelio.values.Values;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.request.Comment;
import com.zendesk.sdk.model.request.CommentsResponse;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.model.request.EndUserComment;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.model.request.UploadResponse;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.util.List;

/**
 * The app's entry to the support desk: it sets up Zendesk once, keeps the end-user identity in
 * step with the stored one, and forwards requests, comments and uploads to the SDK providers.
 */
public class ZendeskManager {

    private static final String ZENDESK_URL = "https://support.recorder.example";
    private static final String ZENDESK_APPLICATION_ID = "recorder-android";
    private static final String ZENDESK_OAUTH_CLIENT_ID = "mobile_sdk_client";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ZendeskManager instance;

    /**
     * Synchronized, so two threads calling at once cannot run the SDK init twice; the application
     * context keeps no activity alive.
     */
    public static synchronized ZendeskManager getInstance(Context context) {
        if (instance == null) {
            instance = new ZendeskManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The SDK is initialised before any identity is set; an invalid stored email leaves no
     * identity set.
     */
    private ZendeskManager(Context context) {
        ZendeskConfig.INSTANCE.init(context, ZENDESK_URL, ZENDESK_APPLICATION_ID, ZENDESK_OAUTH_CLIENT_ID);
        HelpIdentityManager.HelpIdentity identity =
                HelpIdentityManager.getIdentity(RecorderApplication.getValues(context));
        if (identity != null && identity.isValid()) {
            setZendeskIdentity(identity.getName(), identity.getEmail());
        }
    }

    private void setZendeskIdentity(@Nullable String name, String email) {
        ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder()
                .withNameIdentifier(name)
                .withEmailIdentifier(email)
                .build());
    }

    /**
     * The identity is stored first and then applied, so a later restart restores the same one.
     */
    public void saveIdentity(Context context, @Nullable String name, String email) {
        HelpIdentityManager.saveIdentity(RecorderApplication.getValues(context), name, email);
        setZendeskIdentity(name, email);
    }

    /**
     * Removes the stored pair and the SDK identity, so the next request is sent without one.
     */
    public void clearIdentity(Context context) {
        Values values = RecorderApplication.getValues(context);
        HelpIdentityManager.clearIdentity(values);
        ZendeskConfig.INSTANCE.setIdentity(null);
    }

    public void uploadZip(File zipFile, ZendeskCallback<UploadResponse> callback) {
        // Always sends the file as "application/zip".
        uploadAttachment(zipFile, "application/zip", callback);
    }

    /**
     * The file name becomes the attachment name; the callback receives the upload response.
     */
    public void uploadAttachment(File file, String mimeType, ZendeskCallback<UploadResponse> callback) {
        ZendeskConfig.INSTANCE.provider().uploadProvider()
                .uploadAttachment(file.getName(), file, mimeType, callback);
    }

    public void submitRequest(CharSequence description, @Nullable List<String> attachmentTokens,
                              List<CustomField> customFields, ZendeskCallback<CreateRequest> callback) {
        CreateRequest request = new CreateRequest();
        // String.valueOf turns a null description into the text "null".
        request.setDescription(String.valueOf(description));
        // The attachment token list may be null when there are no attachments.
        request.setAttachments(attachmentTokens);
        request.setCustomFields(customFields);
        ZendeskConfig.INSTANCE.provider().requestProvider().createRequest(request, callback);
    }

    public void fetchRequests(ZendeskCallback<List<Request>> callback) {
        ZendeskConfig.INSTANCE.provider().requestProvider().getAllRequests(callback);
    }

    public void fetchComments(String requestId, ZendeskCallback<CommentsResponse> callback) {
        ZendeskConfig.INSTANCE.provider().requestProvider().getComments(requestId, callback);
    }

    public void addComment(String requestId, EndUserComment comment, ZendeskCallback<Comment> callback) {
        ZendeskConfig.INSTANCE.provider().requestProvider().addComment(requestId, comment, callback);
    }
}
