/*
 * Shows the About Us screen: a welcome line with the app's version name, an optional survey card,
 * a background bitmap and cards that open social pages, help and the privacy policy. onCreate
 * binds the views first, then registers a layout listener for the background and asks the survey
 * manager for a survey. The manager's callback either shows the card or hides it together with its
 * header. Tapping the card starts the survey for a result under SURVEY, and onActivityResult logs
 * whether it came back OK. Menu items send a support email, open billing, share the app or close
 * the screen.
 */
package com.belnelio.recorder.features.nonessential;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.help.HelpActivity;
import com.belnelio.recorder.features.subscription.BillingActivity;
import com.belnelio.recorder.features.survey.SurveyActivity;
import com.belnelio.recorder.features.survey.SurveyManager;
import com.belnelio.recorder.features.survey.objects.Survey;
import com.belnelio.recorder.features.tutorial.WhatsNewActivity;
import com.belnelio.recorder.ui.widget.GreyRelativeLayout;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ImageUtils;
import com.belnelio.recorder.utils.IntentUtils;
import com.belnelio.recorder.utils.LocaleUtils;
import com.belnelio.recorder.utils.PrivacyPolicy;
import com.belnelio.recorder.utils.ShareUtils;
import com.belnelio.recorder.utils.VersionUtils;

/**
 * About Us UI
 */
public class AboutUsActivity extends Activity
{
	/**
	 * Request code for the survey screen. onActivityResult matches it to log survey outcomes and
	 * hands every other code to the superclass.
	 */
	private static final int SURVEY = 101;

	@BindView(R.id.activity_about_us_new_version_details)
	TextView newVersionDetailsTextView;

	@BindView(R.id.activity_store_rl)
	GreyRelativeLayout greyRelativeLayout;

	@BindView(R.id.activity_about_us_survey_cardview)
	View surveyCardView;

	@BindView(R.id.activity_about_us_survey_title)
	TextView surveyTitleTextView;

	@BindView(R.id.activity_about_us_survey_description)
	TextView surveyDescriptionTextView;

	@BindView(R.id.activity_about_us_share_feedback)
	TextView surveyHeaderTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// Binding has to follow setContentView, because the bound fields used below and by the
		// survey and background code stay null until then.
		ButterKnife.bind(this);

		getActionBar().setTitle(getString(R.string.activity_about_us_title));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The localized template is filled with the version name using the app's own locale rather
		// than the device default.
		newVersionDetailsTextView.setText(String.format(LocaleUtils.getLocale(this),
				getString(R.string.welcome_to_new_version),
				VersionUtils.getVersionName(this)));

