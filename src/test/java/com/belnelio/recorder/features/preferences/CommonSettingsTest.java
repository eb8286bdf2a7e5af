/*
 * Before each test, storage and coarse-location permissions are granted, then the settings root is
 * opened and the common screen is reached through SettingsScreensTest.click; the activity,
 * fragment and Values are shared across the test. The tests cover the file-name format listener, a
 * contact-form submit after a format change, the location switch, and the directory dialog. The
 * .nomedia files in the chosen directory are created and removed off the main thread, which is why
 * await polls the file system instead of asserting at once.
 */
package com.belnelio.recorder.features.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.help.ContactUsActivity;
import com.belnelio.recorder.features.help.HelpSingleRequestCommentsActivity;
import com.belnelio.recorder.features.preferences.helper.CommonPreferenceHelper;
import com.belnelio.values.Values;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Job 34: file-name format, directory chooser, location and the .nomedia file. */
@RunWith(RobolectricTestRunner.class)
public class CommonSettingsTest {

    /**
     * These are replaced by open before every test, so no test sees another test's screen or
     * activity.
     */
    private BasePreferenceActivity activity;
    private CommonPreferenceFragment fragment;
    private Values values;

    @Before
    public void open() {
        // Permissions are granted before the activity is built, so the screen already has them
        // when it is first created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = Robolectric.buildActivity(BasePreferenceActivity.class).setup().get();
        values = RecorderApplication.getValues(activity);
        fragment = (CommonPreferenceFragment) SettingsScreensTest.click(activity, "common_setting");
    }

    /**
     * Polls at most 100 times at 50 ms each, about 5 s, and idles the main looper on every pass so
     * that callbacks posted by the background file work run; the final assert passes the path as
     * its message, which names the file whose existence was wrong.
     */
    private static void await(File file, boolean exists) throws InterruptedException {
        for (int i = 0; i < 100 && file.exists() != exists; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(file.getPath(), exists, file.exists());
    }

    @Test
    public void fileNameFormatIsStoredAndTheCustomOneAsksFirst() {
        // The entry value "2" must be stored as the int 2, and the summary must become formats[2].
        assertTrue(fragment.defaultFileNameFormatPreference.callChangeListener("2"));
        assertEquals(2, CommonPreferenceHelper.getFileNameFormat(values));
        String[] formats = activity.getResources().getStringArray(com.belnelio.recorder.R.array.name_formats);
        assertEquals(formats[2], fragment.defaultFileNameFormatPreference.getSummary());
        // The last entry of name_formats is refused by the listener (it returns false), so the
        // stored format stays at the earlier value of 2.
        assertFalse(fragment.defaultFileNameFormatPreference.callChangeListener(String.valueOf(formats.length - 1)));
        assertEquals(2, CommonPreferenceHelper.getFileNameFormat(values));
    }

    @Test
    public void aChosenFileNameFormatLeavesSettingsAttachableToARequest() throws Exception {
        // The format is changed first so that the settings attached to the request include a
        // non-default value; the test only checks that the submit reaches the comments screen.
        fragment.defaultFileNameFormatPreference.callChangeListener("2");
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ((EditText) contact.findViewById(R.id.content_contact_us_email)).setText("me@example.com");
        ((EditText) contact.findViewById(R.id.content_contact_us_description)).setText("It crashes");
        for (int id : new int[] {R.id.content_contact_us_attach_logs, R.id.content_contact_us_attach_settings,
                R.id.content_contact_us_agree_terms}) ((CheckBox) contact.findViewById(id)).setChecked(true);
        contact.findViewById(R.id.activity_contact_us_submit).performClick();
        Intent next = null;
        // Waits at most 200 × 50 ms, about 10 s; if no activity starts, next stays null and the
        // assert below fails comparing against null rather than throwing.
        for (int i = 0; i < 200 && (next = shadowOf(contact).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(HelpSingleRequestCommentsActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void locationIsOnUntilTurnedOff() {
        assertTrue(fragment.locationPreference.isChecked());
        fragment.locationPreference.performClick();
        // Each getBoolean default is the opposite of the expected value, so the assert passes only
        // if the click actually wrote the key.
        assertFalse(values.getBoolean("enableLocation", true));
        fragment.locationPreference.performClick();
        assertTrue(values.getBoolean("enableLocation", false));
    }

    @Test
    public void chosenDirectoryIsStoredWithANomediaFileThatTheSwitchRemoves() throws Exception {
        // The directory is stored and the screen is then left and reopened, so the new fragment
        // reads this base path instead of an earlier one.
        File base = new File(activity.getFilesDir(), "base");
        assertTrue(base.mkdirs());
        values.putString("directory", base.getPath());
        activity.onBackPressed();
        fragment = (CommonPreferenceFragment) SettingsScreensTest.click(activity, "common_setting");
        fragment.directoryPreference.performClick();
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("directoryDialog")).getDialog();
        // Clicking neutral and then positive leaves base/Skyro as the stored directory, as the
        // asserts below expect.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        File chosen = new File(base, "Skyro");
        assertEquals(chosen.getAbsolutePath(), values.getString("directory", ""));
        // The .nomedia file must appear both in the chosen directory and in its images subfolder.
        await(new File(chosen, ".nomedia"), true);
        await(new File(chosen, "images/.nomedia"), true);
        ShadowLooper.idleMainLooper();
        assertEquals(chosen.getAbsolutePath(), fragment.directoryPreference.getSummary());

        // Switching the option off must remove the top-level .nomedia file and leave the
        // preference unchecked.
        fragment.noMediaPreference.callChangeListener(false);
        await(new File(chosen, ".nomedia"), false);
        assertFalse(fragment.noMediaPreference.isChecked());
    }
}
