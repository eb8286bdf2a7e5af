/*
 * Wires the About Us activity to its layout. The constructor looks up each required view by id,
 * stores the typed views in the activity's fields and attaches debounced click listeners that
 * forward to the activity's handlers. Clickable views are also kept in private fields so unbind
 * can detach their listeners. unbind clears the activity's fields, removes the listeners and drops
 * the target, and a second call throws.
 */
package com.belnelio.recorder.features.nonessential;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;
import com.belnelio.recorder.ui.widget.GreyRelativeLayout;

public class AboutUsActivity_ViewBinding<T extends AboutUsActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Holds the same view object as newVersionDetailsTextView, kept so unbind can clear its listener
   * after the activity field is nulled.
   */
  private View newVersionDetailsView;

  private View gplusView;

  private View facebookView;

  private View twitterView;

  private View contactUsView;

  private View privacyPolicyView;

  @UiThread
  public AboutUsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string names
    // the field and method that need the view, for that error message.
    view = Utils.findRequiredView(source, R.id.activity_about_us_new_version_details, "field 'newVersionDetailsTextView' and method 'newVersionTextViewOnClick'");
    target.newVersionDetailsTextView = Utils.castView(view, R.id.activity_about_us_new_version_details, "field 'newVersionDetailsTextView'", TextView.class);
    newVersionDetailsView = view;
    // DebouncingOnClickListener ignores a rapid second tap, so a quick double tap runs the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.newVersionTextViewOnClick(clickedView);
      }
    });
    target.greyRelativeLayout = Utils.findRequiredViewAsType(source, R.id.activity_store_rl, "field 'greyRelativeLayout'", GreyRelativeLayout.class);
    // surveyCardView is looked up without a cast because its field is typed as plain View.
    target.surveyCardView = Utils.findRequiredView(source, R.id.activity_about_us_survey_cardview, "field 'surveyCardView'");
    target.surveyTitleTextView = Utils.findRequiredViewAsType(source, R.id.activity_about_us_survey_title, "field 'surveyTitleTextView'", TextView.class);
    target.surveyDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.activity_about_us_survey_description, "field 'surveyDescriptionTextView'", TextView.class);
    target.surveyHeaderTextView = Utils.findRequiredViewAsType(source, R.id.activity_about_us_share_feedback, "field 'surveyHeaderTextView'", TextView.class);
    // The social, help and privacy cards have no fields in the activity, so only a listener is
    // attached and the view kept for unbind.
    view = Utils.findRequiredView(source, R.id.activity_about_us_gplus_cardview, "method 'gplusOnClick'");
    gplusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.gplusOnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_about_us_facebook_cardview, "method 'facebookOnClick'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.facebookOnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_about_us_twitter_cardview, "method 'twitterOnClick'");
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.twitterOnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_about_us_contactus_cardview, "method 'helpCenterOnClick'");
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.helpCenterOnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_about_us_privacy_policy_cardview, "method 'privacyPolicyOnClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.privacyPolicyOnClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the views below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.newVersionDetailsTextView = null;
    target.greyRelativeLayout = null;
    target.surveyCardView = null;
    target.surveyTitleTextView = null;
    target.surveyDescriptionTextView = null;
    target.surveyHeaderTextView = null;

    // Listeners are cleared before the views are dropped, so the views no longer hold references
    // back to the activity through the handlers.
    newVersionDetailsView.setOnClickListener(null);
    newVersionDetailsView = null;
    gplusView.setOnClickListener(null);
    gplusView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;

    // Cleared last, so the guard above rejects any later call.
    this.target = null;
  }
}
