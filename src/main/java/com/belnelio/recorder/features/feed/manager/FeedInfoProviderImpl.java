/*
 * Implements the feed's data source over a Realm instance and the app's value store from
 * RecorderApplication.getValues. Item creation reads counts and durations from Realm queries and a
 * welcome image string from remote config. Show-or-hide decisions combine remote config, stored
 * boolean flags and Realm contents. Hide and dismiss methods only write flags, so the next call to
 * a should-show method reads the new value. Realm instances are bound to one thread, so methods
 * that query it must run on the thread that owns the realm passed in.
 */
package com.belnelio.recorder.features.feed.manager;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.config.RemoteConfig;
import com.belnelio.recorder.events.NewListEvent;
import com.belnelio.recorder.features.feed.item.AllRecordingInfoItem;
import com.belnelio.recorder.features.feed.item.RecordingCompleteItem;
import com.belnelio.recorder.features.feed.item.SaleItem;
import com.belnelio.recorder.features.feed.item.SurveyItem;
import com.belnelio.recorder.features.preferences.helper.CommonPreferenceHelper;
import com.belnelio.recorder.features.subscription.newbillling.SaleBillingManager;
import com.belnelio.recorder.features.surveyv2.nps.NpsPreferences;
import com.belnelio.recorder.features.surveyv2.nps.SurveyPreferences;
import com.belnelio.recorder.utils.NetworkUtils;
import com.belnelio.schema.recording.Recording;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class FeedInfoProviderImpl implements FeedInfoProvider {

    private static final String TAG = "FeedInfoProviderImpl";
    private Context context;
    /**
     * Owned by the caller. Every query here runs on it, so it must be open whenever a
     * Realm-reading method is called.
     */
    private Realm realm;

    public FeedInfoProviderImpl(Realm realm, Context context, SaleBillingManager billingManager) {
        this.realm = realm;
        this.context = context;
    }


    @Override
    public boolean isCurrentlySubscribed() {
      Timber.tag(TAG).i("currentlySubscribedToAnyPlan..false");
      return CloudPreferences.isCloudEnabled(RecorderApplication.getValues(context));
    }

  @Override
    public SaleItem getSaleItem() {
        Timber.tag(TAG).d("getItem");
        // Delegates entirely to FeedSaleManager. A cancelled sale is filtered out only if the
        // caller also checks hasUserCancelledSale.
        return FeedSaleManager.getSaleItem(context);
    }

    @Override
    public AllRecordingInfoItem createAllRecordingInfoItem() {


        return createAllRecordingInfo();
    }

    /**
     * Counts come from four separate Realm queries: all recordings for the total, highlights for
     * recentRecordings, images for missingDescriptions and notes for referralCount. Example: 3
     * recordings, 2 highlights, 0 images and 5 notes give 3, 2, 0 and 5 in that order.
     */
    private AllRecordingInfoItem createAllRecordingInfo() {
        Timber.tag(TAG).d("createAllRecordingInfo");
        AllRecordingInfoItem allRecordingInfoItem = new AllRecordingInfoItem();
        allRecordingInfoItem.setTotalRecordings(RecordingDataManager.queryAllRecordings(realm).size());
        long totalDuration = 0;
        // Runs the all-recordings query again and sums the durations as a long, which
        // AllRecordingInfoItem reads as milliseconds. Example: 90,000 and 45,000 give 135,000,
        // shown as 0 h 2 min 15 s.
        for (Recording recording : RecordingDataManager.queryAllRecordings(realm)) {
            totalDuration += recording.getDuration();
        }
        allRecordingInfoItem.setTotalDuration(totalDuration);
        allRecordingInfoItem.setRecentRecordings(RecordingDataManager.queryAllHighlights(realm).size());
        allRecordingInfoItem.setMissingDescriptions(RecordingDataManager.queryAllImages(realm).size());
        allRecordingInfoItem.setReferralCount(RecordingDataManager.queryAllNotes(realm).size());
        // Uri.parse does not validate its input, so any remote-config string becomes the image
        // URI.
        allRecordingInfoItem.setWelcomeImageUri(Uri.parse(getWelcomeImageUrl()));
        return allRecordingInfoItem;
    }

    @Override
    public boolean hasUserCancelledSale(SaleItem saleItem) {
        Timber.tag(TAG).d("hasUserCancelSaleCard");
        String sku = saleItem.getSku();
        return FeedPreference.hasUserCancelledShowOffer(sku, RecorderApplication.getValues(context));
    }

    @Override
    public void dismissItem(String tag) {
        FeedPreference.saveCancelSaleShown(tag, RecorderApplication.getValues(context));
    }

    @Override
    @Nullable
    public Recording getRecordingById(String recordingId) {
        return RecordingDataManager.findRecordingById(realm, recordingId);
    }

    @Override
    public RecordingCompleteItem createRecordingCompleteItem(String recordingId) {
        // Builds a fresh summary through the same Realm queries, so its counts reflect the moment
        // of the call. The Recording itself is not attached here.
        AllRecordingInfoItem newItem = createAllRecordingInfoItem();
        return new RecordingCompleteItem(newItem, recordingId);
    }

    /**
     * Reads the feed_welcome_image key from the object that RemoteConfig.initRemoteConfig returns.
     */
    public String getWelcomeImageUrl() {
        return RemoteConfig.initRemoteConfig().getString("feed_welcome_image");

    }

  @Override
  public void disableNewYearSale() {
    RecorderApplication.getValues(context).putBoolean("new_year_sale_information", false);
  }

  @Override
  public boolean isNetworkAvailable() {
    return NetworkUtils.isConnected(context);
  }

  @Override
  public boolean hasRecordings() {
    // Loads every recording just to compare the count with zero, so an empty store gives false.
    return realm.where(Recording.class).findAll().size() > 0;
  }

  @Override
  public boolean shouldShowNps() {
    // NpsPreferences decides from the stored values and the realm.
    return NpsPreferences.shouldShowNps(RecorderApplication.getValues(context), realm);
  }

  @Override
  public void recordNpsScore(int score) {
    NpsPreferences.recordNpsGiven(context, RecorderApplication.getValues(context), score);
  }

  @Override
  public void resetNps() {
    NpsPreferences.disableNps(RecorderApplication.getValues(context));
  }

  @Override
  public boolean shouldShowSurvey() {
    return SurveyPreferences.shouldShowSurvey(RecorderApplication.getValues(context));
  }

  @Override
  public void dismissSurvey() {
    SurveyPreferences.markSurveyGiven(RecorderApplication.getValues(context));
  }

  @Override
  public void resetSurvey() {
    SurveyPreferences.markSurveyNever(RecorderApplication.getValues(context));
  }
  public String getSurveyId() {
        return SurveyPreferences.getSurveyUrl();
    }

    @Override
    public SurveyItem createSurveyItem() {
        return new SurveyItem(getSurveyId());
    }

    @Override
    public boolean shouldShowNewList() {
        // The card shows only when all three checks hold: remote config enables it, the local flag
        // is still true, and CommonPreferenceHelper.shouldShowNewList returns false. The local
        // flag defaults to true until hideNewListCard writes false. Evaluation stops at the first
        // false check, so the stored values are not read when remote config says no.
        return RemoteConfig.initRemoteConfig().getBoolean("should_show_new_list_card")
                && RecorderApplication.getValues(context).getBoolean("should_show_new_list_card", true)
            && !CommonPreferenceHelper.shouldShowNewList(RecorderApplication.getValues(context));
    }

    @Override
    public void showNewList() {
        // Clears the local flag first, so shouldShowNewList returns false from then on.
        hideNewListCard();
        CommonPreferenceHelper.showNewList(RecorderApplication.getValues(context));
        // A sticky post keeps the event for subscribers that register later, so a screen created
        // after this call still receives it.
        EventBus.getDefault().postSticky(new NewListEvent());

    }

    @Override
    public void hideNewListCard() {
        RecorderApplication.getValues(context).putBoolean("should_show_new_list_card", false);
    }

    @Override
    public boolean shouldShowFirstRecording() {
        // True only while no recording has isRecordingComplete set and the card has not been
        // hidden. With no stored flag the default is true, so the card shows until a recording
        // completes.
        return  realm.where(Recording.class).equalTo("isRecordingComplete", true)
                        .findAll().size() ==0
                && RecorderApplication.getValues(context).getBoolean("should_show_first_recording_card", true);
    }

    @Override
    public void hideFirstRecordingCard() {
        RecorderApplication.getValues(context).putBoolean("should_show_first_recording_card", false);
    }
}
