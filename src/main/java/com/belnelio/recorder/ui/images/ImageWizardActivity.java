/*
 * Runs a two-page image wizard for one recording, opened either from a context menu or from the
 * recorder page. The static start methods put an id, a starting time, a duration, a from code and
 * either a parcelable image list or a string into an intent. onCreate picks a handler by that
 * code, and the handler copies the values into static fields of RecorderApplication, sets the
 * static started flag, and may load images into the first page. All of this state is static, so
 * copyImagesAndReset clears it and drops the flag once the images are copied.
 */
package com.belnelio.recorder.ui.images;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.audio.core.objects.ImageDetailsList;
import com.belnelio.recorder.audio.core.objects.MomentDetails;
import com.belnelio.recorder.events.ActionBarRefreshEvent;
import com.belnelio.recorder.events.ImageWizardEvent;
import com.belnelio.recorder.events.NoImagesEvent;
import com.belnelio.recorder.events.PageSelectEvent;
import com.belnelio.recorder.ui.RecorderBaseActivity;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.base.image.ImageCopyService;

import java.util.ArrayList;

import de.a.a.c_2;

public class ImageWizardActivity extends RecorderBaseActivity
{
	public static String KEY_FROM = "key_from";
	public static String KEY_ID = "key_id";
	public static String KEY_STARTING_TIME = "key_startingTime";
	public static String KEY_DURATION = "key_duration";

	public static String KEY_IMAGE_DETAILS_LIST = "key_imageDetailsList";
	public static String KEY_IMAGE_DETAILS_LIST_STRING = "key_imageDetailsList_string";

	// Set once the intent data has been loaded; cleared again after the images are copied.
	private static boolean started = false;

	/**
	 * Swiping is off by default in this pager type, so pages change only through code such as
	 * onBackPressed.
	 */
	ImageWizardViewPager pager;
	private ImageWizardPagerAdapter pagerAdapter;
	private LinearLayout navigationLayout;
	Button button1, button2;
	private View.OnClickListener pageClickListener;

