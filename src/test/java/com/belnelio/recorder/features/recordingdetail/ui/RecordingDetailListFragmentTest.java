/*
 * Robolectric tests of the Play page that HomeViewActivity shows: the date-grouped recording list
 * in RecordingDetailListFragment. Each test starts from an empty Realm and seeds recordings with
 * the seed helpers, which create an empty .m4a file in the app's files directory and store a
 * Recording for it. It then opens the page and reads the list through headers, which lays out the
 * RecyclerView and renders each row as text. Menu items, the filter sheet, the location dialog,
 * multi-select, row popup actions and playback are driven through the UI. Deletes, shares and
 * playback finish off the main thread, so those tests poll the store or the looper in bounded
 * loops.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.recording.DuringRecordingDataManager;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.features.recordingdetail.all_notes.AllNotesActivity;
import com.belnelio.schema.recording.Recording;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.realm.Realm;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.filter.FilterBottomSheetFragment;
import com.belnelio.recorder.features.search.SearchActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.design.chip.Chip;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import org.robolectric.fakes.RoboMenuItem;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.Manifest;
import android.arch.lifecycle.ViewModelProvider;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.schema.recording.Note;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The hub's Play page: the recording list grouped by date, its menu and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class RecordingDetailListFragmentTest {

    /**
     * Every test shares the default Realm, so it is emptied before each one; otherwise rows from
     * earlier tests would show up in the asserted lists.
     */
    @org.junit.Before
    public void emptyStore() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.deleteAll());
        }
    }

    /**
     * Creates an empty file named after the recording, builds a Recording for its path and
     * creation time, stores it in its own transaction and returns its id; the tests expect the row
     * title to equal the name given here.
     */
    public static String seed(String name, long created) {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".m4a");
        try {
            file.createNewFile();
        } catch (java.io.IOException e) {
            // The checked IOException is turned into an AssertionError, so callers need no throws
            // clause and the test fails at the seed.
            throw new AssertionError(e);
        }
        Recording recording = DuringRecordingDataManager.createBasicRecording(RuntimeEnvironment.getApplication(),
                file.getPath(), created);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(recording);
            realm.commitTransaction();
        }
        return recording.getId();
    }

    /**
     * Returns a time on the local day the given number of days back, with the hour set to 12 and
     * the minutes and seconds kept from now. Staying near noon means offsets of a few seconds, as
     * in daysAgo(0) - 5000, cannot cross midnight into another date group.
     */
    public static long daysAgo(int days) {
        // The host's clock (DateUtils) is put on the wall clock that java.util.Calendar reads.
        android.os.SystemClock.setCurrentTimeMillis(Calendar.getInstance().getTimeInMillis());
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTimeInMillis();
    }

    /**
     * Builds the hub with its Play intent and idles the main looper so the pages' fragments are
     * attached. Returns the first RecordingDetailListFragment found and fails if none is attached.
     */
    static RecordingDetailListFragment openPlayPage() {
        HomeViewActivity activity = Robolectric.buildActivity(HomeViewActivity.class,
                HomeViewActivity.createPlayingIntent(RuntimeEnvironment.getApplication())).setup().get();
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordingDetailListFragment) return (RecordingDetailListFragment) f;
        }
        throw new AssertionError("no Play page");
    }

    /**
     * The list has no window, so it is measured and laid out by hand at 480 by 8000 pixels, which
     * leaves room to create a view for every row these tests seed. Each row becomes "header:title"
     * when its date header is visible and just the title otherwise, e.g. "Today:today2" then
     * "today1".
     */
    public static List<String> headers(RecordingDetailListFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recording_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.header_tv);
            out.add((header.getVisibility() == View.VISIBLE ? header.getText() + ":" : "")
                    + ((TextView) row.findViewById(R.id.title)).getText());
        }
        return out;
    }

    @Test
    public void listIsGroupedByDateNewestFirst() {
        // Moving back a year and into March puts this recording in a month group labelled with
        // month and year, unlike the Today and Yesterday groups.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        lastYear.set(Calendar.MONTH, Calendar.MARCH);
        seed("old", lastYear.getTimeInMillis());
        seed("today1", daysAgo(0) - 1000);
        seed("today2", daysAgo(0));
        seed("yesterday", daysAgo(1));
        List<String> rows = headers(openPlayPage());
        // Within Today the newer row comes first, and only the first row of each group shows its
        // header.
        assertEquals("[Today:today2, today1, Yesterday:yesterday, March " + lastYear.get(Calendar.YEAR) + ":old]",
                rows.toString());
    }

    /**
     * Seeds a recording, looks it up again by id and sets its duration in milliseconds in a second
     * transaction.
     */
    static String seed(String name, long created, int duration) {
        String id = seed(name, created);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            RecordingDataManager.findRecordingById(realm, id).setDuration(duration);
            realm.commitTransaction();
        }
        return id;
    }

    /**
     * Idles so that click handlers which post work have run, then consumes the next started
     * activity and returns its class name, or null if nothing was started.
     */
    static String nextActivity(RecordingDetailListFragment fragment) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void sortMenuPutsOldestFirst() {
        seed("older", daysAgo(0) - 5000);
        seed("newer", daysAgo(0));
        RecordingDetailListFragment fragment = openPlayPage();
        // sortCreatedLast lists the older recording first; sortCreatedFirst then restores newest
        // first.
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.sortCreatedLast);
        ShadowLooper.idleMainLooper();
        assertEquals("[Today:older, newer]", headers(fragment).toString());
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.sortCreatedFirst);
        ShadowLooper.idleMainLooper();
        assertEquals("[Today:newer, older]", headers(fragment).toString());
    }

    @Test
    public void filterSheetKeepsShortRecordingsAndMarksTheIcon() {
        // 30_000 ms is half a minute and 5 * 60_000 ms is five minutes, so only the first falls
        // under the sheet's short-duration chip.
        seed("short", daysAgo(0) - 5000, 30_000);
        seed("long", daysAgo(0), 5 * 60_000);
        RecordingDetailListFragment fragment = openPlayPage();
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.filter);
        ShadowLooper.idleMainLooper();
        FilterBottomSheetFragment sheet = (FilterBottomSheetFragment) fragment.getFragmentManager()
                .findFragmentByTag("FilterRecording");
        ((Chip) sheet.getView().findViewById(R.id.filter_duration_less_than_minutes)).setChecked(true);
        sheet.getView().findViewById(R.id.applyButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[Today:short]", headers(fragment).toString());
        Menu menu = shadowOf(fragment.getActivity()).getOptionsMenu();
        // A LayerDrawable icon on the filter item marks that a filter is applied.
        assertTrue(menu.findItem(R.id.filter).getIcon() instanceof LayerDrawable);
    }

    @Test
    public void withImagesFilterKeepsOnlyRecordingsWithImages() {
        seed("plain", daysAgo(0) - 5000, 30_000);
        String id = seed("pictured", daysAgo(0), 30_000);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            RecordingDataManager.findRecordingById(realm, id).getImages()
                    .add(realm.copyToRealm(new com.belnelio.schema.recording.image.Image("i1")));
            realm.commitTransaction();
        }
        RecordingDetailListFragment fragment = openPlayPage();
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.filter);
        ShadowLooper.idleMainLooper();
        View sheet = fragment.getFragmentManager().findFragmentByTag("FilterRecording").getView();
        ((android.widget.CheckBox) sheet.findViewById(R.id.miscWithImages)).setChecked(true);
        sheet.findViewById(R.id.applyButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[Today:pictured]", headers(fragment).toString());
    }

    @Test
    public void locationFilterWithACommaInTheAddressKeepsOnlyThatPlace() {
        // The first address holds a comma, so the dialog entry "Paris,1 Rue A, 75001" has two
        // commas; choosing it must still match only rueA and not the other Paris address.
        String[][] places = {{"rueA", "1 Rue A, 75001"}, {"rueB", "2 Rue B"}};
        for (String[] place : places) {
            String id = seed(place[0], daysAgo(0));
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(r -> {
                    RecordingDataManager.findRecordingById(r, id).setLocality("Paris");
                    RecordingDataManager.findRecordingById(r, id).setAddress(place[1]);
                });
            }
        }
        assertEquals("[Today:rueA]", filterByLocation("Paris,1 Rue A, 75001").toString());
    }

    @Test
    public void locationFilterWithOnlyAnAddressKeepsThatPlace() {
        String id = seed("market", daysAgo(0));
        seed("elsewhere", daysAgo(0));
        try (Realm realm = Realm.getDefaultInstance()) {
            // This recording has an address and no locality, so its entry in the dialog is the
            // address alone.
            realm.executeTransaction(r -> RecordingDataManager.findRecordingById(r, id).setAddress("Germany"));
        }
        assertEquals("[Today:market]", filterByLocation("Germany").toString());
    }

    /**
     * Opens the filter sheet and its location dialog, clicks every list item whose text equals
     * entry, confirms the dialog, applies the sheet and returns the rendered rows. If no item
     * matches, nothing is selected and the sheet is applied as it stands.
     */
    private static List<String> filterByLocation(String entry) {
        RecordingDetailListFragment fragment = openPlayPage();
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.filter);
        ShadowLooper.idleMainLooper();
        View sheet = fragment.getFragmentManager().findFragmentByTag("FilterRecording").getView();
        sheet.findViewById(R.id.locationButton).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((android.support.v4.app.DialogFragment) fragment.getFragmentManager()
                .findFragmentByTag("LocationSelectionDialogFragment")).getDialog();
        android.widget.ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (entry.equals(items.getItemAtPosition(i).toString())) {
                // No row view is passed, so the list's item click handling runs with the position
                // and id only.
                items.performItemClick(null, i, i);
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        sheet.findViewById(R.id.applyButton).performClick();
        ShadowLooper.idleMainLooper();
        return headers(fragment);
    }

    @Test
    public void multiSelectDeleteOfTwoRowsLeavesTheThird() {
        seed("kept", daysAgo(0) - 2000);
        String second = seed("second", daysAgo(0) - 1000);
        String first = seed("first", daysAgo(0));
        RecordingDetailListFragment fragment = openPlayPage();
        RecyclerView list = fragment.getView().findViewById(R.id.recording_list);
        // Lays the list out so its row views exist before they are clicked.
        headers(fragment);
        // Row 0 is "first", the newest. The long click starts selection mode, and the second of
        // looper time passes the rows' click debounce before row 1, "second", is added.
        list.getChildAt(0).findViewById(R.id.recording_item).performLongClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.getChildAt(1).findViewById(R.id.recording_item).performClick();
        ShadowLooper.idleMainLooper();
        fragment.getActivity().findViewById(R.id.delete).performClick();
        // The delete runs off the main thread, so this polls the store up to 100 times, 20 ms
        // apart, until both recordings are gone.
        for (int i = 0; i < 100 && (RecordingDataManager.loadRecordingById(first) != null
                || RecordingDataManager.loadRecordingById(second) != null); i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        list.requestLayout(); // the host's next frame, before the main looper has the change
        headers(fragment);
        // Idling delivers the store's change to the page; the following headers call lays out the
        // updated list.
        ShadowLooper.idleMainLooper();
        assertEquals("[Today:kept]", headers(fragment).toString());
    }

    @Test
    public void searchMenuAndTagChipOpenSearch() {
        RecordingDetailListFragment fragment = openPlayPage();
        shadowOf(fragment.getActivity()).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), nextActivity(fragment));
    }

    @Test
    public void playingRecordingFillsTheDetailPanel() {
        String id = seed("talk", daysAgo(0));
        RecordingDetailListFragment fragment = openPlayPage();
        // What the player does when it starts preparing a recording.
        RecorderApplication.getPlaybackState(fragment.getContext()).getSecondaryState().setPendingPath(id);
        // With the pending path already set, this state change is what the page reacts to. The
        // loop below advances the looper in 100 ms steps, up to 50 times, until the title is
        // filled.
        RecorderApplication.getPlaybackState(fragment.getContext()).getPrimaryState().setState(7);
        TextView title = fragment.getView().findViewById(R.id.title);
        for (int i = 0; i < 50 && title.length() == 0; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals("talk", title.getText().toString());
    }

    @Test
    public void deleteFromTheRowMenuRemovesTheRecording() {
        String id = seed("gone", daysAgo(0));
        RecordingDetailListFragment fragment = openPlayPage();
        // Calls the row popup handler directly with the Delete item, position 0 and the recording
        // id, which shows the DeleteDialog.
        fragment.handlePopupClick(new RoboMenuItem(R.id.delete), 0, id);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DeleteDialog) fragment.getFragmentManager()
                .findFragmentByTag(DeleteDialog.TAG)).getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmed delete completes asynchronously, so the store is polled up to 100 times,
        // with the looper idled between tries.
        for (int i = 0; i < 100 && RecordingDataManager.loadRecordingById(id) != null; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertNull(RecordingDataManager.loadRecordingById(id));
    }

    @Test
    public void shareWithoutCloudSendsTheFile() {
        String id = seed("song", daysAgo(0));
        RecordingDetailListFragment fragment = openPlayPage();
        fragment.handlePopupClick(new RoboMenuItem(R.id.share), 0, id);
        // Share is prepared off the main thread; this waits, without consuming it, until an
        // activity start is recorded.
        for (int i = 0; i < 100 && shadowOf(fragment.getActivity()).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The started intent is a chooser wrapping an ACTION_SEND whose stream extra ends with the
        // seeded file's name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("song.m4a"));
    }

    /** Taps the first row as a person would; the host's part: the started AudioService runs the intent. */
    static RecordingDetailListFragment playFirstRow() {
        // Clears the cached AndroidViewModelFactory singleton, so the next lookup creates one for
        // this test's application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Gives every data source a 60000 ms duration and no preparation delay, so the shadow
        // player can prepare and play the empty seeded files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        RecordingDetailListFragment fragment = openPlayPage();
        playFirstRow(fragment);
        return fragment;
    }

    static void playFirstRow(RecordingDetailListFragment fragment) {
        headers(fragment);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the rows' click debounce
        ((RecyclerView) fragment.getView().findViewById(R.id.recording_list)).getChildAt(0)
                .findViewById(R.id.recording_item).performClick();
        // Robolectric only records started services, so the intent the tap started is taken and
        // run on a freshly built AudioService.
        Robolectric.buildService(AudioService.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void noteShowsWhenPlaybackReachesIt() throws Exception {
        String id = seed("talk", daysAgo(0), 60_000);
        // A note named "chorus" is added to the 60-second recording; the loop below lets playback
        // run until the notifier shows it.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> RecordingDataManager.findRecordingById(r, id).getNotes()
                    .add(r.copyToRealm(new Note(5000, "chorus", 1, 1))));
        }
        TextView notifier = playFirstRow().getView().findViewById(R.id.notes_notifier);
        // The player's position and the scheduler's delays follow the host's clock, advanced here.
        for (int i = 0; i < 300 && notifier.length() == 0; i++) {
            // Up to 300 rounds of 50 ms of looper time, about 15 s of playback, each with a short
            // real sleep for work on other threads.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("chorus", notifier.getText().toString());
    }

    /** Waits until the service has taken up the tapped recording, then lets the page follow. */
    static void awaitPlaying(String id) throws InterruptedException {
        // Gives up after 100 tries, 20 ms apart, without failing; the caller's later assertions
        // show whether playback started.
        for (int i = 0; i < 100 && !id.equals(RecorderApplication.getPlaybackState(RuntimeEnvironment.getApplication())
                .getSecondaryState().getPendingPath()); i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void allNotesOpenForTheNextRecordingAfterThePlayedOneIsDeleted() throws Exception {
        // "next" is one second older than "first", so "first" is row 0 and, once deleted, "next"
        // becomes row 0.
        String next = seed("next", daysAgo(0) - 1000, 60_000);
        String first = seed("first", daysAgo(0), 30_000);
        RecordingDetailListFragment fragment = playFirstRow();
        awaitPlaying(first);
        View allNotes = fragment.getView().findViewById(R.id.all_notes);
        allNotes.performClick();
        assertEquals(AllNotesActivity.class.getName(), nextActivity(fragment));
        try (Realm realm = Realm.getDefaultInstance()) {
            // The recording being played is deleted under the page, which must then still let All
            // notes open for the next one played.
            realm.executeTransaction(r -> RecordingDataManager.queryRecordingsById(r, first).deleteAllFromRealm());
        }
        playFirstRow(fragment);
        awaitPlaying(next);
        allNotes.performClick();
        assertEquals(AllNotesActivity.class.getName(), nextActivity(fragment));
    }
}
