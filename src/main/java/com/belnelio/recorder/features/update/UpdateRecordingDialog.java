/*
 * Edits a recording inside one dialog that swaps among three sub-screens in a single FrameLayout:
 * the main editing view, a tag picker and a new-tag form. The active screen, the chosen tag ids
 * and the typed title and description are written into the fragment's arguments Bundle. That lets
 * a stop and restart reopen the same screen with the same input. onCreate gets the view model,
 * applies the update source and builds the shared tag selection, onCreateDialog inflates and binds
 * the container, and onStart restores the selection and shows the active screen. Image capture
 * passes the storage check in UpdateRecordingDialogPermissionsDispatcher, and its result returns
 * through onActivityResult to the main layout.
 */
package com.belnelio.recorder.features.update;

import android.Manifest;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.recordingdetail.ui.InfoUpdationViewModel;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.tag.Tag;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import timber.log.Timber;

@RuntimePermissions
public class UpdateRecordingDialog extends DialogFragment {

    /**
     * Serves both as the fragment tag passed to show and as the logging tag.
     */
    public static final String TAG = UpdateRecordingDialog.class.getCanonicalName();
    /**
     * Bound in onCreateDialog; each sub-layout's attachTo replaces all of its children with that
     * sub-layout's view.
     */
    @BindView(R.id.view_container)
    FrameLayout viewContainer;

    /**
     * Scoped to this fragment by ViewModelProviders.of(this), so it outlives configuration changes
     * of the fragment.
     */
    InfoUpdationViewModel viewModel;
    /**
     * The three sub-layouts are built lazily on first display and then reused, so their views and
     * typed text persist while the fragment lives.
     */
    MainLayout mainLayout;
    AddTagLayout addTagLayout;
    AttachTagLayout attachTagLayout;
    /**
     * One instance is shared by MainLayout and AttachTagLayout, so a tag picked in the list shows
     * up on the main screen.
     */
    private TagSelectorAdapter.RecordingTagSelectionManager tagSelectionManager;

    public UpdateRecordingDialog() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    /**
     * source must be a valid ordinal of InfoUpdationViewModel.UpdateSource, because onCreate uses
     * it as an index into values().
     */
    public static void show(
        String dialogTitle,
        String recordingId,
        FragmentManager fragmentManager,
        @IntRange(from = 0, to = 3) int source
    ) {
        UpdateRecordingDialog updateRecordingDialog =
            newInstance(dialogTitle, recordingId, source);
        updateRecordingDialog.show(fragmentManager, TAG);
    }

    public static UpdateRecordingDialog newInstance(
        String dialogTitle,
        String recordingId,
        int updateSource
    ) {
        UpdateRecordingDialog dialog = new UpdateRecordingDialog();
        dialog.setArguments(createArguments(dialogTitle, recordingId, updateSource));
        return dialog;
    }

    /**
     * Besides these keys, the same Bundle later holds selected_tags, input_title and
     * input_Description, written in onStop. active_layout starts at MAIN_LAYOUT so a new dialog
     * opens on the main screen.
     */
    @NonNull
    public static Bundle createArguments(
        String title,
        String recordingId,
        int updateSource
    ) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("recording_id", recordingId);
        args.putInt("active_layout", UpdateRecordingSubLayout.MAIN_LAYOUT);
        args.putInt("source", updateSource);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(InfoUpdationViewModel.class);
        RecorderApplication.getComponent(requireContext().getApplicationContext()).injectUpdateRecordingDialog(this);
        if (getArguments() != null) {
            // The stored int picks the enum constant by position, so 0 selects the first
            // UpdateSource value.
            viewModel.setUpdateSource(InfoUpdationViewModel.UpdateSource.values()[
                getArguments().getInt("source")
                ]);
        }
        // The selection is rebuilt on every onCreate. It is seeded from the recording's tags only
        // on first creation; after recreation onStart refills it from the saved selected_tags
        // list.
        tagSelectionManager = new RecordingTagSelectionManagerImpl(getRecording());
        if (savedInstanceState == null) {
            preselectTags();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog window does not exist yet.
        View view = LayoutInflater.from(getContext())
                                  .inflate(R.layout.layout_recording_information_updation, null);
        // Binding must come before createDialog and before any sub-layout, since they all rely on
        // viewContainer.
        ButterKnife.bind(this, view);
        return createDialog(view);
    }

