/*
 * Declares the operations the feed uses to build its items and decide which cards to show. These
 * cover creating summary, recording-complete, sale and survey items, checking the show conditions
 * for the NPS, survey, new-list and first-recording cards, and storing dismissals.
 */
package com.belnelio.recorder.features.feed.manager;

import android.support.annotation.Nullable;

import com.belnelio.recorder.features.feed.item.AllRecordingInfoItem;
import com.belnelio.recorder.features.feed.item.RecordingCompleteItem;
import com.belnelio.recorder.features.feed.item.SaleItem;
import com.belnelio.recorder.features.feed.item.SurveyItem;
import com.belnelio.schema.recording.Recording;

public interface FeedInfoProvider {
  SaleItem getSaleItem();

    AllRecordingInfoItem createAllRecordingInfoItem();

    boolean hasUserCancelledSale(SaleItem saleItem);

    void dismissItem(String tag);

    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    Recording getRecordingById(String recordingId);

    RecordingCompleteItem createRecordingCompleteItem(String recordingId);

  void disableNewYearSale();

  boolean isNetworkAvailable();

  boolean isCurrentlySubscribed();

  boolean hasRecordings();

  boolean shouldShowNps();

  void recordNpsScore(int score);

  void resetNps();

  boolean shouldShowSurvey();

  void dismissSurvey();

  void resetSurvey();

  SurveyItem createSurveyItem();

    boolean shouldShowNewList();

    void showNewList();

    void hideNewListCard();

    boolean shouldShowFirstRecording();

    void hideFirstRecordingCard();
}
