/*
 * Activity that runs a two-page wizard for choosing images for a recording and then confirming
 * them. It copies the recording id, times and any existing image list from the launching Intent
 * into an injected ImageState, which the buttons, page listener and event handlers all read and
 * write. The pager ignores touch unless made swipeable, so pages change only through the two
 * buttons and Back. Finishing on the second page passes the backup and edited lists to
 * ImageCopyService and then resets the ImageState. The inject call in onCreate must run before
 * anything touches imageState.
 */
package com.belnelio.recorder.features.images;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.events.AddImageDoneEvent;
import com.belnelio.recorder.analytics.events.AddImageStartEvent;
import com.belnelio.recorder.events.HidePhotosOnRecorderpageEvent;
import com.belnelio.recorder.events.ImageWizardUpdatedEvent;
import com.belnelio.recorder.events.MoveToPageEvent;
import com.belnelio.recorder.events.ShowAddImagesImageWizardEvent;
import com.belnelio.recorder.events.UpdateNextButtonEvent;
import com.belnelio.recorder.features.audio.objects.ImageDetailsList;
import com.belnelio.recorder.features.audio.objects.MomentDetails;
import com.belnelio.recorder.features.images.objects.ImageState;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.recorder.ui.old.EventFragmentActivity;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.base.image.ImageCopyService;