    private AlertDialog createDialog(View view) {
        // The title depends on active_layout at creation time, so a recreated dialog opens with
        // the title of the screen it was on.
        AlertDialog dialog = DialogCreator.createThumbnailDialog(
            getContext(),
            getDialogTitle(),
            view,
            (dialogInterface, i) -> onPositiveButtonClick(dialogInterface, i),
            (dialogInterface, i) -> onNegativeButtonClick(dialogInterface, i)
        );
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Sub-layout constructors call this, so they work only after onCreateDialog has created the
     * dialog.
     */
    AlertDialog getAlertDialog() {
        return (AlertDialog) getDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        fixKeyboardFlags();
        // Restores ids saved in onStop. On a first start the key is absent, and the null leaves
        // the preselected tags in place.
        tagSelectionManager.setSelectedTags(
            getArguments().getStringArrayList("selected_tags")
        );
        dimBackground();

        // Any stored value other than the three constants shows no sub-screen.
        if (isMainLayoutActive()) {
            showMainLayout(getRecording());
        } else if (isAttachTagLayoutActive()) {
            showAttachTagLayout();
        } else if (isAddTagLayoutActive()) {
            showAddTagLayout();
        }
    }

    /**
     * Clearing these flags lets the EditText fields in the custom view take focus and open the
     * keyboard. Any failure is logged and reported, and the dialog is shown anyway.
     */
    private void fixKeyboardFlags() {
        try {
            getAlertDialog()
                .getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); //enabling edittext
            getAlertDialog()
                .getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (Exception e) {
            Timber.tag(TAG).i("fixNotOpeningKeyBoard:Failed to change flag for openingkeyboard");
            ExceptionUtils.reportException(e);
        }
    }

    /**
     * Marks each tag already on the recording; the set ignores repeats.
     */
    public void preselectTags() {
        for (Tag tag : getRecording().getTags()) {
            tagSelectionManager.select(tag);
        }
    }

    public void dimBackground() {
        Timber.tag(TAG).d("makeDialogBackgroundDim");
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // On Android's 0 to 1 scale, 0.95 makes the content behind the dialog almost fully dark.
        // FLAG_DIM_BEHIND is needed for dimAmount to have any effect.
        wlp.dimAmount = 0.95f;
        wlp.flags = wlp.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
    }

    /**
     * Only the main screen uses the caller's title. Any active_layout value other than main or
     * attach, including ADD_TAG_LAYOUT, falls through to the add_tag string.
     */
    public String getDialogTitle() {
        if (isMainLayoutActive()) {
            return getArguments().getString("title");
        } else if (isAttachTagLayoutActive()) {
            return getString(R.string.select_tag);
        } else {
            return getString(R.string.add_tag);
        }
    }

    public String getRecordingId() {
        return getArguments().getString("recording_id");
    }

    public Recording getRecording() {
        // Looked up by id through the view model on every call; nothing is cached here.
        return viewModel.getRecording(getRecordingId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Matches the returned result to a pending capture request. Unknown requests and
            // failed captures are reported and dropped, and nothing reaches the thumbnail.
            ImageFetcher.ImageFetchRequest imageFetchRequest =
                ImageFetcher.getInstance()
                            .getCapturedRequest(resultCode, data);
            Timber.tag(TAG).d("onActivityResult");
            // The thumbnail goes only to a main layout that has already been built.
            if (mainLayout != null) {
                mainLayout.addThumbnail(imageFetchRequest);
            }
        } catch (ImageFetcher.NoSuchRequestException
            | ImageFetcher.ImageCaptureFailedException e) {
            ExceptionUtils.reportException(e);
        }
    }

    @Override
    public void onStop() {
        // Saved into the arguments so that onStart can restore it. For example, selected ids
        // {"b","a"} are stored as the sorted list ["a","b"].
        getArguments().putStringArrayList("selected_tags", tagSelectionManager.getSelectedTags());
        // Typed text is saved only once the main screen has been built.
        if (mainLayout != null) {
            getArguments().putString("input_title", mainLayout.title.getText().toString());
            getArguments().putString("input_Description", mainLayout.description.getText().toString());
        }
        super.onStop();
    }

    private void showAddTagLayout() {
        if (addTagLayout == null) {
            addTagLayout =
                new AddTagLayout(
                    UpdateRecordingDialog.this,
                    viewContainer,
                    R.layout.layout_tag_dialog,
                    new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Save stays disabled for empty input or for "#" alone. For example,
                            // "" and "#" disable it, while "#x" and "x" enable it.
                            if (s.toString().length() == 0) {
                                getPositiveButton(getAlertDialog()).setEnabled(false);
                            } else {
                                if (s.toString().startsWith("#") && s.toString().length() == 1) {
                                    getPositiveButton(getAlertDialog()).setEnabled(false);
                                } else {
                                    getPositiveButton(getAlertDialog()).setEnabled(true);
                                }
                            }
                        }
                    }
                );
        }
        // active_layout is recorded before attaching, so a stop and restart reopens this screen.
        getArguments().putInt("active_layout", UpdateRecordingSubLayout.ADD_TAG_LAYOUT);
        addTagLayout.attachTo(viewContainer);
        addTagLayout.setupButtons(
            getAlertDialog(),
            getDialogTitle(),
            getNegativeButton(getAlertDialog()),
            getNeutralButton(getAlertDialog()),
            getPositiveButton(getAlertDialog()),
            new OnClick() {
                @Override
                public void onTagSelected(String s) {
                    try {
                        // A failure to create the tag is reported, and the flow still returns to
                        // the tag list.
                        viewModel.createTag(getContext().getApplicationContext(), s);
                    } catch (Exception e) {
                        ExceptionUtils.reportException(e);
                    }
                    showAttachTagLayout();
                }

                @Override
                public void onCancel() {
                    // on cancel
                    showAttachTagLayout();
                }

                @Override
                public void onAddClick() {
                }
            }
        );
        // Sets the initial Save state, because the watcher above runs only on later edits.
        addTagLayout.updateSaveState(getPositiveButton(getAlertDialog()));
    }

    private void showAttachTagLayout() {
        if (attachTagLayout == null) {
            attachTagLayout =
                new AttachTagLayout(
                    this,
                    viewContainer,
                    R.layout
                        .layout_tag_selection
                );
        }
        // Records the picker as the active screen so a restart reopens it.
        getArguments().putInt(
            "active_layout",
            UpdateRecordingSubLayout.ATTACH_TAG_LAYOUT
        );
        attachTagLayout.attachTo(viewContainer);
        // Runs on every display, not only on first creation, so the list takes the view model's
        // tags at that moment, including a tag just created.
        attachTagLayout.setupTagList(
            getContext(),
            viewModel.getTags(),
            tagSelectionManager
        );
        attachTagLayout.configureButtons(
            getAlertDialog(),
            getDialogTitle(),
            getNeutralButton(getAlertDialog()),
            getNegativeButton(getAlertDialog()),
            getPositiveButton(getAlertDialog()),
            new OnClick() {
                @Override
                public void onTagSelected(String s) {
                    // The picked tag name is not used; the choices are already held in
                    // tagSelectionManager.
                    showMainLayout(getRecording());
                }

                @Override
                public void onAddClick() {
                    showAddTagLayout();
                }

                @Override
                public void onCancel() {
                    //cancel not supported here
                }
            }
        );

    }

    /**
     * The constructor uses getRecording() and setupViews uses the argument. The only caller,
     * onStart, passes getRecording() as that argument.
     */
    private void showMainLayout(Recording recording) {
        if (mainLayout == null) {
            mainLayout =
                new MainLayout(
                    this,
                    viewContainer,
                    R.layout.layout_recording_update_main,
                    getRecording(),
                    viewModel,
                    tagSelectionManager
                );
        }
        getArguments().putInt("active_layout", UpdateRecordingSubLayout.MAIN_LAYOUT);
        mainLayout.attachTo(viewContainer);
        mainLayout.setupViews(recording, this::onTagsButtonClick);
        mainLayout.setDialogTitle(getAlertDialog(), getDialogTitle());
    }

    private void onTagsButtonClick(View v) {
        showAttachTagLayout();
    }

    /**
     * A missing key yields 0, which matches none of the constants 1 to 3.
     */
    private boolean isAddTagLayoutActive() {
        return getArguments().getInt("active_layout", 0) ==
            UpdateRecordingSubLayout.ADD_TAG_LAYOUT;
    }

    private boolean isAttachTagLayoutActive() {
        return getArguments().getInt("active_layout", 0) ==
            UpdateRecordingSubLayout.ATTACH_TAG_LAYOUT;
    }

    private boolean isMainLayoutActive() {
        return getArguments().getInt("active_layout", 0) ==
            UpdateRecordingSubLayout.MAIN_LAYOUT;
    }

    public Button getNeutralButton(AlertDialog dialog) {
        return dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
    }

    public Button getPositiveButton(AlertDialog dialog) {
        return dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    }

    public Button getNegativeButton(AlertDialog dialog) {
        return dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    }

    /**
     * Invoked by the dispatcher once the storage permission is held; the captured image returns
     * through onActivityResult.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void fetchImageForRecording() {
        ImageFetcher.getInstance().captureImage(this, getRecordingId());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher calls fetchImageForRecording only when the request code matches and
        // permission was granted.
        UpdateRecordingDialogPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * These listeners do nothing themselves; each sub-layout receives the dialog's buttons through
     * its own setup call.
     */
    private static void onNegativeButtonClick(DialogInterface dialogInterface, int i) {
        return;
    }

    private static void onPositiveButtonClick(DialogInterface dialogInterface, int i) {
        return;
    }

    /**
     * Holds the selection as tag ids in a TreeSet, so ids are unique and come out in sorted order.
     */
    private static class RecordingTagSelectionManagerImpl implements TagSelectorAdapter.RecordingTagSelectionManager {

        Recording recording;
        private Set<String> selectedTagIds;

        RecordingTagSelectionManagerImpl(Recording recording) {
            this.recording = recording;
            selectedTagIds = new TreeSet<>();
        }

        @Override
        public boolean isSelected(Tag tag) {
            return selectedTagIds.contains(tag.getId());
        }

        @Override
        public boolean select(Tag tag) {
            // Returns false when the id was already selected.
            return selectedTagIds.add(tag.getId());
        }

        @Override
        public boolean deselect(Tag tag) {
            // Returns false when the id was not selected.
            return selectedTagIds.remove(tag.getId());
        }

        @Override
        public ArrayList<String> getSelectedTags() {
            // Returns a copy, so changes to the list do not alter the selection.
            return new ArrayList<>(selectedTagIds);
        }

        @Override
        public void setSelectedTags(ArrayList<String> selectedTagIds) {
            // A null list keeps the current selection, which is what lets the first onStart keep
            // the preselected tags.
            if (selectedTagIds == null) {
                return;
            }
            this.selectedTagIds = new TreeSet<>(selectedTagIds);
        }
    }

    /**
     * Callbacks from the sub-screens to the dialog; each screen acts on only some of them and
     * leaves the others empty.
     */
    interface OnClick {
        void onTagSelected(String tagName);

        void onCancel();

        void onAddClick();
    }

}
