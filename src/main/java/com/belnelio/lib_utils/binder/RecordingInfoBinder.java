/*
 * Copies a Recording's storage path, tags, size, creation date, highlights, notes, image count and
 * location into a RecordingInfoView. Each value becomes display text through RecordingHelper
 * before the view receives it.
 */
package com.belnelio.lib_utils.binder;

import android.support.annotation.Nullable;

import com.belnelio.lib_utils.helper.RecordingHelper;
import com.belnelio.lib_utils.widget.RecordingInfoView;
import com.belnelio.schema.recording.Recording;

import io.realm.RealmObject;

public class RecordingInfoBinder {
    /**
     * Target view; it may be null, in which case bind never writes anything.
     */
    RecordingInfoView view;

    public RecordingInfoBinder(@Nullable RecordingInfoView view) {
        this.view = view;
    }

    /**
     * Writes nothing unless view and rec are non-null and RealmObject.isValid(rec) is true, so the view
     * keeps its earlier values.
     */
    public void bind(@Nullable Recording rec) {
        // RealmObject.isValid returns false for a deleted object or a closed Realm, whose getters
        // cannot be read.
        if (view != null && rec != null && RealmObject.isValid(rec)) {
            view.setStorageInfo(RecordingHelper.uploadPath(rec));
            view.setTagsInfo(RecordingHelper.joinTags(rec.getTags()));
            view.setSizeInfo(RecordingHelper.formatSize(view.getContext(), rec.getSize()));
            view.setCreatedInfo(RecordingHelper.formatDate(rec.getCreated()));
            view.setHighlightInfo(RecordingHelper.highlightsSummary(view.getContext(), rec.getHighlights()));
            view.setNotesInfo(RecordingHelper.notesSummary(view.getContext(), rec.getNotes()));
            // imagesCountText calls size() without a null check, so rec.getImages() must return a
            // list here.
            view.setImagesInfo(RecordingHelper.imagesCountText(view.getContext(), rec.getImages()));
            view.setLocationInfo(RecordingHelper.locationText(view.getContext(), rec));
        }
    }
}
