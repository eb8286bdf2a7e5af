/*
 * Binds the contact form's views into ContactUsActivity's fields and routes submit clicks to
 * submitOnClick. The constructor assigns every field and wires the button; unbind later clears the
 * same fields and the listener, and it may run only once.
 */
package com.belnelio.recorder.features.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.belnelio.recorder.R;

/**
 * Fills the activity's fields from the layout and wires the submit button. Each required lookup
 * throws if its id is absent or the view has the wrong type.
 */
public class ContactUsActivity_ViewBinding<T extends ContactUsActivity> implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View submitButton;

  @UiThread
  public ContactUsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The string passed with each lookup names the field in the error thrown when the view is
    // missing.
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.content_contact_us_name, "field 'nameEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.content_contact_us_email, "field 'emailEditText'", EditText.class);
    target.descriptionEditText = Utils.findRequiredViewAsType(source, R.id.content_contact_us_description, "field 'descriptionEditText'", EditText.class);
    target.attachLogsCheckBox = Utils.findRequiredViewAsType(source, R.id.content_contact_us_attach_logs, "field 'attachLogsCheckBox'", CheckBox.class);
    target.attachSettingsCheckBox = Utils.findRequiredViewAsType(source, R.id.content_contact_us_attach_settings, "field 'attachSettingsCheckBox'", CheckBox.class);
    target.attachDbCheckBox = Utils.findRequiredViewAsType(source, R.id.content_contact_us_attach_db, "field 'attachDbCheckBox'", CheckBox.class);
    target.agreeTermsCheckBox = Utils.findRequiredViewAsType(source, R.id.content_contact_us_agree_terms, "field 'agreeTermsCheckBox'", CheckBox.class);
    // progressLayout and form are bound as plain View, so any view type in the layout is accepted.
    target.progressLayout = Utils.findRequiredView(source, R.id.content_contact_us_progress_layout, "field 'progressLayout'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.content_contact_us_progressbar, "field 'progressBar'", ProgressBar.class);
    target.form = Utils.findRequiredView(source, R.id.content_contact_us_progress_form, "field 'form'");
    target.status = Utils.findRequiredViewAsType(source, R.id.content_contact_us_status, "field 'status'", TextView.class);
    submitButton = Utils.findRequiredView(source, R.id.activity_contact_us_submit, "method 'submitOnClick'");
    // The debouncing listener ignores a second click that arrives before the first is handled, so
    // a double tap sends one submission.
    submitButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.submitOnClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, since target is already null.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEditText = null;
    target.emailEditText = null;
    target.descriptionEditText = null;
    target.attachLogsCheckBox = null;
    target.attachSettingsCheckBox = null;
    target.attachDbCheckBox = null;
    target.agreeTermsCheckBox = null;
    target.progressLayout = null;
    target.progressBar = null;
    target.form = null;
    target.status = null;

    // Detaching the listener stops the button from calling an unbound activity.
    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