	int defaultFrom = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_imagewizard);
		getActionBar().setTitle(getString(R.string.fragment_image_wizard_activity_title));
		getActionBar().setDisplayHomeAsUpEnabled(true);


		// Each new activity starts with an empty pending list and replaces whatever a previous run
		// left in RecorderApplication.
		ArrayList<MomentDetails> list = new ArrayList<MomentDetails>();
		RecorderApplication.pendingImageDetails = new ImageDetailsList(list);

		pager = (ImageWizardViewPager) findViewById(R.id.activity_imagewizard_pager);
		navigationLayout = (LinearLayout) findViewById(R.id.activity_imagewizard_navigation_linearlayout);
		button1 = (Button) findViewById(R.id.activity_imagewizard_button1);
		button2 = (Button) findViewById(R.id.activity_imagewizard_button2);

		pagerAdapter = new ImageWizardPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		// The listeners get this activity so they can reach the pager and the buttons.
		pager.setOnPageChangeListener(new WizardPageChangeListener(this));

		button1.setOnClickListener(new Button1ClickListener(this));
		pageClickListener = new Button2ClickListener(this);
		button2.setOnClickListener(pageClickListener);

		// Only code 1 selects the context-menu path; 2, a missing extra or any other value falls
		// through to the recorder path.
		int from = getIntent().getIntExtra(KEY_FROM, 2);

		switch (from)
		{
			case 1:
				AnalyticsTracker.trackEvent(this, "imageWizardActivityFromContextMenu");
				handleContextMenuIntent(getIntent());
				break;
			default:
				AnalyticsTracker.trackEvent(this, "imageWizardActivityFromRecorderPage");
				handleRecorderIntent(getIntent());
				break;
		}
	}

	/**
	 * Returns true only when the current details, their moments list and at least one moment all
	 * exist; a null at any level gives false.
	 */
	public static boolean hasImages() {
		final boolean b = RecorderApplication.currentImageDetails != null
				&& RecorderApplication.currentImageDetails.moments != null
				&& RecorderApplication.currentImageDetails.moments.size() > 0;
		return b;
	}

	private static Intent createIntent(Context context) {
		return new Intent(context, ImageWizardActivity.class);
	}

	/**
	 * Sends the image details as a string rather than a parcelable list, so the context-menu
	 * handler takes its string branch.
	 */
	public static void startFromContextMenu(
			Context context,
			int id,
			long startingTime,
			long duration,
			String imageDetailsString) {
		final Intent intent = createIntent(context);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_STARTING_TIME, startingTime);
		intent.putExtra(KEY_DURATION, duration);
		intent.putExtra(KEY_FROM, 1);
		intent.putExtra(KEY_IMAGE_DETAILS_LIST_STRING, imageDetailsString);
		context.startActivity(intent);
	}

	public static void startFromRecorderPage(
			Context context,
			int id,
			ImageDetailsList imageDetailsList,
			long startingTime,
			long duration) {
		final Intent intent = createIntent(context);
		intent.putExtra(KEY_ID, id);
		intent.putExtra(KEY_STARTING_TIME, startingTime);
		intent.putExtra(KEY_IMAGE_DETAILS_LIST, imageDetailsList);
		intent.putExtra(KEY_DURATION, duration);
		intent.putExtra(KEY_FROM, 2);
		context.startActivity(intent);
	}

	private void handleRecorderIntent(Intent intent)
	{
		// Missing extras become -1 for id and starting time and 0 for duration, and these values
		// are still written to RecorderApplication.
		int id = intent.getIntExtra(KEY_ID, -1);

		long startingTime = intent.getLongExtra(KEY_STARTING_TIME, -1);
		ImageDetailsList imageDetailsList = intent.getExtras().getParcelable(KEY_IMAGE_DETAILS_LIST);
		long duration = intent.getLongExtra(KEY_DURATION, 0);

		// imagesAvailable becomes true only when a list arrived; otherwise it keeps its earlier
		// value.
		if (imageDetailsList != null)
		{
			RecorderApplication.currentImageDetails = imageDetailsList;
			RecorderApplication.imagesAvailable = true;
		}

		RecorderApplication.recordId = id;
		RecorderApplication.duration = duration;
		RecorderApplication.lastDuration = duration;
		RecorderApplication.startingTime = startingTime;

		started = true;

		if (pagerAdapter != null && imageDetailsList != null)
		{
			// The first page is cast to ImageWizardFragment; if it is waiting with pendingLoad
			// set, it loads now from the static fields set just above.
			ImageWizardFragment fragment = (ImageWizardFragment) pagerAdapter.getItem(0);

			if (fragment.pendingLoad)
				fragment.loadImages();
		}

		c_2.a().e(new ImageWizardEvent(0));
	}

	private void handleContextMenuIntent(Intent intent) {
		final int id = intent.getIntExtra(KEY_ID, -1);

		// A real id clears the flag so the intent is always processed. With id -1 and started
		// already true, for example on a second launch with no id, nothing below runs and the
		// earlier static values stay.
		if (id != -1) {
			started = false;
		}

		if (!started)
		{
			RecorderApplication.imagesAvailable = false;

			final ImageDetailsList imageDetailsList = intent.getExtras().getParcelable(KEY_IMAGE_DETAILS_LIST);
			final long duration = intent.getLongExtra(KEY_DURATION, 0);
			final int from = intent.getIntExtra(KEY_FROM, -1);

			final long startingTime = intent.getLongExtra(KEY_STARTING_TIME, -1);
			final String imageDetailsString = intent.getStringExtra(KEY_IMAGE_DETAILS_LIST_STRING);

			// A parcelable list takes priority; the string is stored only when no list is present,
			// and currentImageDetails is then left as it was.
			if (imageDetailsList != null)
				RecorderApplication.currentImageDetails = imageDetailsList;
			else if (imageDetailsString != null)
				RecorderApplication.imageDetailsString = imageDetailsString;

			RecorderApplication.recordId = id;
			RecorderApplication.duration = duration;
			RecorderApplication.lastDuration = duration;
			RecorderApplication.startingTime = startingTime;

			started = true;

			if (imageDetailsList != null)
				RecorderApplication.imagesAvailable = true;
			else if (imageDetailsString != null)
				RecorderApplication.imagesAvailable = true;

			if (pagerAdapter != null && imageDetailsList != null)
			{
				ImageWizardFragment fragment = (ImageWizardFragment) pagerAdapter.getItem(0);

				if (fragment.pendingLoad)
					fragment.loadImages();
			}

			c_2.a().e(new ImageWizardEvent(0));
		}
	}

	/**
	 * Needs currentImageDetails with at least one moment, because the path of the first moment is
	 * passed to the copy; a null or empty list throws before anything is reset.
	 */
	public void copyImagesAndReset()
	{
		ImageCopyService.copyImages(
				this,
				RecorderApplication.recordId,
				RecorderApplication.pendingImageDetails,
				RecorderApplication.currentImageDetails,
				RecorderApplication.currentImageDetails.moments.get(0).path);

		// Clearing these statics and started lets the next launch of either handler start from
		// scratch.
		RecorderApplication.imagesAvailable = false;
		RecorderApplication.currentImageDetails = null;
		RecorderApplication.pendingImageDetails = null;
		RecorderApplication.imageDetailsString = null;
		RecorderApplication.recordId = -1;
		RecorderApplication.startingTime = -1;
		RecorderApplication.imageCopyPath = null;

		// Resetting flag preset
		RecorderApplication.resetFlags.set(0, true);
		RecorderApplication.resetFlags.set(1, true);

		started = false;
	}

	public void onEventMainThread(PageSelectEvent event)
	{
		// Nothing to do on page selection.
	}

	public void onEventMainThread(ActionBarRefreshEvent event)
	{
		// The second button's colour shows whether any images exist; with none, a NoImagesEvent
		// also goes to c_2.a().e.
		if (hasImages()) {
			button2.setTextColor(getResources().getColor(R.color.preferenceColorPrimaryDark));
		} else {
			button2.setTextColor(getResources().getColor(R.color.textColor));
			c_2.a().e(new NoImagesEvent());
		}

		c_2.a().a(ActionBarRefreshEvent.class);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				AnalyticsTracker.trackEvent(this, "imageWizardActivityUp");
				finish();
				break;
		}

		// Returns true for every item, handled or not.
		return true;
	}

	@Override
	public void onBackPressed()
	{
		boolean finish = true;

		if (pager != null)
		{
			AnalyticsTracker.trackEvent(this, "imageWizardActivityBack", pager.getCurrentItem());

			// On page 1 the back key returns to page 0 and keeps the activity open; on page 0 it
			// closes.
			if (pager.getCurrentItem() == 1)
			{
				pager.setCurrentItem(0);
				finish = false;
			}
		}
		else
		{
			finish = true;
		}

		if (finish)
			finish();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		AnalyticsTracker.endSession(this, this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		AnalyticsTracker.startSession(this, this);
	}
}