import java.util.ArrayList;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageWizardActivity extends EventFragmentActivity {


    /**
     * Extra names read by both Intent handlers. keyFrom selects which handler runs. keyDuration is
     * stored as createdAt and lastPosition, and keyStartingTime as updatedAt.
     */
    public static String keyFrom = "key_from";
    public static String keyId = "key_id";
    public static String keyStartingTime = "key_startingTime";
    public static String keyDuration = "key_duration";
    public static String keyImageDetailsList = "key_imageDetailsList";
    public static String keyImageDetailsListString = "key_imageDetailsList_string";
    /**
     * Static, so it is shared by every instance and outlives recreation of the activity. It is set
     * true once an Intent has been copied into imageState and reset by commitSelection.
     * handleContextMenuIntent uses it to skip reapplying an Intent that carries no id.
     */
    private static boolean intentConsumed = false;
    private View.OnClickListener rightButtonClickListener;
    /**
     * Set by the inject call in onCreate and read by the page listener, both button handlers, the
     * Intent handlers and the event subscribers.
     */
    @Inject
    ImageState imageState;
    private ImageWizardViewPager viewPager;
    private ImageWizardStateFragmentPagerAdapter pagerAdapter;
    private LinearLayout navigationLayout;
    private Button leftButton;
    private Button rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view.
        setContentView(R.layout.activity_imagewizard);

        // Must come before backupDetails is assigned below, because imageState is null until this
        // call.
        RecorderApplication.getComponent(this).inject(this);

        this.getActionBar().setTitle(getString(R.string.fragment_image_wizard_activity_title));

        // Enable the "Up" button for more consistent navigation by providing a
        // hierarchical flow.
        this.getActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<MomentDetails> list = new ArrayList<MomentDetails>();
        // Each wizard session starts with an empty backup list, which commitSelection later passes
        // to ImageCopyService alongside details.
        imageState.backupDetails = new ImageDetailsList(list);

        this.viewPager = (ImageWizardViewPager) this.findViewById(R.id.activity_imagewizard_pager);
        this.navigationLayout = (LinearLayout) this.findViewById(R.id.activity_imagewizard_navigation_linearlayout);
        this.leftButton = (Button) this.findViewById(R.id.activity_imagewizard_button1);
        this.rightButton = (Button) this.findViewById(R.id.activity_imagewizard_button2);

        // Instantiate a state adapter for the ViewPager
        this.pagerAdapter = new ImageWizardStateFragmentPagerAdapter(this.getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Posted on every page change so subscribers learn the new position: 0 is
                // selection and 1 is preview.
                EventBus.getDefault().post(new ImageWizardUpdatedEvent(position));

                // Only positions 0 and 1 exist, since the adapter's count is 2. Page 0 shows
                // Cancel/Next with the wizard title, and page 1 shows Previous/Finish with the
                // preview title.
                switch (position) {
                    case 0:
                        leftButton.setText(getString(android.R.string.cancel));
                        rightButton.setText(getString(R.string.fragment_image_wizard_activity_next));
                        ImageWizardActivity.this.getActionBar().setTitle(getString(R.string.fragment_image_wizard_activity_title));
                        break;
                    case 1:
                        leftButton.setText(getString(R.string.fragment_image_wizard_activity_previous));
                        rightButton.setText(getString(R.string.fragment_image_wizard_activity_finish));
                        ImageWizardActivity.this.getActionBar().setTitle(getString(R.string.fragment_image_wizard_activity_preview));
                        break;

                }

            }
        });

        // Acts as Back. On page 1 it moves to page 0. On page 0 it opens a confirmation dialog,
        // and only the positive choice finishes the activity.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int currentItem = ImageWizardActivity.this.viewPager.getCurrentItem();

                AnalyticsUtils.logEvent(ImageWizardActivity.this, "imageWizardActivityButton1", currentItem);

                // visibilityFlags is indexed by page position, so it needs entries for 0 and 1.
                // While the flag is false, a click does nothing beyond the analytics log.
                if (ImageWizardActivity.this.imageState.visibilityFlags.get(currentItem)) {
                    if (currentItem > 0) {
                        ImageWizardActivity.this.viewPager.setCurrentItem(currentItem - 1);
                    } else {
                        DialogCreator.createConfirmDialog(ImageWizardActivity.this,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        AnalyticsUtils.logEvent(ImageWizardActivity.this, "imageWizardActivityCancelYes");

                                        di.dismiss();

                                        ImageWizardActivity.this.finish();
                                    }
                                },
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        AnalyticsUtils.logEvent(ImageWizardActivity.this, "imageWizardActivityCancelNo");

                                        di.dismiss();
                                    }
                                }).show();
                    }
                }
            }
        });
        // On page 0 it advances only when imageState has details and otherwise shows a toast. On
        // page 1 it logs the image count, commits, posts the hide event and closes.
        rightButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int currentItem = ImageWizardActivity.this.viewPager.getCurrentItem();

                AnalyticsUtils.logEvent(ImageWizardActivity.this, "imageWizardActivityButton2", currentItem);

                if (ImageWizardActivity.this.imageState.visibilityFlags.get(currentItem)) {
                    if (currentItem < 1) {
                        if (ImageWizardActivity.this.imageState.hasDetails()) {
                            ImageWizardActivity.this.viewPager.setCurrentItem(currentItem + 1);
                        } else {
                            Toast.makeText(ImageWizardActivity.this,
                                    ImageWizardActivity.this.getString(R.string.activity_imagewizard_no_images),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The count is read from details before commitSelection sets details to
                        // null, so these two steps must stay in this order.
                        AddImageDoneEvent.log(ImageWizardActivity.this, ImageWizardActivity.this.imageState.recordingId,
                                ImageWizardActivity.this.imageState.details.getMomentDetailsList().size());

                        ImageWizardActivity.this.commitSelection();

                        // Sticky, so a subscriber that registers after this activity has finished
                        // still receives it.
                        EventBus.getDefault().postSticky(new HidePhotosOnRecorderpageEvent());

                        ImageWizardActivity.this.finish();
                    }
                }
            }
        };
        this.rightButton.setOnClickListener(rightButtonClickListener);

        Intent intent = getIntent();

        // 1: opened from the context menu; anything else: opened from the recorder page.
        int intentFrom = intent.getIntExtra(keyFrom, 2);
        // When keyFrom is missing it defaults to 2, which routes the launch to
        // handleRecorderPageIntent.
        switch (intentFrom) {
            case 1:
                AnalyticsUtils.logEvent(ImageWizardActivity.this, "imageWizardActivityFromContextMenu");
                handleContextMenuIntent(intent);
                break;

            default:
                AnalyticsUtils.logEvent(ImageWizardActivity.this, "imageWizardActivityFromRecorderPage");
                handleRecorderPageIntent(intent);
                break;
        }
    }

    /**
     * Unlike handleContextMenuIntent, this always copies the Intent into imageState. Missing
     * extras fall back to id -1, updatedAt -1 and createdAt 0. A non-null parcelled list replaces
     * details and marks the state modified. Without one, details keep whatever imageState already
     * held.
     */
    private void handleRecorderPageIntent(Intent intent) {
        int id = intent.getIntExtra(keyId, -1);

        long timeStampUpdatedAt = intent.getLongExtra(keyStartingTime, -1);

        ImageDetailsList imageDetailsList = intent.getExtras().getParcelable(keyImageDetailsList);

        long timeStampCreatedAt = intent.getLongExtra(keyDuration, 0);

        // The start event logs the value read from keyDuration, the same value that becomes
        // createdAt.
        AddImageStartEvent.log(this, id, timeStampCreatedAt);

        if (imageDetailsList != null) {
            this.imageState.details = imageDetailsList;
            this.imageState.modified = true;

        }

        this.imageState.recordingId = id;
        this.imageState.createdAt = timeStampCreatedAt;
        this.imageState.lastPosition = timeStampCreatedAt;
        this.imageState.updatedAt = timeStampUpdatedAt;
        // Marks the Intent as applied, so a later context-menu launch without an id leaves
        // imageState alone.
        intentConsumed = true;

        // setupGrid is called only when a parcelled list arrived and the fragment returned by
        // getItem(0) has its resumed flag set.
        if (this.pagerAdapter != null) {
            if (imageDetailsList != null) {
                ImageSelectionFragment selectionFragment = (ImageSelectionFragment) this.pagerAdapter.getItem(0);

                if (selectionFragment.resumed) {
                    selectionFragment.setupGrid();
                }
            }
        }

        // Sticky with position 0, so a subscriber that registers after this call still learns that
        // the wizard starts on the selection page.
        EventBus.getDefault().postSticky(new ImageWizardUpdatedEvent(0));

    }

    /**
     * An Intent whose id is not -1 clears intentConsumed and is always applied. An Intent without
     * an id is applied only if nothing has been consumed since the last commitSelection. Example:
     * a relaunch with id 5 reloads the state, while a relaunch without an id after a consumed one
     * leaves imageState untouched.
     */
    private void handleContextMenuIntent(Intent intent) {
        int id = intent.getIntExtra(keyId, -1);

        if (id != -1) {
            intentConsumed = false;
        }

        if (!intentConsumed) {
            // Starts as false and becomes true below only when a list or a file-name string
            // arrives.
            imageState.modified = false;
            ImageDetailsList imageDetailsList = intent.getExtras().getParcelable(keyImageDetailsList);

            long timeStampCreatedAt = intent.getLongExtra(keyDuration, 0);

            AddImageStartEvent.log(this, id, timeStampCreatedAt);

            int from = intent.getIntExtra(keyFrom, -1);

            long timeStampUpdatedAt = intent.getLongExtra(keyStartingTime, -1);

            String imageDetailsListString = intent.getStringExtra(keyImageDetailsListString);

            // The parcelled list takes precedence. If both extras are present, only details is set
            // and fileName keeps its previous value.
            if (imageDetailsList != null) {
                this.imageState.details = imageDetailsList;
            } else if (imageDetailsListString != null) {
                this.imageState.fileName = imageDetailsListString;
            }

            this.imageState.recordingId = id;
            this.imageState.createdAt = timeStampCreatedAt;
            this.imageState.lastPosition = timeStampCreatedAt;
            this.imageState.updatedAt = timeStampUpdatedAt;
            // Set before the grid refresh and the sticky event, so any code they trigger already
            // sees the Intent as consumed.
            intentConsumed = true;

            if (imageDetailsList != null) {
                this.imageState.modified = true;
            } else if (imageDetailsListString != null) {
                this.imageState.modified = true;
            }

            if (this.pagerAdapter != null) {
                if (imageDetailsList != null) {
                    ImageSelectionFragment selectionFragment = (ImageSelectionFragment) this.pagerAdapter.getItem(0);

                    if (selectionFragment.resumed) {
                        selectionFragment.setupGrid();
                    }
                }
            }

            EventBus.getDefault().postSticky(new ImageWizardUpdatedEvent(0));

        }
    }

    /**
     * Passes recordingId, the backup list, the edited list and the first image's path to
     * ImageCopyService. It then resets imageState to empty values (null lists, names and URL; -1
     * for id and updatedAt) and re-enables both page flags. details must be non-null and hold at
     * least one entry, because data.get(0) is read.
     */
    public void commitSelection() {
        ImageCopyService.
                copyImage(this, this.imageState.recordingId, this.imageState.backupDetails, this.imageState.details, imageState.details.data.get(0).path);

        this.imageState.modified = false;
        this.imageState.details = null;
        this.imageState.backupDetails = null;
        this.imageState.fileName = null;
        this.imageState.recordingId = -1;
        this.imageState.updatedAt = -1;
        this.imageState.audioUrl = null;

        this.imageState.visibilityFlags.set(0, true);
        this.imageState.visibilityFlags.set(1, true);

        // Cleared so the next context-menu launch without an id is applied again.
        intentConsumed = false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MoveToPageEvent event) {

    }

    /**
     * Colors Next dark primary when details exist. Otherwise it uses the plain text color and
     * posts a sticky ShowAddImagesImageWizardEvent.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateNextButtonEvent event) {
        if (this.imageState.hasDetails()) {
            rightButton.setTextColor(getResources().getColor(R.color.preferenceColorPrimaryDark));

        } else {
            rightButton.setTextColor(getResources().getColor(R.color.textColor));
            EventBus.getDefault().postSticky(new ShowAddImagesImageWizardEvent());
        }
        // Removing the sticky event after handling it stops it from being delivered again when
        // this subscriber re-registers.
        EventBus.getDefault().removeStickyEvent(UpdateNextButtonEvent.class);
    }

    /**
     * Up closes the activity at once, without the confirmation that Cancel shows on page 0. Every
     * item returns true, whether it was handled or not.
     */
    @Override
    public boolean onMenuItemSelected(int featureID, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                AnalyticsUtils.logEvent(this, "imageWizardActivityUp");

                // Return to the previous Activity in the application hierarchy.
                this.finish();

                return true;
            }

            default:
                break;
        }

        return true;
    }

    /**
     * From the preview page, Back steps to selection. From page 0, or when there is no pager, it
     * finishes directly, with no cancel dialog and no call to super.
     */
    @Override
    public void onBackPressed() {
        boolean shouldExit = false;

        if (this.viewPager != null) {
            AnalyticsUtils.logEvent(this, "imageWizardActivityBack", this.viewPager.getCurrentItem());
            if (this.viewPager.getCurrentItem() == 1) {
                this.viewPager.setCurrentItem(0);
            } else {
                shouldExit = true;
            }
        } else {
            shouldExit = true;
        }

        if (shouldExit) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the analytics tracking that onStart began, so tracking matches the visible
        // lifetime of the activity.
        AnalyticsUtils.stopTracking(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsUtils.startTracking(this, this);
    }
}
