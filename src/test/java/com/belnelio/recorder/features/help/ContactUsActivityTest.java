/*
 * Drives ContactUsActivity's submit button through a bad email and then missing terms, checking
 * each field error and that the progress form stays visible. The second test opens
 * HelpSingleRequestCommentsActivity, feeds its file picker a URI with no extension, and expects
 * the upload-failure toast.
 */
package com.belnelio.recorder.features.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belnelio.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 45: the contact form refuses a bad email, then asks for the terms before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Test
    public void badEmailThenMissingTermsAreRefused() {
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.content_contact_us_email);
        CheckBox terms = activity.findViewById(R.id.content_contact_us_agree_terms);
        ((EditText) activity.findViewById(R.id.content_contact_us_description)).setText("It crashes");
        email.setText("not-an-email");
        activity.findViewById(R.id.activity_contact_us_submit).performClick();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.content_contact_us_progress_form).getVisibility());
        // String.valueOf turns a missing error into the text "null", so the assertion fails with a
        // message instead of a NullPointerException.
        assertEquals(activity.getString(R.string.please_enter_valid_email), String.valueOf(email.getError()));

        // A valid email with the terms box still unchecked leaves the terms as the only refused
        // field.
        email.setText("me@example.com");
        activity.findViewById(R.id.activity_contact_us_submit).performClick();
        assertEquals(activity.getString(R.string.agree_to_terms_conditions), String.valueOf(terms.getError()));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.content_contact_us_progress_form).getVisibility());
    }

    @Test
    public void pickedFileWithoutExtensionGoesToUpload() {
        // With the permission already granted, requestStoragePermission goes on to start the
        // picker, whose intent is read below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HelpSingleRequestCommentsActivity activity = Robolectric.buildActivity(HelpSingleRequestCommentsActivity.class,
                new Intent().putExtra("key_request_id", "1")).setup().get();
        activity.requestStoragePermission();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/notes")));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.could_not_upload), ShadowToast.getTextOfLatestToast());
    }
}
