/*
 * Shows a two-item list dialog that adds an image to a recording, either from the camera or from
 * the gallery. A click runs through AddImageDialogPermissionsDispatcher, which calls captureImage
 * or pickFromGallery once the storage permissions are held. Those methods hand the work to the
 * ImageFetcher singleton. The result comes back in onActivityResult under request code 1035 for
 * the camera or 1034 for the gallery, and the image is stored through the activity-scoped
 * RecordingDetailsViewModel. The recording id, position and playing flag travel in the fragment
 * arguments, and the dialog dismisses itself after each handled result or denied permission.
 */
package com.belnelio.recorder.features.update;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.event6.ImageAddedEvent;
import com.belnelio.recorder.analytics.events5.AddImageEvent;
import com.belnelio.recorder.data.images.ImageManager;
import com.belnelio.recorder.features.recordingdetail.viewmodel.RecordingDetailsViewModel;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.recorder.utils.ExceptionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import timber.log.Timber;

/**
 * Dialog fragment for adding images to recording.
 */

@RuntimePermissions
public class AddImageDialog extends DialogFragment {
    /**
     * Used as the Timber log tag for every message here.
     */
    public static final String TAG = AddImageDialog.class.getSimpleName();

    /**
     * Set in onCreate, so onActivityResult relies on onCreate having already run.
     */
    private RecordingDetailsViewModel viewModel;

    /**
     * Keeps the values in the fragment arguments rather than in fields, so they outlive the
     * fragment being recreated.
     */
    public static AddImageDialog newInstance(String recordingId, int position, boolean isPlaying) {
        AddImageDialog dialog = new AddImageDialog();
        dialog.setArguments(createArguments(recordingId, position, isPlaying));
        return dialog;
    }

    /**
     * These keys must match the ones read by getRecordingId, getPosition and isPlayback.
     */
    private static Bundle createArguments(String id, int position, boolean isPlaying) {
        Bundle arguments = new Bundle();
        arguments.putString("recording_id", id);
        arguments.putInt("position", position);
        arguments.putBoolean("is_playing", isPlaying);
        return arguments;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the hosting activity, so this dialog and the activity share one
        // RecordingDetailsViewModel instance.
        viewModel = ViewModelProviders.of(getActivity()).get(RecordingDetailsViewModel.class);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item click handling is attached later, in onActivityCreated, once the dialog and its
        // list view exist.
        return DialogCreator.createAddImageDialog(getContext(), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The cast assumes DialogCreator returns an AlertDialog whose list view holds the two
        // choices.
        super.onActivityCreated(savedInstanceState);
        ((AlertDialog)getDialog()).getListView()
                .setOnItemClickListener(this::onItemClicked);
    }

    /**
     * Position 0 is the camera and position 1 is the gallery; any other position only logs the
     * click and the AddImageEvent and does nothing else.
     */
    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        Timber.tag(TAG).i("Item clicked " + position);
        AddImageEvent.log(getContext().getApplicationContext());
        if (position == 0) {
            // Capture image from camera
            AddImageDialogPermissionsDispatcher
                    .showCaptureImage(AddImageDialog.this, getRecordingId(), getPosition());
        } else if (position == 1) {
            // Add image from gallery.
            AddImageDialogPermissionsDispatcher
                    .showPickFromGallery(AddImageDialog.this, getRecordingId(), getPosition());
        }
    }

    /**
     * Assumes the arguments were set through newInstance; getArguments is not null-checked here.
     */
    private String getRecordingId() {
        return getArguments().getString("recording_id");
    }

    /**
     * This is the position stored by newInstance and passed on to ImageFetcher; it defaults to 0
     * if the key is absent.
     */
    private int getPosition() {
        return getArguments().getInt("position");
    }


