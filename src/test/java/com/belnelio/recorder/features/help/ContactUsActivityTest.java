package com.belnelio.recorder.features.help;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;

import com.belnelio.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(activity.getString(R.string.please_enter_valid_email), String.valueOf(email.getError()));

        email.setText("me@example.com");
        activity.findViewById(R.id.activity_contact_us_submit).performClick();
        assertEquals(activity.getString(R.string.agree_to_terms_conditions), String.valueOf(terms.getError()));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.content_contact_us_progress_form).getVisibility());
    }
}
