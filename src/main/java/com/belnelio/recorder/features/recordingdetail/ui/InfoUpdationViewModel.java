/*
 * Backs the screens that edit a recording's title, description, tags and thumbnail. It opens a
 * default Realm when created and closes it in onCleared, and every lookup here reads through that
 * Realm; writes go to the data managers. updateRecordingInfo compares the submitted values with
 * the stored recording and sends only the differences. It labels its analytics by updateSource,
 * which must be set before a changed title or description is saved.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.DescriptionUpdatedEvent;
import com.belnelio.recorder.analytics.event6.NewTagAddedEvent;
import com.belnelio.recorder.analytics.event6.TagAttachedToRecordingEvent;
import com.belnelio.recorder.analytics.event6.TitleUpdatedEvent;
import com.belnelio.recorder.analytics.events5.DescriptionAddedEvent;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.images.ImageManager;
import com.belnelio.recorder.data.images.ThumbnailManager;
import com.belnelio.recorder.data.recording.BasicRecordingDataManager;
import com.belnelio.recorder.data.tags.GlobalTagsManager;
import com.belnelio.recorder.data.tags.RecordingTagsManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.tag.Tag;

import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import timber.log.Timber;

public class InfoUpdationViewModel extends ViewModel {
	/**
	 * Where an edit was made; each value maps to an analytics event source, and DETAIL ends up as
	 * FROM_DETAIL.
	 */
	public enum UpdateSource {
		DURING_RECORDING, AFTER_RECORDING, LIST, DETAIL,
	}
	static final String TAG = InfoUpdationViewModel.class.getSimpleName();
	/**
	 * Opened on the thread that constructs the view model, and Realm instances are confined to
	 * their thread, so queries through it must run on that thread.
	 */
	private Realm realm = Realm.getDefaultInstance();
	public UpdateSource updateSource;

	public Realm getRealm() {
		return realm;
	}

	/**
	 * Returns an object tied to this view model's Realm, or null when no recording has the id; it
	 * stops being usable once onCleared closes the Realm.
	 */
	@Managed
	public @Nullable Recording getRecording(String recordingId) {
		return RecordingDataManager.findRecordingById(getRealm(), recordingId);
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		if (realm != null && ! realm.isClosed()) {
			realm.close();
		}
	}

	public void updateImage(Context context, String recordingId, String imagePath,
	                        ImageManager.OnImageUpdatedListener listener) {
		ThumbnailManager.addOrUpdateThumbnail(context, recordingId, imagePath, listener);
	}

	public void removeImage(Context context, String recordingId,
							ImageManager.OnImageRemovedListener listener) {
		ThumbnailManager.clearThumbnail(
				RecorderApplication.getValues(context),
				context, recordingId, listener
		);
	}

	public void updateRecordingInfo(Context context, String recordingId, String title, String description, List<Tag> tags) {
		Recording recording = getRecording(recordingId);
		if(recording != null) {
			// A missing stored title always counts as a change, so any submitted title is written
			// and logged; title must then be non-null, because its length goes into the event.
			if(recording.getTitle() == null || !recording.getTitle().equals(title)) {
				Timber.tag(TAG).i("Recording title changed %s", title);
				BasicRecordingDataManager.updateTitle(context, recordingId, title);
				TitleUpdatedEvent.log(context, recordingId, getTitleEventSource(), title.length());
			}
			// Same rule for the description: a stored null and a submitted "" still writes and
			// logs DescriptionAddedEvent, but DescriptionUpdatedEvent is skipped because the new
			// text is empty.
			if(recording.getDescription() == null || !recording.getDescription().equals(description)) {
				Timber.tag(TAG).i("Recording description changed %s", description);
				BasicRecordingDataManager.updateDescription(context, recordingId, description);
				DescriptionAddedEvent.log(context);
				if(!description.isEmpty()) {
					DescriptionUpdatedEvent.log(context, recordingId, getDescriptionEventSource(), description.length());
				}
			}
			// Tags are reconciled on every call, even when the title and description are
			// unchanged.
			updateTags(context, recordingId, tags);
		}
	}

	private TitleUpdatedEvent.EventSource getTitleEventSource() {
		UpdateSource updateSource = getUpdateSource();
		// Any value other than the three checked, including DETAIL, maps to FROM_DETAIL.
		if(updateSource.equals(UpdateSource.AFTER_RECORDING)) {
			return TitleUpdatedEvent.EventSource.AFTER_RECORDING_COMPLETE;
		} else if(updateSource.equals(UpdateSource.DURING_RECORDING)) {
			return TitleUpdatedEvent.EventSource.DURING_RECORDING;
		} else if(updateSource.equals(UpdateSource.LIST)){
			return TitleUpdatedEvent.EventSource.FROM_LIST;
		} else {
			return TitleUpdatedEvent.EventSource.FROM_DETAIL;
		}
	}

	private DescriptionUpdatedEvent.EventSource getDescriptionEventSource() {
		UpdateSource updateSource = getUpdateSource();
		if(updateSource.equals(UpdateSource.AFTER_RECORDING)) {
			return DescriptionUpdatedEvent.EventSource.AFTER_RECORDING_COMPLETE;
		} else if(updateSource.equals(UpdateSource.DURING_RECORDING)) {
			return DescriptionUpdatedEvent.EventSource.DURING_RECORDING;
		} else if(updateSource.equals(UpdateSource.LIST)){
			return DescriptionUpdatedEvent.EventSource.FROM_LIST;
		} else {
			return DescriptionUpdatedEvent.EventSource.FROM_DETAIL;
		}
	}

	private void updateTags(Context context, String recordingId, List<Tag> selectedTags) {
		List<String> selectedTagIds = getTagIds(selectedTags);
		Recording recording = getRecording(recordingId);
		List<String> linkedTagIds;
		if(recording == null) {
			// totally unexpected.
			linkedTagIds = new ArrayList<>();
		} else {
			// Blocks only on an in-memory stream that turns the recording's linked tags into their
			// ids.
			linkedTagIds = Observable.fromIterable(recording.getTags()).map(Tag::getId).toList().blockingGet();
		}
		// Set differences by id: with selected [a, b] and linked [b, c], a is added, c is removed
		// and b is left alone. Repeated ids are subtracted by count.
		List<String> tagsToAdd = new ArrayList<>(CollectionUtils.subtract(selectedTagIds, linkedTagIds));
		List<String> tagsToRemove = new ArrayList<>(CollectionUtils.subtract(linkedTagIds, selectedTagIds));

		// Removal is requested before addition, and each only when its list is non-empty, so an
		// unchanged selection makes no manager calls.
		if(tagsToRemove.size() > 0) {
			Timber.tag(TAG).i("Tags to be removed %s", tagsToRemove);
			RecordingTagsManager.removeTagsFromRecording(
					RecorderApplication.getValues(context),
					context,
					recordingId,
					tagsToRemove,
					null
			);
		}

		if(tagsToAdd.size() > 0) {
			Timber.tag(TAG).i("Tags to be added %s", tagsToAdd);
			RecordingTagsManager.addTagsToRecording(
					RecorderApplication.getValues(context),
					context,
					recordingId,
					tagsToAdd,
					null
			);
			// Logged once per save that adds tags, not once per tag.
			TagAttachedToRecordingEvent.log(context, recordingId);
		}
	}

	private List<String> getTagIds(List<Tag> tags) {
		return Observable.fromIterable(tags).map(Tag::getId).toList().blockingGet();
	}

	public RealmResults<Tag> getTags() {
		return RecordingDataManager.queryAllTags(getRealm());
	}

	public void createTag(Context context, String tagName) {
		String strippedName = stripHashPrefix(tagName);
		// A leading # is dropped before the checks, so "#work" and "work" count as the same name;
		// a name that is empty after stripping, such as "#", or that already exists is ignored.
		if(GlobalTagsManager.hasTagWithSameName(strippedName, getRealm()) || strippedName.isEmpty()) {
			return;
		}
		GlobalTagsManager.createNewTag(
				RecorderApplication.getValues(context),
				context,
				strippedName,
				new RecordingTagsManager.OnTagCreatedListener() {
					@Override
					public void onTagCreated(String tagId) {
						// Logs the length of the name as typed, hash included: "#work" logs 5.
						NewTagAddedEvent.log(context, tagName.length(), tagId);
					}

					@Override
					public void onTagCreateFailed(Throwable e) {

					}
				}
		);
	}

	public RealmResults<Tag> queryTagsByIds(ArrayList<String> tagIds) {
		// Passes the ids as a String array to Realm's in() on field "id"; the result is live and
		// tied to this view model's Realm.
		return getRealm().where(Tag.class).in("id", tagIds.toArray(new String[0])).findAll();
	}

	@NonNull
	private String stripHashPrefix(@NonNull String tagName) {
		try {
			if(tagName.startsWith("#")) {
				return tagName.substring(1);
			} else {
				return tagName;
			}
		} catch (Exception e) {
			ExceptionUtils.reportException(e);
			return tagName;
		}
	}

	public UpdateSource getUpdateSource() {
		return updateSource;
	}

	public void setUpdateSource(UpdateSource updateSource) {
		this.updateSource = updateSource;
	}
}
