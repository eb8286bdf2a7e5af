/*
 * Fills the recording detail views from a Recording. bind() lets the base binder update its
 * RecordingInfoView first, then sets description, title, tags and the info subtitle, and finally
 * shows either the image slideshow or the thumbnail. With a null recording the base binder still
 * runs and the subtitle is requested with null. Description, title, tags and the image area are
 * left as they were. Exceptions from joining tags and building the subtitle are reported, not
 * thrown.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnelio.lib_utils.binder.RecordingInfoBinder;
import com.belnelio.lib_utils.helper.RecordingHelper;
import com.belnelio.lib_utils.widget.RecordingInfoView;
import com.belnelio.recorder.R;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;

import io.realm.RealmResults;
import io.realm.Sort;

import timber.log.Timber;

public class RecordingDetailsBinder extends RecordingInfoBinder {

  /**
   * Uses the base class's simple name, so log lines from this binder appear under
   * RecordingInfoBinder's tag.
   */
  private static final String TAG = RecordingInfoBinder.class.getSimpleName();

  private TextView titleView;

  private TextView descriptionView;

  private TextView tagsView;

  private TextView infoView;

  private ImageSlideshowAdapter imageSlideshowAdapter;

  private ImageView thumbnailView;

  private RecyclerView imagesRecyclerView;

  /**
   * Only recordingInfoView may be null; it goes to the base binder, and every other view is used
   * without a null check.
   */
  public RecordingDetailsBinder(@Nullable RecordingInfoView recordingInfoView, @NonNull TextView titleView,
                                @NonNull TextView descriptionView, @NonNull TextView tagsView,
                                @NonNull TextView infoView, @NonNull ImageSlideshowAdapter imageSlideshowAdapter,
                                @NonNull RecyclerView imagesRecyclerView, @NonNull ImageView thumbnailView) {
    super(recordingInfoView);
    this.titleView = titleView;
    this.descriptionView = descriptionView;
    this.tagsView = tagsView;
    this.infoView = infoView;
    this.imageSlideshowAdapter = imageSlideshowAdapter;
    this.thumbnailView = thumbnailView;
    this.imagesRecyclerView = imagesRecyclerView;
  }

  @Override
  public void bind(@Nullable Recording recording) {
    super.bind(recording);
    updateDescription(recording);
    updateTitle(recording);
    updateTags(recording);
    updateInfo(recording);
    updateImagesOrThumbnail(recording);
  }

  private void updateDescription(Recording recording) {
    Timber.tag(TAG).i("updateDescription");
    if (recording != null) {
      // A null description still reaches setText, which shows empty text; a null title, by
      // contrast, leaves the old title in place.
      descriptionView.setText(recording.getDescription());
    }
  }

  private void updateTitle(Recording recording) {
    Timber.tag(TAG).i("updateTitle");
    if (recording != null && recording.getTitle() != null) {
      titleView.setText(recording.getTitle());
    }
  }

  private void updateTags(Recording recording) {
    Timber.tag(TAG).i("updateTags");
    if (recording != null && recording.getTags() != null) {
      // Any exception while formatting tags is caught and passed to
      // ExceptionUtils.reportException, and tagsView keeps its previous text.
      try {
        String tags = RecordingHelper.joinTags(recording.getTags());
        tagsView.setText(tags);
      } catch (Exception e) {
        ExceptionUtils.reportException(e);
      }
    }
  }

  private void updateInfo(Recording recording) {
    Timber.tag(TAG).i("updateInfo");
    // Not guarded against a null recording: buildSubtitle receives it as is, and if anything
    // throws, the error is reported and infoView keeps its previous text.
    try {
      infoView.setText(RecordingHelper
          .buildSubtitle(infoView.getContext().getApplicationContext(), recording));
    } catch (Exception e) {
      ExceptionUtils.reportException(e);
    }
  }

  // Shows the image slideshow when the recording has images, otherwise its thumbnail.
  private void updateImagesOrThumbnail(Recording recording) {
    if (recording == null) {
      return;
    }
    // Sorting by positionInRecording ascending sets the slideshow order; sort returns new
    // RealmResults and leaves the recording's own list unchanged.
    RealmResults<Image> images = recording.getImages().sort("positionInRecording", Sort.ASCENDING);

    if (images.isEmpty()) {
      updateThumbnail(recording);
    } else {
      showImageSlideshow(images);
    }
  }

  private void showImageSlideshow(RealmResults<Image> images) {
    // After either path, exactly one of the thumbnail and the slideshow is visible.
    thumbnailView.setVisibility(View.GONE);
    imagesRecyclerView.setVisibility(View.VISIBLE);
    imageSlideshowAdapter.updateData(images);
  }

  private void updateThumbnail(Recording recording) {
    thumbnailView.setVisibility(View.VISIBLE);
    imagesRecyclerView.setVisibility(View.GONE);

    // Glide shows the placeholder while it loads the display path; with no thumbnail the
    // placeholder is set directly, so the previous image is not left behind.
    if (recording.getThumbnail() != null) {
      Glide.with(thumbnailView.getContext())
          .load(recording.getThumbnail().getDisplayPath())
          .placeholder(R.drawable.thumbnail_placeholder)
          .into(thumbnailView);
    } else {
      thumbnailView.setImageResource(R.drawable.thumbnail_placeholder);
    }
  }
}
