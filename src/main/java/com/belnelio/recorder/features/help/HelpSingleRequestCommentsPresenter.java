/*
 * Drives the comment screen of one help request: it loads the request's comments, posts new
 * comments, and attaches logs, settings, a database dump or a user-picked file. loadRequest stores
 * the request id that every later post uses, so it must run before addComment or any attachment.
 * Logs, settings and database go through a two-step flow: the chosen option records a pending type
 * (at once for logs, after the dump for the other two), and a later LoggingZipGeneratedEvent
 * carrying a path is uploaded with a description based on that type. Every successful post
 * refetches the whole comment list, and most steps check that a view is attached because callbacks
 * can arrive after it is gone.
 */
package com.belnelio.recorder.features.help;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderContractHelper;
import com.belnelio.recorder.features.help.zendesk.ZendeskHelper;
import com.belnelio.recorder.features.help.zendesk.ZendeskManager;
import com.belnelio.recorder.features.preferences.helper.OverallPreferences;
import com.belnelio.recorder.ui.EventMVPPresenter;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.recorder.utils.UriToPathUtils;
import com.belnelio.utils.debuglogger.timberwrapper.TimberWrapper;
import com.belnelio.utils.debuglogger.timberwrapper.crashreporting.CrashReporter;
import com.belnelio.utils.debuglogger.timberwrapper.file.FileTimberTree;
import com.belnelio.utils.events.LoggingZipGeneratedEvent;
import com.belnelio.utils.general.MimeUtils;
import com.zendesk.sdk.model.request.Comment;
import com.zendesk.sdk.model.request.CommentsResponse;
import com.zendesk.sdk.model.request.EndUserComment;
import com.zendesk.sdk.model.request.UploadResponse;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HelpSingleRequestCommentsPresenter extends EventMVPPresenter<HelpSingleRequestCommentsView>
{
    /**
     * Set only by loadRequest; addComment and sendComment post to it, so they need loadRequest to
     * have run first.
     */
    private String requestId = null;
    // -1 while no attachment is pending
    private int pendingAttachmentType = -1;

    public HelpSingleRequestCommentsPresenter()
    {

    }

    /**
     * Does nothing, including not storing the id, when no view is attached.
     */
    public void loadRequest(String requestId)
    {
        if (isViewAttached())
        {
            this.requestId = requestId;
            getView().showLoading();
            fetchComments(requestId);
        }
    }

    private void fetchComments(String requestId)
    {
        if (isViewAttached())
        {
            ZendeskManager.getInstance(getView().getContext())
                          .fetchComments(requestId, new ZendeskCallback()
                          {
                              @Override
                              public void onSuccess(Object result)
                              {
                                  // The untyped callback result is cast to CommentsResponse.
                                  handleComments((CommentsResponse) result);
                              }

                              public void handleComments(CommentsResponse commentsResponse)
                              {
                                  showComments(commentsResponse);
                              }

                              @Override
                              public void onError(ErrorResponse errorResponse)
                              {
                                  if (getView() != null)
                                  {
                                      // The view may have detached while the request was in
                                      // flight, hence the null check.
                                      getView().showError(errorResponse);
                                  }
                              }
                          });
        }
    }

    /**
     * A null response or a null comment list shows a message instead. Otherwise users and
     * organizations are turned into maps keyed by id, the form the adapter looks authors and
     * companies up in.
     */
    private void showComments(CommentsResponse response)
    {
        if (isViewAttached())
        {
            CommentsResponse commentsResponse = response;
            if (commentsResponse == null || commentsResponse.getComments() == null)
            {
                getView().showMessage(getView().getContext().
                        getString(R.string.commentresponse_not_correct));
            }
            else
            {
                ((HelpSingleRequestCommentsView) getView())
                        .showComments(commentsResponse.getComments(),
                                      ZendeskHelper.mapUsersById(commentsResponse.getUsers()),
                                      ZendeskHelper.mapOrganizationsById(commentsResponse.getOrganizations()));
            }
        }
    }

    /**
     * Shows the sending state, posts a text-only comment, and on success refetches so the new
     * comment appears through showComments. On failure the server's reason is shown as a progress
     * message.
     */
    public void addComment(String comment)
    {
        if (isViewAttached())
        {
            getView().showSending();
            EndUserComment addedComment = buildComment(comment);
            ZendeskManager.getInstance(getView().getContext()).
                    addComment(requestId, addedComment, new ZendeskCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            onCommentAdded((Comment) result);
                        }

                        public void onCommentAdded(Comment comment) {
                            // The full list is fetched again rather than adding the returned
                            // comment locally.
                            fetchComments(requestId);
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            if (isViewAttached()) {
                                getView().showProgressMessage(errorResponse.getReason());
                            }
                        }
                    });

        }

    }

    @NonNull
    private EndUserComment buildComment(String comment)
    {
        EndUserComment addedComment = new EndUserComment();
        addedComment.setValue(comment);
        return addedComment;
    }

    // Responses
    public void onLoggingZipGenerated(LoggingZipGeneratedEvent event)
    {
        String path = event.getPath();
        if (null != path)
        {
            if (hasPendingAttachmentType())
            {
                attachZip(path);
            }
            else
            {
                if (isViewAttached())
                {
                    getView().showToast(getView().getContext().getString(R.string.could_not_generate_logs));
                }
            }
        }
        else
        {
            if (isViewAttached())
            {
                getView().showToast(getView().getContext().getString(R.string.could_not_generate_logs));
            }
        }
    }

    /**
     * Attaches and uploads the zip to Zendesk servers
     */
    private void attachZip(String path)
    {
        if (isViewAttached())
        {
            String shortDescription;

            // Pending type: 0 = logs, 1 = settings, 2 = database
            switch (getPendingAttachmentType())
            {
                case 0:
                    // The description is the localized progress text plus a fixed suffix, for
                    // example the attaching-logs string followed by "/All Logs".
                    shortDescription = getView().getContext().getString(R.string.attaching_logs) + "/All Logs";
                    break;
                case 2:
                    shortDescription = getView().getContext().getString(R.string.attaching_database) + "/Latest Database";
                    break;
                case 1:
                    shortDescription = getView().getContext().getString(R.string.attaching_settings) + "/Latest Settings";
                    break;
                default:
                    // An unknown type leaves the pending value as it is and uploads nothing.
                    return;
            }

            // Cleared before the upload starts, so any later zip event finds nothing pending and
            // only shows a toast.
            setPendingAttachmentType(-1);

            uploadFile(shortDescription, path);
        }

    }

    /**
     * Uploads the zip and, on success, posts a comment that carries its token; a failed upload
     * only shows a toast and posts nothing.
     */
    private void uploadFile(String shortDescription, String localPath)
    {
        if (isViewAttached())
        {
            ZendeskManager.getInstance(getView().getContext())
                          .uploadZip(new File(localPath), new ZendeskCallback()
                          {
                              @Override
                              public void onSuccess(Object result)
                              {
                                  handleUpload((UploadResponse) result);
                              }

                              public void handleUpload(UploadResponse uploadResponse)
                              {
                                  // shortDescription is captured here and becomes the body of the
                                  // comment that carries the upload.
                                  attachUpload(uploadResponse, shortDescription);
                              }

                              @Override
                              public void onError(ErrorResponse errorResponse)
                              {
                                  if (getView() != null)
                                  {
                                      getView().showToast(getView().getContext().getString(R.string.could_not_upload));
                                  }
                              }
                          });
        }
    }

    /**
     * Wraps the single upload token in a list because the comment takes a list of attachment
     * tokens.
     */
    private void attachUpload(UploadResponse response, String shortDescription)
    {
        List<String> uploads = new ArrayList<>();
        uploads.add(response.getToken());
        sendWithAttachments(uploads, shortDescription);
    }

    /**
     * Same flow as uploadFile, but uploads through uploadAttachment with the MIME type guessed
     * from the file name.
     */
    private void uploadSelectedFile(String shortDescription, String path, String mimeType)
    {
        if (isViewAttached())
        {
            ZendeskManager.getInstance(getView().getContext())
                          .uploadAttachment(new File(path), mimeType, new ZendeskCallback()
                          {
                              @Override
                              public void onSuccess(Object result)
                              {
                                  handleUpload((UploadResponse) result);
                              }

                              public void handleUpload(UploadResponse uploadResponse)
                              {
                                  attachUpload(uploadResponse, shortDescription);
                              }

                              @Override
                              public void onError(ErrorResponse errorResponse)
                              {
                                  if (getView() != null)
                                  {
                                      getView().showToast(getView().getContext().getString(R.string.could_not_upload));
                                  }
                              }
                          });
        }
    }

    /**
     * The description is the comment's text, so the attachment is never posted without a body.
     */
    private void sendWithAttachments(List<String> attachments, String description)
    {
        EndUserComment endUserComment = new EndUserComment();
        endUserComment.setValue(description);
        endUserComment.setAttachments(attachments);

        sendComment(endUserComment);
    }

    /**
     * On success the list is refetched just as after addComment; on failure an attachment-specific
     * toast is shown.
     */
    private void sendComment(EndUserComment endUserComment)
    {
        if (isViewAttached())
        {
            ZendeskManager.getInstance(getView().getContext())
                          .addComment(requestId, endUserComment, new ZendeskCallback() {
                              @Override
                              public void onSuccess(Object result) {
                                  onCommentSent((Comment) result);
                              }

                              public void onCommentSent(Comment comment) {
                                  fetchComments(requestId);
                              }

                              @Override
                              public void onError(ErrorResponse errorResponse) {
                                  if (getView() != null) {
                                      getView().showToast(getView().getContext()
                                                                   .getString(R.string.error_in_creating_request_attachment));
                                  }
                              }
                          });

        }
    }

    /**
     * The loading state is switched on before dispatch, even for cancel and for values outside
     * 0–3, which do nothing further.
     */
    public void onAttachmentOption(int selected)
    {
        if (isViewAttached())
        {
            getView().setLoading(true);
            // 0 = logs, 1 = settings, 2 = database, 3 = cancel
            switch (selected)
            {
                case 2:
                    attachDatabase();
                    break;
                case 1:
                    attachSettings();
                    break;
                case 0:
                    attachLogs();
                    break;
                case 3:
                    cancelAttachment();
                    break;
                default:
            }
        }

    }

    private void cancelAttachment()
    {
        if (isViewAttached())
        {
            getView().hideAttachmentOptions();
        }

    }

    /**
     * The progress message needs a view, but initTimber and the dump are called anyway; both check
     * isViewAttached themselves and do nothing without one.
     */
    private void attachDatabase()
    {
        if (isViewAttached())
        {
            getView().showProgressMessage(getView().getContext().getString(R.string.attaching_database));
        }
        initTimber();
        generateDatabaseDump();
    }

    private void attachSettings()
    {
        if (isViewAttached())
        {
            getView().showProgressMessage(getView().getContext().getString(R.string.attaching_settings));
        }
        initTimber();
        generateSettingsDump();
    }

    /**
     * Logs need no dump step, so the pending type is set at once, before the flush.
     */
    private void attachLogs()
    {
        if (isViewAttached())
        {
            getView().showProgressMessage(getView().getContext().getString(R.string.attaching_logs));
        }
        initTimber();
        setPendingAttachmentType(0);
        flushLogFile();
    }

    /**
     * Does nothing when no file tree or file manager has been set up.
     */
    private void flushLogFile()
    {
        FileTimberTree fileTree = TimberWrapper.fileTimberTree;
        if (null != fileTree && null != fileTree.getFileManager())
        {
            fileTree.getFileManager().scheduleFlushNow();
        }
    }

    /**
     * The pending type is set in the dump callback even if the view has gone; the flush happens
     * only while a view is attached.
     */
    private void generateDatabaseDump()
    {
        generateDatabase(new RecorderContractHelper.OnDBGeneratedListener()
        {
            @Override
            public void dbGenerated()
            {
                setPendingAttachmentType(2);
                if (isViewAttached())
                {
                    flushLogFile();
                }
            }
        });
    }

    /**
     * Same as the database flow, with pending type 1 set once the settings have been logged.
     */
    private void generateSettingsDump()
    {
        generateSettings(new OverallPreferences.OnSettingsGeneratedListener()
        {
            @Override
            public void settingsGenerated()
            {
                setPendingAttachmentType(1);
                if (isViewAttached())
                {
                    flushLogFile();
                }
            }
        });
    }

    public void onReadStoragePermissionDenied()
    {
        if (isViewAttached())
        {
            getView().showToast(getView().getContext().getString(R.string.read_external_storage_for_help_denied));
        }
    }

    /**
     * Any MIME type may be picked. getView() must be attached and its context must be an Activity,
     * since both are used without a check.
     */
    public void openFilePicker()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");

        // 100 is the file picker request code
        ((Activity) getView().getContext()).startActivityForResult(intent, 100);
    }

    /**
     * Returns true for the picker's request code whether or not a file was chosen, so the caller
     * treats that result as handled; other codes return false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {

        if (requestCode == 100)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                handleFilePicked(data);
            }
            else
            {
                if (isViewAttached())
                {
                    getView().showToast(getView().getContext().getString(R.string.no_file_selected));
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    private void handleFilePicked(Intent data)
    {
        if (isViewAttached())
        {
            // data is used without a null check, so a RESULT_OK result must carry an Intent.
            Uri selectedUri = data.getData();
            String selectedPath = UriToPathUtils.getPath(getView().getContext(), selectedUri);
            if (selectedPath == null)
            {
                getView().showToast(getView().getContext().getString(R.string.could_not_upload));
                return;
            }
            // substring(1) drops the first character of what getExtension returns; a path with no
            // dot gets an empty extension.
            String extension = selectedPath.contains(".") ? FileUtils.getExtension(selectedPath).substring(1) : "";
            String mimeType = MimeUtils.guessMimeTypeFromExtension(extension);
            uploadSelectedFile(getView().getContext().getString(R.string.uploading_file), selectedPath, mimeType);
        }
    }

    public int getPendingAttachmentType()
    {
        return pendingAttachmentType;
    }

    /**
     * -1 is the only value meaning nothing is pending; attachZip resets to it after choosing a
     * description.
     */
    public boolean hasPendingAttachmentType()
    {
        return pendingAttachmentType != -1;
    }

    public void setPendingAttachmentType(int pendingAttachmentType)
    {
        this.pendingAttachmentType = pendingAttachmentType;
    }

    /**
     * Sets up logging from the app preferences and crash reporter, then applies the logging
     * configuration from the same preferences; skipped with no view.
     */
    private void initTimber()
    {
        if (isViewAttached())
        {
            TimberWrapper.init(getView().getContext(),
                            RecorderApplication.getValues(getView().getContext()).getPreferences(),
                            (CrashReporter) RecorderApplication.getComponent(getView().getContext()).getCrashReporter().get(),
                            true
            );

            TimberWrapper.applyLoggingConfiguration(RecorderApplication.getValues(getView().getContext()).getPreferences());
        }
    }

    /**
     * Without an attached view the listener is never registered, so no pending type is set and no
     * flush follows.
     */
    private void generateSettings(OverallPreferences.OnSettingsGeneratedListener listener)
    {
        if (isViewAttached())
        {
            OverallPreferences.logToTimber(getView().getContext(), listener);
        }
    }

    /**
     * As with generateSettings, a detached view means the dump never starts and its callback never
     * runs.
     */
    private void generateDatabase(RecorderContractHelper.OnDBGeneratedListener listener)
    {
        if (isViewAttached())
        {
            RecorderContractHelper.dumpDatabase(getView().getContext(), listener);
        }
    }


}
