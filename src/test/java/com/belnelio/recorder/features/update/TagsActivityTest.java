/*
 * Robolectric tests of the tags screen. One test creates a tag through the add button and
 * AddUpdateTagDialog, then renames and deletes it through the row's popup menu. It waits on Realm
 * counts after each step because the writes land asynchronously. The other test checks that a stop
 * and restart leaves one item decoration on the list, and host and waitFor are shared with other
 * test classes.
 */
package com.belnelio.recorder.features.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.RecordingDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import io.realm.Realm;

/** Job 31: tags are created, renamed and deleted from the tags screen. */
@RunWith(RobolectricTestRunner.class)
public class TagsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A screen of the app to start others from, as the app starts them from its own screens. */
    public static android.app.Activity host() {
        // Each call builds and fully sets up a new TagsActivity.
        return Robolectric.buildActivity(TagsActivity.class).setup().get();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper before each sleep so
     * posted results are delivered; the final assertion fails the test if the condition never
     * held.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertEquals(true, done.getAsBoolean());
    }

    /**
     * Counts the stored tags found by this name, using a fresh Realm instance that the try block
     * closes.
     */
    private static long tags(String name) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return RecordingDataManager.queryTagsByName(realm, name).size();
        }
    }

    /**
     * Idles so the dialog fragment is shown, types the name into its field and presses the
     * positive button; the dialog must already have been requested.
     */
    private static void submit(TagsActivity activity, String name) {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((AddUpdateTagDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(AddUpdateTagDialog.TAG)).getDialog();
        EditText field = dialog.findViewById(R.id.tag_name);
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search that returns the first ListView in the view tree, or null when there is
     * none.
     */
    private static android.widget.ListView find(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks an item (0 rename, 1 delete) from the row's option menu. */
    private static void rowOption(TagsActivity activity, String name, int option) {
        ShadowLooper.idleMainLooper(); // the list's change notification is posted after the write
        RecyclerView list = activity.findViewById(R.id.tags_list);
        // The list has no window, so it is measured and laid out by hand at 480 by 4000 pixels to
        // create its row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tagName)).getText())) {
                row.findViewById(R.id.options).performClick();
                ShadowLooper.idleMainLooper();
                // The options menu opens as a popup window, and its first ListView holds the menu
                // items.
                android.widget.ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
                // A view for the chosen item is taken from the adapter, so the click carries a
                // view as well as the position and id.
                items.performItemClick(items.getAdapter().getView(option, null, items), option, option);
                return;
            }
        }
        // Reached only when no laid-out row shows the name.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void createRenameAndDeleteATag() {
        TagsActivity activity = Robolectric.buildActivity(TagsActivity.class).setup().get();
        activity.findViewById(R.id.add_tag).performClick();
        submit(activity, "Lectures");
        waitFor(() -> tags("Lectures") == 1);
        // Option 0 reopens the add/update dialog on this tag, which submit then fills with the new
        // name.
        rowOption(activity, "Lectures", 0);
        submit(activity, "Talks");
        // A rename is expected to replace the old name rather than add a second tag.
        waitFor(() -> tags("Talks") == 1 && tags("Lectures") == 0);
        rowOption(activity, "Talks", 1);
        waitFor(() -> tags("Talks") == 0);
    }

    @Test
    public void returningToTheScreenKeepsOneRowSpacing() {
        ActivityController<TagsActivity> screen = Robolectric.buildActivity(TagsActivity.class).setup();
        // A full stop and restart of the screen; if its setup added the spacing decoration again
        // each time, the count would be 2.
        screen.pause().stop().restart().start().resume();
        RecyclerView list = screen.get().findViewById(R.id.tags_list);
        assertEquals(1, list.getItemDecorationCount());
    }
}
