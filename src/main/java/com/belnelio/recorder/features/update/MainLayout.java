/*
 * Main page of the recording update dialog, editing a recording's title, description and tags and
 * managing its thumbnail. After construction the owner calls setupViews to tint icons, fill the
 * fields and watch the title, and setDialogTitle to set up the skip, done and add-thumbnail
 * buttons. Done saves through InfoUpdationViewModel, dismisses the dialog and posts an event on
 * the default EventBus. Thumbnail add and remove results come back through listeners that refresh
 * the chooser group, the neutral button and the preview.
 */
package com.belnelio.recorder.features.update;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.constraint.Group;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belnelio.recorder.R;
import com.belnelio.recorder.data.images.ImageManager;
import com.belnelio.recorder.features.onboarding.showcase.ShowStopRecordingPrompt;
import com.belnelio.recorder.features.recordingdetail.ui.InfoUpdationViewModel;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.tag.Tag;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

class MainLayout extends UpdateRecordingSubLayout {

    public static final String TAG = MainLayout.class.getSimpleName();

    /**
     * Application context taken from the container; Glide loads, most toasts and view-model calls
     * use it instead of the dialog's context.
     */
    private Context context;

    private Recording recording;

    private InfoUpdationViewModel viewModel;

    @BindView(R.id.choose_thumbnail)
    TextView chooseThumbnail;
    @BindView(R.id.delete_thumbnail)
    TextView deleteThumbnailTextview;

    /**
     * Supplies the ids of tags already chosen; populateTags resolves them to Tag objects for the
     * tags field.
     */
    private TagSelectorAdapter.RecordingTagSelectionManager tagSelectionManager;

    @BindView(R.id.thumbnail)
    ImageView thumbnail;

    @BindView(R.id.thumbnail_chooser)
    Group thumbnailChooser;

    @BindView(R.id.title)
    EditText title;

    @BindView(R.id.description)
    EditText description;

    @BindView(R.id.tags)
    TagAutoCompleteEditText tags;


    public MainLayout(UpdateRecordingDialog dialog,
                      ViewGroup container,
                      @LayoutRes int layout,
                      Recording recording,
                      InfoUpdationViewModel viewModel,
                      TagSelectorAdapter.RecordingTagSelectionManager tagSelectionManager) {
        super(dialog, container, layout);

        ButterKnife.bind(this, view);
        this.context = container.getContext().getApplicationContext();
        this.viewModel = viewModel;
        this.recording = recording;
        this.tagSelectionManager = tagSelectionManager;
    }

