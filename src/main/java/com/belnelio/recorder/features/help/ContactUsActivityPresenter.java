/*
 * Validates the contact form and drives a support request through the Zendesk SDK, answering each
 * step through ContactUsActivityView. submitRequest checks name, email and description and
 * requires the terms flag. It asks for confirmation when logs are unticked, then saves the
 * identity and either creates the request directly or builds attachments. Building attachments
 * applies the logging setup, optionally writes settings and a database dump to the log, stores the
 * description in the static pendingRequest and asks the file logger for a zip. When the zip event
 * reaches onLogZipGenerated, the zip is uploaded, its token is attached, tags and custom fields
 * are set and the request is created; success opens its comment screen. Most steps do nothing when
 * no view is attached.
 */
package com.belnelio.recorder.features.help;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Patterns;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecorderContractHelper;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.features.help.zendesk.ZendeskManager;
import com.belnelio.recorder.features.preferences.helper.OverallPreferences;
import com.belnelio.recorder.ui.EventMVPPresenter;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.LocaleUtils;
import com.belnelio.utils.debuglogger.timberwrapper.TimberWrapper;
import com.belnelio.utils.debuglogger.timberwrapper.file.FileTimberTree;
import com.belnelio.utils.events.LoggingZipGeneratedEvent;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.model.request.UploadResponse;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ContactUsActivityPresenter extends EventMVPPresenter<ContactUsActivityView>
{
    /**
     * Prefills and locks name and email only when a stored identity exists and reports itself
     * valid; otherwise the form is left as it is.
     */
    public void loadSavedIdentity()
    {

        if (isViewAttached()) {
            final HelpIdentityManager.HelpIdentity identity = HelpIdentityManager.getIdentity(RecorderApplication.getValues(getView().getViewContext()));
            if (identity != null && identity.isValid()) {
                getView().fillForm(identity.getName(), identity.getEmail());
            }
        }
    }

    public void validateName(CharSequence name)
    {
        if (isViewAttached()) {
            boolean valid = isNameValid(name);
            getView().setNameError(!valid);
        }
    }

    private boolean isNameValid(CharSequence name)
    {
        return true;
    }

    public void validateEmail(CharSequence email)
    {
        if (isViewAttached()) {
            boolean valid = isValidEmail(email);
            getView().setEmailError(!valid);
        }
    }

    private boolean isValidEmail(CharSequence email)
    {
        return (!TextUtils.isEmpty(email)) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Any non-empty description is valid, including one made only of spaces.
     */
    public void validateDescription(CharSequence description)
    {
        if (isViewAttached()) {
            boolean valid = isNotEmpty(description);
            getView().setDescriptionError(!valid);
        }
    }

    private boolean isNotEmpty(CharSequence description)
    {
        return !TextUtils.isEmpty(description);
    }

    /**
     * The terms box is valid exactly when it is checked.
     */
    public void validateAgreeTerms(final boolean value)
    {
        if (isViewAttached()) {
            boolean valid = identity(value);
            getView().setAgreeTermsError(!valid);
        }
    }

    private boolean identity(final boolean value)
    {
        return value;
    }

    /**
     * If name, email or description fails its check, this returns without showing any error; field
     * errors come only from the focus-driven validators. With valid fields but the terms box
     * unticked, only the terms error is shown and nothing is sent.
     */
    public void submitRequest(CharSequence name,
                              CharSequence email,
                              CharSequence description,
                              boolean attachLogs,
                              boolean attachSettings,
                              boolean attachDb,
                              boolean agreeTerms)
    {

        if (isNameValid(name) && isValidEmail(email) && isNotEmpty(description)) {

            if (!agreeTerms) {
                if (isViewAttached()) {
                    getView().setAgreeTermsError(true);
                }
                return;
            }

            submitValidated(name, email, description, attachLogs, attachSettings, attachDb);
        }
    }

    /**
     * Unticked logs go through the view's confirmation dialog, whose buttons call submitToZendesk;
     * ticked logs submit right away.
     */
    private void submitValidated(CharSequence name,
                                 CharSequence email,
                                 CharSequence description,
                                 boolean attachLogs,
                                 boolean attachSettings,
                                 boolean attachDb)
    {
        if (isViewAttached()) {
            boolean logsConfirmation = attachLogs;
            if (!logsConfirmation) {
                getView().showLogsConfirmation(name, email, description, logsConfirmation, attachSettings, attachDb);
            }
            else {
                submitToZendesk(name, email, description, logsConfirmation, attachSettings, attachDb);
            }
        }
    }

    /**
     * Stores the identity through ZendeskManager, with an empty name stored as null, before
     * building attachments or creating the request.
     */
    public void submitToZendesk(CharSequence name,
                                CharSequence email,
                                CharSequence description,
                                boolean attachLogs,
                                boolean attachSettings,
                                boolean attachDb)
    {
        if (isViewAttached()) {
            Context context = getView().getViewContext();
            ZendeskManager.getInstance(context).saveIdentity(context, !TextUtils.isEmpty
                    (name) ? String.valueOf(name) : null, String.valueOf(email));
            prepareAttachments(description, attachLogs, attachSettings, attachDb);
        }
    }

    /**
     * Any attachment flag sends the flow through log generation and a zip upload; with all three
     * false, the request is created with no attachment tokens. attachLogs is not passed further,
     * so only the settings and db flags choose the extra content.
     */
    private void prepareAttachments(CharSequence description,
                                    boolean attachLogs,
                                    boolean attachSettings,
                                    boolean attachDb)
    {
        if (attachLogs || attachSettings || attachDb) {
            generateLogs(description, attachSettings, attachDb);
        }
        else {
            addTagsAndCreate(null, description);
        }
    }

    /**
     * A null response gives the placeholder reason and is not reported; otherwise the reason is
     * reported as an exception. In both cases the view hides progress and shows the formatted
     * message.
     */
    private void onErrorResponse(ErrorResponse errorResponse, Context context)
    {
        String error = "Unkown";
        if (errorResponse != null) {
            error = errorResponse.getReason();

            ExceptionUtils.reportException(new Exception(error));
        }

        String message = String.format(LocaleUtils.getLocale(context), "Error in creating response %s", error);

        if (isViewAttached()) {
            getView().showErrorMessage(message);
        }
    }

    /**
     * Progress is shown first, and logging is initialised and configured before any settings or db
     * output is written to it.
     */
    public void generateLogs(CharSequence description, boolean attachSettings, boolean attachDb)
    {
        if (isViewAttached()) {
            getView().showCreatingLogs();

            setupCrashReporting();

            TimberWrapper.applyLoggingConfiguration(RecorderApplication.getValues(getView().getViewContext()).getPreferences());

            generateSettingsLogs(description, attachSettings, attachDb);
        }
    }

    private void generateDbLogs(CharSequence description, boolean attachDb)
    {
        generateDbThen(description, attachDb);
    }

    /**
     * Chains through callbacks: settings are written first when requested, and their completion
     * listener continues to the db step; without settings the db step runs directly. Example:
     * settings on and db off runs logSettingsToTimber, then queueRequest.
     */
    private void generateSettingsLogs(CharSequence description, boolean attachSettings, boolean
            attachDb)
    {

        if (attachSettings) {
            logSettingsToTimber(() -> generateDbLogs(description, attachDb));
        }
        else {
            generateDbLogs(description, attachDb);
        }
    }

    /**
     * With db on, the dump's completion listener queues the request; otherwise it is queued at
     * once.
     */
    private void generateDbThen(CharSequence description, boolean attachDb)
    {
        if (attachDb) {
            logDbToTimber(() -> saveRequest(description));
        }
        else {
            queueRequest(description);
        }
    }

    private void saveRequest(CharSequence description)
    {
        queueRequest(description);
    }

    // Keeps the description until the log zip is ready, then asks the file logger to build it.
    private void queueRequest(CharSequence description)
    {
        if (isViewAttached()) {
            // Set before requestZip because onLogZipGenerated reads it when the zip event
            // arrives. If no file tree or file manager exists, no zip is requested.
            pendingRequest = new PendingRequest(description);

            FileTimberTree fileTimberTree = TimberWrapper.fileTimberTree;
            if (fileTimberTree != null && fileTimberTree.getFileManager() != null) {
                fileTimberTree.getFileManager().requestZip();
            }
        }
    }

    /**
     * Static, so it outlives this presenter instance; only one pending request is held, and each
     * queueRequest replaces it. onLogZipGenerated reads it.
     */
    public static PendingRequest pendingRequest;

    /**
     * Holds the description text while the zip is being built.
     */
    public static class PendingRequest
    {

        CharSequence content;

        public PendingRequest(CharSequence content)
        {
            this.content = content;
        }

        public CharSequence getContent()
        {
            return content;
        }
    }

    /**
     * Continues the attachment path with the zip path from the event and the description saved by
     * queueRequest.
     */
    public void onLogZipGenerated(LoggingZipGeneratedEvent event)
    {
        final String zipFile = event.getPath();
        uploadLogZip(pendingRequest.getContent(), zipFile);
    }

    /**
     * Upload results come back through the callback; success passes the token on, and an error is
     * shown only if a view is still attached.
     */
    private void uploadLogZip(final CharSequence description, String zipFilePath)
    {
        if (isViewAttached()) {
            getView().showUploadingAttachments();
            ZendeskManager.getInstance(getView().getViewContext()).uploadZip(new File
                          (zipFilePath),
                    new ZendeskCallback()
                    {
                        @Override
                        public void onSuccess(Object o)
                        {
                            handleUpload((UploadResponse) o);
                        }

                        public void handleUpload(UploadResponse uploadResponse)
                        {

                            onUploadSuccess(uploadResponse, description);
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse)
                        {
                            if (isViewAttached()) {
                                onErrorResponse(errorResponse, getView().getViewContext());
                            }
                        }
                    });
        }
    }

    /**
     * Wraps the single upload token in a list, the form createZendeskRequest takes.
     */
    private void onUploadSuccess(UploadResponse uploadResponse,
                                 final CharSequence description)
    {
        final List<String> attachmentTokens = new ArrayList<>();
        attachmentTokens.add(uploadResponse.getToken());
        addTagsAndCreate(attachmentTokens, description);
    }

    /**
     * Custom fields are set on the global ZendeskConfig and also passed with the request. When
     * tags exist they are added to the user first, and the request is created after that call on
     * success and on error alike, so a tag failure is only logged.
     */
    private void addTagsAndCreate(final @Nullable List<String> attachmentTokens,
                                  final @NonNull CharSequence description)
    {
        if (isViewAttached()) {
            getView().showCreatingRequest();
            final Pair<List<String>, List<CustomField>> tagsAndFields = buildTagsAndFields();

            ZendeskConfig.INSTANCE.setCustomFields(tagsAndFields.second);

            if (tagsAndFields.first.size() > 0) {
                ZendeskConfig.INSTANCE.provider().userProvider().addTags(tagsAndFields.first, new ZendeskCallback()
                {
                    @Override
                    public void onSuccess(Object o)
                    {
                        handleTags((List<String>)o);
                    }

                    public void handleTags(List<String> tags)
                    {
                        createZendeskRequest(attachmentTokens, description,
                                tagsAndFields.second);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse)
                    {
                        Timber.tag("ContactUsActivityPresen").i("Error:%s", errorResponse.getReason());
                        createZendeskRequest(attachmentTokens, description,
                                tagsAndFields.second);
                    }
                });

            }
            else {
                createZendeskRequest(attachmentTokens, description, tagsAndFields.second);
            }
        }
    }

    /**
     * Returns early when detached, so no request is sent without a view to report to; success goes
     * to onRequestCreated and errors go to onErrorResponse.
     */
    private void createZendeskRequest(final @Nullable List<String> attachmentTokens,
                                      final @NonNull CharSequence description,
                                      List<CustomField> customFields)
    {
        if (!isViewAttached()) {
            return;
        }
        ZendeskManager.getInstance(getView().getViewContext()).submitRequest(description, attachmentTokens, customFields,

                new ZendeskCallback()
                {
                    @Override
                    public void onSuccess(Object o)
                    {
                        handleRequest((CreateRequest)o);
                    }

                    public void handleRequest(CreateRequest createRequest)
                    {
                        onRequestCreated(createRequest);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse)
                    {
                        if (isViewAttached()) {
                            onErrorResponse(errorResponse, getView().getViewContext());
                        }
                    }
                });
    }

    /**
     * Returns tags as first and custom fields as second. The cloud flag picks one plan value,
     * which is written both as a custom field and as a tag; a current user id adds one more field
     * and tag. Calls getView without checking, so it relies on the caller's attach check.
     */
    @NonNull
    private Pair<List<String>, List<CustomField>> buildTagsAndFields()
    {
        final List<String> tags = new ArrayList<>();
        final List<CustomField> customFields = new ArrayList<>();

        /*
            Set tags and custom fields for
            1. Pro / normal account
            2. Current user id, when there is one
         */
        if (CloudPreferences.isCloudEnabled(RecorderApplication.getValues(getView().getViewContext()))) {
            customFields.add(new CustomField(114103147231L, "pro"));
            tags.add("pro");
        }
        else {
            customFields.add(new CustomField(114103147231L, "normal"));
            tags.add("normal");
        }

        if (FirestoreManager.getCurrentUserId() != null) {
            customFields.add(new CustomField(114103071612L, FirestoreManager.getCurrentUserId()));
            tags.add(FirestoreManager.getCurrentUserId());
        }

        return new Pair<>(tags, customFields);
    }

    /**
     * Opens the comment screen for the new request's id, then lets the view finish itself.
     */
    private void onRequestCreated(CreateRequest createRequest)
    {
        if (isViewAttached()) {
            HelpSingleRequestCommentsActivity.launch(getView().getViewContext(), createRequest.getId());

            getView().onRequestCreated();
        }
    }

    /**
     * Reinitialises logging with the app preferences and the crash reporter from the app
     * component.
     */
    private void setupCrashReporting()
    {
        if (isViewAttached()) {
            TimberWrapper.init(getView().getViewContext(), RecorderApplication.getValues(getView().getViewContext()).getPreferences(),
                    RecorderApplication.getComponent(getView().getViewContext()).getCrashReporter().get(), true);
        }
    }

    /**
     * When detached, this and logDbToTimber return without calling their listener, which ends the
     * attachment chain there.
     */
    private void logSettingsToTimber(OverallPreferences.OnSettingsGeneratedListener onSettingsGeneratedListener)
    {
        if (isViewAttached()) {
            OverallPreferences.logToTimber(getView().getViewContext(), onSettingsGeneratedListener);
        }
    }

    private void logDbToTimber(RecorderContractHelper.OnDBGeneratedListener onDBGeneratedListener)
    {
        if (isViewAttached()) {
            RecorderContractHelper.dumpDatabase(getView().getViewContext(), onDBGeneratedListener);
        }
    }

    /**
     * Clears the stored identity and resets the form to empty, editable name and email fields.
     */
    public void onLogout()
    {
        if (isViewAttached()) {
            ZendeskManager.getInstance(getView().getViewContext()).clearIdentity(getView().getViewContext());
            getView().resetForm();
        }
    }
}
