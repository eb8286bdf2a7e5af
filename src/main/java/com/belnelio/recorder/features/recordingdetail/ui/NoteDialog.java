/*
 * Shows an add-or-edit dialog for a timestamped note on a recording. The arguments bundle built by
 * newInstance or newUpdateInstance is the only record of which mode applies, and the mode getters
 * read it back. onCreateDialog inflates and binds the layout and picks the confirm handler for
 * that mode. onStart then wires live validation, which enables saving only while the note is
 * non-empty and the time parses, and applies the preview toggle. Saving parses the time text and
 * hands the note to the activity-scoped view model, while deleting posts an event and closes the
 * dialog.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.events5.NoteAddedEvent;
import com.belnelio.recorder.data.notes.NotesManager;
import com.belnelio.recorder.events.DeleteNoteEvent;
import com.belnelio.recorder.events.UpdateNoteEvent;
import com.belnelio.recorder.features.recordingdetail.viewmodel.RecordingDetailsViewModel;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.rx.RxHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class NoteDialog extends DialogFragment {

    private static final String TAG = "NoteDialog";
    @BindView(R.id.time)
    TextInputEditText time;
    @BindView(R.id.time_heading)
    TextInputLayout timeHeading;
    @BindView(R.id.note)
    EditText note;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.dialog_heading)
    TextView heading;
    @BindView(R.id.previewText)
    TextView previewText;
    @BindView(R.id.note_til)
    TextInputLayout noteTil;
    /**
     * Holds the text-watching subscription. It is created in onCreate, filled in onStart and
     * cleared, not disposed, in onStop, so the same container can take the next onStart's
     * subscription.
     */
    CompositeDisposable compositeDisposable;
    /**
     * Obtained from the activity's provider, so it is shared with the activity rather than owned
     * by this dialog.
     */
    private RecordingDetailsViewModel viewModel;
    /**
     * True while the rendered preview is shown instead of the editor; it survives recreation
     * through the saved-state bundle.
     */
    private boolean previewState;

    public NoteDialog() {
    }

    /**
     * Add mode stores only the position and the recording id, so isUpdatingExisting reads false
     * and getNoteContent falls back to an empty string.
     */
    public static NoteDialog newInstance(String recordingId, int time) {
        NoteDialog noteDialog = new NoteDialog();
        Bundle args = new Bundle();
        args.putInt("current_pos", time);
        args.putString("reocrding_id", recordingId);
        noteDialog.setArguments(args);
        return noteDialog;
    }


    /**
     * Update mode also stores the note id, its current text and the recording duration, which time
     * validation uses as an upper bound.
     */
    public static NoteDialog newUpdateInstance(String recordingId, String noteId, int time, int recordingDuration, String recordingContent) {
        Timber.tag(TAG).i("getInstanceForNoteUpdation: Called");
        NoteDialog updationDialog = new NoteDialog();
        Bundle update_existing = createUpdateArguments(recordingId, noteId, time, recordingDuration, recordingContent);
        updationDialog.setArguments(update_existing);
        return updationDialog;
    }

    @NonNull
    private static Bundle createUpdateArguments(String recordingId, String noteId, int currentPos, int duration, String content) {
        Bundle update_existing = new Bundle();
        update_existing.putInt("current_pos", currentPos);
        update_existing.putString("note_id", noteId);
        update_existing.putString("reocrding_id", recordingId);
        update_existing.putString("note_content", content);
        update_existing.putBoolean("update_existing", true);
        update_existing.putInt("recording_duration", duration);
        return update_existing;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(RecordingDetailsViewModel.class);
        initState(savedInstanceState);
    }

    private void initState(@Nullable Bundle savedInstanceState) {
        compositeDisposable = new CompositeDisposable();
        restorePreviewState(savedInstanceState);
    }

    private void restorePreviewState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restoring here, before onStart, means the first updatePreviewState call shows
            // whichever side was visible before recreation.
            setPreviewState(savedInstanceState.getBoolean("preview_state"));
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = createContentView();
        return createDialog(view);
    }

    @SuppressLint("InflateParams")
    @NonNull
    private View createContentView() {
        View view;
        // Inflated without a parent because the AlertDialog supplies the container. Binding must
        // come before setupViews, which touches the bound fields.
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_note, null);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        setupScrollableViews();
        setupTimeField();
    }

    private void setupTimeField() {
        // The stored position is formatted as text and parsed back when saving, so the value that
        // is saved comes from this field, not from the argument.
        time.setText(DateTimeHelper.formatElapsed(getNotePos(),false));
        if (isUpdatingExisting()) {
            setupUpdateMode();
        }
        else {
            setupAddMode();
        }
    }

    private void setupAddMode() {
        heading.setText(R.string.add_note);
        delete.setVisibility(View.INVISIBLE);
        // In add mode the time field cannot take focus, so the formatted position from the
        // arguments is used as it is.
        time.setFocusable(false);
    }

    private void setupUpdateMode() {
        note.setText(getNoteContent());
        heading.setText(R.string.updatenote);
        delete.setVisibility(View.VISIBLE);
        // Only update mode wires deletion; in add mode the icon is hidden and has no listener.
        delete.setOnClickListener(this::onDeleteClicked);
        note.requestFocus();
    }

    private void setupScrollableViews() {
        // Lets long notes and previews scroll inside their views.
        note.setMovementMethod(ScrollingMovementMethod.getInstance());
        previewText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void onDeleteClicked(View v) {
        // Deletion itself is left to whatever subscribes to DeleteNoteEvent; the dialog only
        // closes.
        EventBus.getDefault().post(new DeleteNoteEvent(getRecordingId(), getNoteId()));
        dismiss();
    }

    @NonNull
    private AlertDialog createDialog(View view) {
        return DialogCreator.createSaveDialog(getContext(), view, createButtonListener());
    }

    private DialogInterface.OnClickListener createButtonListener() {
        // The mode is fixed by the arguments, so the listener chosen here matches the heading and
        // delete setup done in setupTimeField.
        if (isUpdatingExisting()) {
            return this::onUpdateConfirmed;
        }
        else {
            return this::onAddConfirmed;
        }
    }

    private void onUpdateConfirmed(DialogInterface dialog,int which) {
        updateNote(getRecordingId(), getNoteId(), note.getText().toString(), time.getText().toString());
    }

    private void onAddConfirmed(DialogInterface dialog, int which) {
        addNote(getRecordingId(), time.getText().toString(), note.getText().toString());
    }

    private void addNote(String recordingId, String timeString, String contentText) {
        try {
            // A time text that fails to parse throws into the catch below, so the error is
            // reported and no note is added.
            int pos = (int) DateTimeHelper.parseTime(timeString);
            Timber.tag(TAG).i("addNote: recording id" + recordingId + " POsition:" + pos);
            NoteAddedEvent.log(getContext());
            viewModel.addNote(recordingId, contentText, pos);
        }
        catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    private void updateNote(String recordingId, String noteId, String content, String time) {
        try {
            int pos = (int) DateTimeHelper.parseTime(time);
            Timber.tag(TAG).i("updateNote: Note Id" + noteId + " POsition:" + pos);
            NoteAddedEvent.log(getContext());
            // The application context is taken before the asynchronous update so the toasts in the
            // callback can still be shown after the dialog has been dismissed.
            Context appContext = getContext().getApplicationContext();
            viewModel.updateNote(recordingId, noteId, pos, content, new NotesManager.OnNoteUpdatedListener() {
                @Override
                public void onUpdated() {
                    // Other listeners learn of the change only on success; a failure shows a toast
                    // but posts no event.
                    EventBus.getDefault().post(new UpdateNoteEvent(recordingId, noteId, content, pos));
                    Toast.makeText(appContext, appContext.getString(R.string.update_notes_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUpdateFailed(Throwable throwable) {
                    Toast.makeText(appContext, appContext.getString(R.string.update_notes_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    private boolean isUpdatingExisting() {
        // A missing flag means add mode, which is what newInstance leaves.
        return getArguments().getBoolean("update_existing", false);
    }

    @NonNull
    public String getNoteId() {
        return getArguments().getString("note_id", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart because that is where the dialog is shown, and the
        // AlertDialog's buttons are created only when it is first shown; getPositiveButton and
        // getPreviewButton depend on them.
        subscribeInputs();
        // The neutral button serves as the preview toggle; updatePreviewState flips its label
        // between edit and preview.
        getPreviewButton().setOnClickListener(this::togglePreview);
        updatePreviewState(isPreviewState());
    }

    private void togglePreview(View v) {
        // Flip, then redraw. The field is the single source of the toggle state and is also what
        // onSaveInstanceState writes.
        setPreviewState(!isPreviewState());
        updatePreviewState(isPreviewState());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("preview_state", isPreviewState());
    }

    private void updatePreviewState(Boolean previewState) {
        if (previewState) {
            getPreviewButton().setText(R.string.edit);
            showPreview();
        }
        else {
            getPreviewButton().setText(R.string.preview);
            showEditor();
        }
    }

    private void showEditor() {
        previewText.setVisibility(View.INVISIBLE);
        noteTil.setVisibility(View.VISIBLE);
    }

    private void showPreview() {
        noteTil.setVisibility(View.INVISIBLE);
        // The preview is rendered fresh from the editor text on every switch, so edits made since
        // the last preview show up.
        previewText.setText(viewModel.toSpannable(note.getText().toString()));
        previewText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops text-change updates while the dialog is stopped; onStart subscribes again.
        compositeDisposable.clear();
    }

    private void subscribeInputs() {
        compositeDisposable.add(createInputObservable());
    }

    private Disposable createInputObservable() {
        // combineLatest emits once both sources have a value, and each textChanges stream emits
        // the current text on subscribe. So the save button's enabled state is set right away,
        // then again on every edit to either field.
        return Observable.combineLatest(RxTextView.textChanges(note),
            RxTextView.textChanges(time),
            this::validateInputs)
            .subscribe(this::setSaveEnabled,
                ExceptionUtils::reportException);
    }

    private void setSaveEnabled(Boolean isValid) throws Exception {
        getPositiveButton().setEnabled(isValid);
    }

    private Boolean validateInputs(CharSequence noteText, CharSequence timeText) {
        // An empty note short-circuits, so validateTime is not called and any time error label
        // stays as it was until the note has text.
        return !TextUtils.isEmpty(noteText) && validateTime(timeText);
    }

    private boolean validateTime(CharSequence timeText) {
        try {
            if (!isValidFormat(timeText)) {
                // Any text that parseTime rejects counts as malformed; the message names the
                // format the user should type.
                showError("Should be formatted as HH:MM:SS", timeHeading);
                return false;
            } else if (isUpdatingExisting() && !isWithinDuration(timeText)) {
                showError("Time should be within recording duration", timeHeading);
                return false;
            }
            // Clears an earlier error once the time is acceptable again.
            timeHeading.setErrorEnabled(false);
            return true;
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            return false;
        }
    }

    private boolean isWithinDuration(CharSequence timeText) {
        try {
            long time = DateTimeHelper.parseTime(timeText.toString());
            // Both ends are exclusive: with a duration of 60000, the parsed values 0 and 60000
            // both fail and 59999 passes.
            return time < getRecordingDuration() && time > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private long getRecordingDuration() {
        // Defaults to 0, and under that default no parsed time can pass isWithinDuration.
        return getArguments().getInt("recording_duration", 0);
    }

    private void showError(String error, TextInputLayout inputLayout) {
        inputLayout.setError(error);
        inputLayout.setErrorEnabled(true);

    }

    private boolean isValidFormat(CharSequence timeText) {
        try {
            // Parsing is the format check; the parsed value is discarded.
            DateTimeHelper.parseTime(timeText.toString());
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    @Nullable
    public CharSequence getNoteContent() {
        return getArguments().getString("note_content", "");
    }


    public int getNotePos() {
        Timber.tag(TAG).i("getNotePos: " +getArguments().getInt("current_pos",-1));
        // Defaults to -1 when no position was stored.
        return getArguments().getInt("current_pos", -1);
    }

    @NonNull
    public String getRecordingId() {
        return getArguments().getString("reocrding_id", null);
    }

    Button getPositiveButton() {
        // Usable only once the AlertDialog has been created and shown.
        return ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
    }

    Button getPreviewButton() {
        return ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL);
    }

    public boolean isPreviewState() {
        return previewState;
    }

    public void setPreviewState(boolean previewState) {
        this.previewState = previewState;
    }
}