		// The background waits for a layout pass because its target is sized from the layout's
		// width and height, which are zero before layout.
		registerLayoutListener();
		loadSurvey();
	}

	private void loadSurvey()
	{
		RecorderApplication.getComponent(this).getSurveyManager().get()
				.getSurveyPerma(new SurveyManager.OnSurveyDeterminedListener()
				{
					@Override
					public void onSurveyDetermined(@Nullable final Survey survey)
					{
						// A null survey and a disabled survey both hide the card, so the survey
						// section appears only for an enabled one.
						if (survey != null && survey.isEnabled())
						{
							showSurvey(survey);
						}
						else
						{
							hideSurvey();
						}
					}
				});
	}

	private void showSurvey(final Survey survey)
	{
		RecorderApplication.getAnalytics(this).logEvent(this, "survey_au_show_prompt",
				null);
		surveyTitleTextView.setText(survey.getTitle());
		surveyDescriptionTextView.setText(survey.getMessage());

		surveyCardView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				RecorderApplication.getAnalytics(AboutUsActivity.this)
						.logEvent(AboutUsActivity.this, "survey_au_prompt_click", null);
				// Started for a result under SURVEY, so the outcome can be logged when the survey
				// screen returns.
				SurveyActivity.startForResult(AboutUsActivity.this,
						survey.getSurveyLink(), SURVEY);
			}
		});

		surveyHeaderTextView.setVisibility(View.VISIBLE);
		surveyCardView.setVisibility(View.VISIBLE);
	}

	private void hideSurvey()
	{
		surveyHeaderTextView.setVisibility(View.GONE);
		surveyCardView.setVisibility(View.GONE);
	}

	private void registerLayoutListener()
	{
		// The listener is not removed here, so loadBackground runs on every global layout pass of
		// the tree, not just the first.
		greyRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						loadBackground();
					}
				});
	}


	private void loadBackground()
	{
		int resId = ImageUtils.getBackgroundResId(this);
		Glide.with(this).load(resId)
				.asBitmap()
				.into(createBackgroundTarget());
	}

	@NonNull
	private SimpleTarget<Bitmap> createBackgroundTarget()
	{
		// The target is sized from the layout's current size, so Glide decodes the bitmap to fit
		// it. This relies on layout having already run, which the global layout listener provides.
		return new SimpleTarget<Bitmap>(greyRelativeLayout.getWidth(),
				greyRelativeLayout.getHeight())
		{
			@Override
			public void onResourceReady(Bitmap resource,
					GlideAnimation<? super Bitmap> glideAnimation)
			{
				greyRelativeLayout.setBitmap(resource);
				// invalidate makes the layout draw again with the new bitmap.
				greyRelativeLayout.invalidate();
			}
		};
	}

	@OnClick(R.id.activity_about_us_new_version_details)
	public void newVersionTextViewOnClick(View view)
	{
		startActivity(new Intent(this, WhatsNewActivity.class));
	}

	@OnClick(R.id.activity_about_us_gplus_cardview)
	public void gplusOnClick(View view) {
		AnalyticsUtils.logEvent(this, "aboutUsGplus");
		IntentUtils.openUrl(this, "https://social.example/community");
	}

	@OnClick(R.id.activity_about_us_facebook_cardview)
	public void facebookOnClick(View view) {
		AnalyticsUtils.logEvent(this, "aboutUsFacebook");
		IntentUtils.openUrl(this, "https://social.example/page");
	}

	@OnClick(R.id.activity_about_us_twitter_cardview)
	public void twitterOnClick(View view) {
		AnalyticsUtils.logEvent(this, "aboutUsTwitter");
		IntentUtils.openUrl(this, "https://social.example/profile");
	}

	@OnClick(R.id.activity_about_us_contactus_cardview)
	public void helpCenterOnClick(View view) {
		HelpActivity.start(this);
	}

	@OnClick(R.id.activity_about_us_privacy_policy_cardview)
	public void privacyPolicyOnClick(View view) {
		PrivacyPolicy.openPrivacyPolicy(this);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// Each handled item logs an analytics event before acting, and home closes the screen.
		switch (item.getItemId())
		{
			case R.id.menu_activity_aboutus_email:
				AnalyticsUtils.logEvent(this, "aboutUsEmail");
				ShareUtils.sendSupportEmail(this);
				break;
			case R.id.menu_activity_aboutus_store:
				AnalyticsUtils.logEvent(this, "aboutUsStore");
				BillingActivity.start(this, BillingActivity.Source.SETTINGS);
				break;
			case R.id.menu_activity_aboutus_share:
				AnalyticsUtils.logEvent(this, "aboutUsShare");
				ShareUtils.share(this);
				break;
			case android.R.id.home:
				finish();
				break;
		}
		// True is returned for every item, including ones the switch does not match, so none is
		// passed on to the superclass.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_activity_aboutus, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case SURVEY:
				// Any result other than RESULT_OK, including a cancel, is logged as not ok.
				if (resultCode == RESULT_OK)
				{
					RecorderApplication.getAnalytics(this)
							.logEvent(this, "survey_au_returned_activity_ok", null);
				}
				else
				{
					RecorderApplication.getAnalytics(this)
							.logEvent(this, "survey_au_returned_activity_not_ok", null);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