    void setupViews(Recording recording, View.OnClickListener onClickListener) {
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is each text view's
        // top icon, which may be null.
        tintThumbnailIcons(chooseThumbnail.getCompoundDrawables()[1],
                deleteThumbnailTextview.getCompoundDrawables()[1]);

        populateViews(recording);

        // Clicks on the tags field go to the caller's listener, not to this layout.
        tags.setOnClickListener(onClickListener);

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the positive button after every edit to the title.
                updateButtonEnabled(title.getText(), getPositiveButton(alertDialog));
            }
        });
    }

    void updateButtonEnabled(Editable edits, Button button) {
        // Enabled only if the title holds a non-blank character: "  " trims to length 0 and
        // disables, while " a " trims to "a" and enables.
        if (edits.toString().trim().length() >= 1) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }

    private void tintThumbnailIcons(Drawable chooseThumbnailIcon, Drawable deleteThumbnailIcon) {
        Timber.tag(TAG).d("changeThumbanilChooserDrawableColor");

        if (chooseThumbnailIcon != null) {
            // mutate gives this view its own drawable state, so the filter does not spread to
            // other views using the same resource; SRC_ATOP keeps the icon's shape and replaces
            // its color.
            chooseThumbnailIcon.mutate().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
        }

        if (deleteThumbnailIcon != null) {
            deleteThumbnailIcon.mutate().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void populateViews(Recording recording) {
        Timber.tag(TAG).d("populateViews");

        // With no recording, the fields and the preview keep whatever they already show.
        if (recording != null) {
            populateTitle(recording);
            populateDescription(recording);
            populateTags();

            // A missing thumbnail still goes through loadThumbnail, with a null path, so the
            // preview is loaded either way.
            if (recording.getThumbnail() == null) {
                loadThumbnail(null);
            } else {
                loadThumbnail(recording.getThumbnail().getDisplayPath());
            }
        }
    }

    private void populateDescription(Recording recording) {
        // Text from the dialog arguments wins, but only when the recording has a title; otherwise
        // the stored description is copied only into an empty field, so text already there is
        // kept.
        if ((recording.getTitle() != null &&
                dialog.getArguments().getString("input_Description") != null))
        {
            description.setText(dialog.getArguments().getString("input_Description"));
        } else if (recording.getDescription() != null && description.getText().toString().isEmpty()) {
            Timber.tag(TAG).i("populateViews :Description->" + recording.getDescription());
            description.setText(recording.getDescription());
        }
    }


    private void populateTitle(Recording recording) {
        // Arguments take priority over the stored title, and the stored title fills only an empty
        // field, so running this again does not overwrite text already in the view.
        if ((recording.getTitle() != null &&
                dialog.getArguments().getString("input_title") != null))
        {
            title.setText(dialog.getArguments().getString("input_title"));
        } else if (recording.getTitle() != null && title.getText().toString().isEmpty()) {
            Timber.tag(TAG).i("populateViews :Title->" + recording.getTitle());
            title.setText(recording.getTitle());
        }
    }

    private void populateTags() {
        // Existing objects are removed first, so running this again does not add a tag twice.
        if (tags.getObjects() != null) {
            for (Tag tag : tags.getObjects()) {
                tags.removeObject(tag);
            }
        }

        // Nothing is queried when no ids are selected; otherwise the ids become Tag objects and
        // are added in the order the view model returns them.
        if (!(tagSelectionManager.getSelectedTags() == null || tagSelectionManager.getSelectedTags().isEmpty())) {
            for (Tag tag : viewModel.queryTagsByIds(tagSelectionManager.getSelectedTags())) {
                tags.addObject(tag);
            }
        }
    }

    /**
     * Overrides the title hook so that setting the title also sets up all three dialog buttons.
     */
    @Override
    public void setDialogTitle(AlertDialog alertDialog, String title) {
        super.setDialogTitle(alertDialog, title);

        setupThumbnailButton(alertDialog);

        getNegativeButton(alertDialog).setText(R.string.skip);
        getNegativeButton(alertDialog).setEnabled(true);
        getNegativeButton(alertDialog).setOnClickListener(this::onSkipClicked);

        getPositiveButton(alertDialog).setText(R.string.done);
        // Sets the starting enabled state from the current title, since the text watcher reacts
        // only to later edits.
        updateButtonEnabled(this.title.getText(), getPositiveButton(alertDialog));
        getPositiveButton(alertDialog).setOnClickListener(this::onDoneClicked);
    }

    private void onSkipClicked(View v) {
        dialog.dismiss();
    }

    private void onDoneClicked(View v) {
        // Saves what the fields show now, including the Tag objects currently in the tags field,
        // under the recording's id.
        viewModel.updateRecordingInfo(context,
                recording.getId(),
                title.getText().toString(),
                description.getText().toString(),
                tags.getObjects());

        dialog.dismiss();
        EventBus.getDefault().post(new ShowStopRecordingPrompt());

    }

    void setupThumbnailButton(AlertDialog alertDialog) {
        getNeutralButton(alertDialog).setText(R.string.add_thumbnail);

        // Visibility is refreshed first because the enabled state below reads it: the chooser is
        // visible when a thumbnail exists and gone otherwise.
        updateThumbnailChooserVisibility(alertDialog);

        // Add-thumbnail is enabled only while the chooser is hidden; pressing it reveals the
        // chooser and disables the button.
        if (thumbnailChooser.getVisibility() != View.VISIBLE) {
            getNeutralButton(alertDialog).setEnabled(true);
            getNeutralButton(alertDialog).setOnClickListener((View v) -> showThumbnailChooser(alertDialog, v));
        } else {
            getNeutralButton(alertDialog).setEnabled(false);
        }
    }

    private void showThumbnailChooser(AlertDialog alertDialog, View v) {
        thumbnailChooser.setVisibility(View.VISIBLE);
        getNeutralButton(alertDialog).setEnabled(false);
    }

    @OnClick({R.id.choose_thumbnail})
    public void openCamera(View v) {
        // Choosing a thumbnail only hands the dialog to
        // UpdateRecordingDialogPermissionsDispatcher.
        UpdateRecordingDialogPermissionsDispatcher.showWithPermissionCheck(dialog);
    }

    private void loadThumbnail(String recordingPath) {
        Timber.tag(TAG).d("updateThumbnail");
        // Glide gets the application context, so the load follows the application's lifecycle
        // rather than the dialog's; the placeholder shows until the image loads.
        Glide.with(context)
                .load(recordingPath)
                .centerCrop()
                .placeholder(R.drawable.thumbnail_placeholder)
                .crossFade()
                .into(thumbnail);
    }

    private void updateThumbnailChooserVisibility(AlertDialog alertDialog) {
        if (recording.getThumbnail() != null) {
            thumbnailChooser.setVisibility(View.VISIBLE);
        } else {
            thumbnailChooser.setVisibility(View.GONE);
        }
    }

    void addThumbnail(ImageFetcher.ImageFetchRequest request) {
        // The listener checks this reference and skips its toast and UI updates once the dialog
        // has been collected.
        WeakReference<UpdateRecordingDialog> dialogRef = new WeakReference<>(dialog);

        // Stores the absolute path of the captured or copied file as the recording's image; the
        // outcome comes back through the listener.
        viewModel.updateImage(context,
                recording.getId(),
                request.getFile().getAbsolutePath(),
                createAddThumbnailListener(dialogRef, request));
    }

    private ImageManager.OnImageUpdatedListener createAddThumbnailListener(WeakReference<UpdateRecordingDialog> dialogRef, ImageFetcher.ImageFetchRequest request) {
        return new ImageManager.OnImageUpdatedListener() {
            @Override
            public void onImageUpdated() {
                if (dialogRef.get() != null) {
                    Toast.makeText(dialogRef.get().getContext(), R.string.add_thumbnail_success, Toast.LENGTH_SHORT).show();
                    updateThumbnailChooserVisibility(alertDialog);
                    setupThumbnailButton(alertDialog);
                    // The preview path is read from the recording's thumbnail at callback time,
                    // not from the request's file.
                    loadThumbnail(recording.getThumbnail().getDisplayPath());
                }
            }

            @Override
            public void onImageUpdateError(Throwable ex) {
                if (dialogRef.get() != null) {
                    Toast.makeText(dialogRef.get().getContext(), R.string.add_thumbnail_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @OnClick({R.id.delete_thumbnail})
    public void deleteThumbnail(View v) {
        WeakReference<UpdateRecordingDialog> dialogRef = new WeakReference<>(dialog);

        // On success, the remove listener refreshes the chooser and the button, then reloads the
        // preview with a null path.
        viewModel.removeImage(context,
                recording.getId(),
                createRemoveThumbnailListener(dialogRef));
    }

    private ImageManager.OnImageRemovedListener createRemoveThumbnailListener(WeakReference<UpdateRecordingDialog> dialogRef) {
        return new ImageManager.OnImageRemovedListener() {
            @Override
            public void onImageRemoved() {
                if (dialogRef.get() != null) {
                    Toast.makeText(context, R.string.delete_thumbnail_success, Toast.LENGTH_SHORT).show();
                    updateThumbnailChooserVisibility(alertDialog);
                    setupThumbnailButton(alertDialog);
                    loadThumbnail(null);
                }
            }

            @Override
            public void onImageRemoveError(Throwable ex) {
                if (dialogRef.get() != null) {
                    Toast.makeText(context, R.string.delete_thumbnail_success, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