    /**
     * Reached only through the dispatcher, either directly when both storage permissions are
     * already held or from its grant callback.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void pickFromGallery(String recId, int position) {
        Timber.tag(TAG).d("pickFromGallery");
        ImageFetcher imageFetcher = ImageFetcher.getInstance();
        imageFetcher.pickImage(AddImageDialog.this, recId, position);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void captureImage(String recId, int position) {
        Timber.tag(TAG).d("captureImage");
        ImageFetcher imageFetcher = ImageFetcher.getInstance();
        imageFetcher.captureImageForRecording(AddImageDialog.this, recId, position);
    }

    /**
     * The dispatcher runs first so that an all-granted result can replay the pending action, and
     * the loop then dismisses on denial; for example, grantResults {GRANTED, DENIED} replays
     * nothing and dismisses.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Timber.tag(TAG).i("onRequestPermissionsResult");
        AddImageDialogPermissionsDispatcher
                .onPermissionResult(AddImageDialog.this, requestCode, grantResults);

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                Timber.tag(TAG).i("Dismising dialog as permission is not granted");
                dismiss();
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The application context is captured because the async callbacks can show toasts after
        // the finally blocks below have already dismissed this fragment.
        final Context appContext = getActivity().getApplication();
        // Request codes other than 1034 and 1035 fall through untouched, and in that case the
        // dialog is not dismissed.
        switch (requestCode) {
            // Image picked from the gallery
            case 1034:

                Timber.tag(TAG).d("handleImagePick");

                try {
                    // The gallery result comes back as an Rx stream observed on the main thread;
                    // an error first shows the failure toast and is then passed to
                    // reportException.
                    ImageFetcher.getInstance().getPickedImage(appContext, resultCode, data)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError((e) -> showAddImageFailure(appContext, e))
                            .subscribe(request -> addImageFromRequest(appContext, request),
                                    ExceptionUtils::reportException);

                    // The analytics event is logged right after subscribing, before the async add
                    // has finished. is_playing true gives DURING_PLAYBACK, while false or absent
                    // gives DURING_RECORDING.
                    ImageAddedEvent.log(getContext().getApplicationContext(),
                            isPlayback() ?
                                    ImageAddedEvent.ImageSource.DURING_PLAYBACK :
                                    ImageAddedEvent.ImageSource.DURING_RECORDING,
                            ImageAddedEvent.ImageType.GALLERY, getRecordingId());
                }  catch (ImageFetcher.ImageCaptureFailedException e) {
                    // Handle possible issues
                    ExceptionUtils.reportException(e);
                } catch (ImageFetcher.NoSuchRequestException e) {
                    ExceptionUtils.reportException(e);
                } finally {
                    // Dismiss
                    dismiss();
                }
                break;
            // Image captured by the camera
            case 1035:

                Timber.tag(TAG).d("handleImageCapture");
                try {
                    // Unlike the gallery path, the camera path gets its request synchronously and
                    // adds the image straight away, or throws one of the two caught exceptions.
                    ImageFetcher.ImageFetchRequest request = ImageFetcher.getInstance()
                            .getCapturedRequest(resultCode, data);
                    viewModel.addImage(request.getRecordingId(), request.getFile().getAbsolutePath(),
                            request.getIndex(), createImageAddedListener(appContext));
                    ImageAddedEvent.log(getContext().getApplicationContext(),
                            isPlayback() ?
                                    ImageAddedEvent.ImageSource.DURING_PLAYBACK :
                                    ImageAddedEvent.ImageSource.DURING_RECORDING,
                            ImageAddedEvent.ImageType.CAMERA, getRecordingId());

                } catch (ImageFetcher.NoSuchRequestException e) {
                    ExceptionUtils.reportException(e);
                } catch (ImageFetcher.ImageCaptureFailedException e) {
                    ExceptionUtils.reportException(e);
                } finally {
                    // Dismiss.
                dismiss();
            }
            break;
        }
    }


    /**
     * The signature matches an Rx error consumer, so it can be used in doOnError; it always shows
     * the same generic failure toast, whatever the error.
     */
    private static void showAddImageFailure(Context context, Throwable throwable) throws Exception {
        Toast.makeText(context, R.string.add_image_failure, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does the same add as the camera branch, used here as the onNext consumer of the gallery
     * stream.
     */
    private void addImageFromRequest(Context appContext, ImageFetcher.ImageFetchRequest request) throws Exception {
        viewModel.addImage(request.getRecordingId(), request.getFile().getAbsolutePath(),
                request.getIndex(), createImageAddedListener(appContext));
    }

    private boolean isPlayback() {
        // Returns false when there are no arguments or no "is_playing" key.
        return getArguments() != null && getArguments().getBoolean("is_playing", false);
    }

    @NonNull
    private ImageManager.OnImageAddedListener createImageAddedListener(final Context appContext) {
        return new ImageManager.OnImageAddedListener() {

            @Override
            public void onImageAdded(String imagePath) {
                Timber.tag(TAG).i("onImageAddedSuccessfully");
                Toast.makeText(appContext, R.string.add_image_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onImageAddError(Throwable throwable) {
                Timber.tag(TAG).d(throwable, "onImageAddFailed");
                Toast.makeText(appContext, R.string.add_image_failure, Toast.LENGTH_SHORT).show();
            }
        };
    }

}
