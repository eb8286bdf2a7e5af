/*
 * Supplies share links for recordings and shows the outcome. fetchShareLink returns a link stored
 * on the local recording when there is one, and otherwise calls ShareApi. The success and failure
 * handlers turn a result or an error into a dialog or a toast. loadingShare records the recording
 * id of a share in progress.
 */
package com.belnelio.recorder.features.share;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.recorder.utils.NetworkUtils;
import com.belnelio.schema.recording.Recording;

import io.reactivex.Single;

import javax.inject.Inject;

import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Handles everything related with share link generation
 */
public class ShareViewModel
        extends AndroidViewModel {
    public static final String TAG = "ShareViewModel";

    public ShareViewModel(Application application) {
        super(application);
        // Injection runs in the constructor, so gson is set before either handler can be called.
        RecorderApplication.getComponent(getApplication())
                .injectShareViewModel(this);
    }

    @Inject
    Gson gson;

    /**
     * Null means no share is loading; any non-null value counts as loading and is returned as the
     * recording id.
     */
    private String loadingShare;

    public boolean isLoadingShare() {
        return loadingShare != null;
    }

    public void setLoadingShare(String loadingShare) {
        this.loadingShare = loadingShare;
    }

    public String getShareRecordingId() {
        return loadingShare;
    }

    /**
     * Fetches share link from local db, or from server api if it has not been created previously
     */
    public Single<CreateShare> fetchShareLink(String recordingId) {
        Timber.tag(TAG)
                .i("Fetch Share Link for recording %s", recordingId);
        Recording localRecording =
                RecordingDataManager.loadRecordingById(recordingId);
        // A recording missing from the local store is not treated as an error; the server request
        // is made all the same.
        if (localRecording == null) {
            Timber.tag(TAG)
                    .i("Recording is null");
            Timber.tag(TAG)
                    .i("Calling Server Api with id ");
            return ShareApi.share(getApplication(), recordingId);
        }
        // A null or empty stored link both fall through to the server request below.
        if (localRecording.getAudioShareUrl() != null && !localRecording.getAudioShareUrl()
                .isEmpty()) {
            Timber.tag(TAG)
                    .i("Share link has been created previously");
            CreateShare share = CreateShare.success(localRecording.getAudioShareUrl());
            Timber.tag(TAG)
                    .i("Returning share link from local db : %s", share.getShareLink());
            return Single.just(share);

        }
        Timber.tag(TAG)
                .i("Share link has not been created previously");
        Timber.tag(TAG)
                .i("Requesting server api for share link");
        return ShareApi.share(getApplication(), recordingId);
    }

    /**
     *  Show link on dialog box
     */
    public void handleSuccessShareCreation(Context context, CreateShare share) {
        Timber.tag(TAG)
                .i("Handle success share creation");
        DialogCreator.showShareLinkDialog(
                context,
                share.getShareLink()
        );
    }

    /**
     *  Show toast when failed to fetch share link
     */
    public void handleFailedShareCreation(Throwable throwable) {
        Timber.tag(TAG)
                .i("Handle Failure Share");
        Application application = getApplication();
        // Checked first so that offline failures show a fixed message instead of trying to read an
        // HTTP error body.
        if (!NetworkUtils.isConnected(application)) {
            Timber.tag(TAG)
                    .i("Failed because of No Network connection");
            Toast.makeText(application, R.string.no_internet, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        try {
            // Any failure in this block falls through to the generic toast: a throwable that is
            // not an HttpException fails the cast, and a missing or unparsable error body also
            // throws.
            Response<?> response = ((HttpException) throwable).response();
            CreateShare createShare = gson.fromJson(response.errorBody()
                    .string(), CreateShare.class);
            Toast.makeText(application, createShare.getReason(), Toast.LENGTH_SHORT)
                    .show();
            Timber.tag(TAG)
                    .i("Failed because of %s", createShare.getReason());

        } catch (Exception e) {
            Toast.makeText(application, "Failed to generate share link", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
