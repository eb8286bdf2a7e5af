/*
 * Models a time span inside a recording, stored in Realm under a random UUID key and offered to
 * scheduling code as a Schedulable whose position is the start time and whose duration is the
 * stored one. Recordings listing it in their highlights field are reached through a backlink.
 * MapOperations copies single fields into a caller-owned map under the names in fields. equals
 * compares stored values while hashCode uses only the id, so equal highlights always hash alike.
 */
package com.belnelio.schema.recording;

import android.support.annotation.NonNull;

import com.google.firebase.firestore.Exclude;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.scheduling.Schedulable;

import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_belnelio_schema_recording_HighlightRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.UUID;

@RealmClass
public class Highlight implements Schedulable, RealmModel,
					  com_belnelio_schema_recording_HighlightRealmProxyInterface
{
	private int startTimeInRecording;

	private int duration;

	private String type;

	private long updatedOn;

	private long createdON;

	/**
	 * Primary key; every constructor assigns a fresh UUID first, so ids only repeat when set
	 * explicitly through the id constructor.
	 */
	@PrimaryKey
	private String id;

	/**
	 * Backlink filled by Realm from Recording.highlights on managed objects; the constructors set
	 * it to null, and Firestore mapping skips it.
	 */
	@Exclude
	@LinkingObjects("highlights")
	private RealmResults<Recording> highlightsListOwner;

	@Exclude
	@Ignore
	private MapOperations mapOperations;

	public interface fields {
		String startTimeInRecording = "startTimeInRecording";
		String duration = "duration";
		String type = "type";
		String updatedOn = "updatedOn";
		String createdON = "createdON";
		String id = "id";
		String highlightsListOwner = "highlightsListOwner";
	}

	/**
	 * Leaves the numbers at 0 and type null; only id, backlink and mapOperations are set.
	 */
	public Highlight() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		realmSet$id(UUID.randomUUID().toString());
		realmSet$highlightsListOwner(null);
		mapOperations = new MapOperations();
	}

	public Highlight(@NonNull int startTimeInRecording, int duration, @NonNull String type, long updatedOn,
					 long createdON) {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		realmSet$id(UUID.randomUUID().toString());
		realmSet$highlightsListOwner(null);
		mapOperations = new MapOperations();

		realmSet$startTimeInRecording(startTimeInRecording);
		realmSet$duration(duration);
		realmSet$type(type);
		realmSet$updatedOn(updatedOn);
		realmSet$createdON(createdON);
	}

	/**
	 * The random UUID assigned first is replaced by the given id; passing null yields an id-less
	 * highlight that isValid reports as invalid.
	 */
	public Highlight(@NonNull String id) {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		realmSet$id(UUID.randomUUID().toString());
		realmSet$highlightsListOwner(null);
		mapOperations = new MapOperations();

		realmSet$id(id);
	}

	public int getStartTimeInRecording() {
		return realmGet$startTimeInRecording();
	}

	public void setStartTimeInRecording(int startTimeInRecording) {
		realmSet$startTimeInRecording(startTimeInRecording);
	}

	public int getDuration() {
		return realmGet$duration();
	}

	public void setDuration(int duration) {
		realmSet$duration(duration);
	}

	public String getType() {
		return realmGet$type();
	}

	public void setType(String type) {
		realmSet$type(type);
	}

	public long getUpdatedOn() {
		return realmGet$updatedOn();
	}

	public void setUpdatedOn(long updatedOn) {
		realmSet$updatedOn(updatedOn);
	}

	public long getCreatedON() {
		return realmGet$createdON();
	}

	public void setCreatedON(long createdON) {
		realmSet$createdON(createdON);
	}

	public String getId() {
		return realmGet$id();
	}

	/**
	 * Position is the start time in the recording and the duration below is the stored duration,
	 * which matches the VARIABLE_DURATION type reported next.
	 */
	@Exclude
	@Override
	public int getPositionInTime() {
		return realmGet$startTimeInRecording();
	}

	@Exclude
	@Override
	public Type getSchedulableType() {
		return Type.VARIABLE_DURATION;
	}

	@Override
	@Exclude
	public int getSchedulableDuration() {
		return realmGet$duration();
	}

	/**
	 * Only a null id counts as invalid; calling the id constructor with null, as
	 * getInvalidHighlight does, is how one is made.
	 */
	@Exclude
	public boolean isValid() {
		return realmGet$id() != null;
	}

	/**
	 * Returns a new unmanaged highlight on each call: id null, numbers 0, type null, so isValid()
	 * is false.
	 */
	@Exclude
	@UnManaged
	public static Highlight getInvalidHighlight() {
		return new Highlight(null);
	}

	@Exclude
	public RealmResults<Recording> getHighlightsListOwner() {
		return realmGet$highlightsListOwner();
	}

	@Exclude
	public MapOperations mapOperations() {
		return mapOperations;
	}

	/**
	 * Inner, non-static class, so each put reads the current values of its enclosing highlight
	 * through the getters; keys come from fields so they match the stored names.
	 */
	public class MapOperations {
		@Exclude
		public void putId(@NonNull Map<String, Object> map) {
			map.put(fields.id, getId());
		}

		@Exclude
		public void putStartTimeInRecording(@NonNull Map<String, Object> map) {
			map.put(fields.startTimeInRecording, getStartTimeInRecording());
		}

		@Exclude
		public void putType(@NonNull Map<String, Object> map) {
			map.put(fields.type, getType());
		}

		@Exclude
		public void putUpdatedOn(@NonNull Map<String, Object> map) {
			map.put(fields.updatedOn, getUpdatedOn());
		}

		@Exclude
		public void putCreatedON(@NonNull Map<String, Object> map) {
			map.put(fields.createdON, getCreatedON());
		}

		@Exclude
		public void putDuration(@NonNull Map<String, Object> map) {
			map.put(fields.duration, getDuration());
		}
	}

	/**
	 * Checks every persisted value except the backlink; id and type use null-safe comparison, so
	 * two invalid sentinels with identical numbers compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Highlight highlight = (Highlight) o;

		if (realmGet$startTimeInRecording() != highlight.realmGet$startTimeInRecording()) {
			return false;
		}

		if (realmGet$duration() != highlight.realmGet$duration()) {
			return false;
		}

		if (realmGet$updatedOn() != highlight.realmGet$updatedOn()) {
			return false;
		}

		if (realmGet$createdON() != highlight.realmGet$createdON()) {
			return false;
		}

		if (realmGet$id() == null ? highlight.realmGet$id() != null
			: !realmGet$id().equals(highlight.realmGet$id())) {
			return false;
		}

		return realmGet$type() == null ? highlight.realmGet$type() == null
			: realmGet$type().equals(highlight.realmGet$type());
	}

	/**
	 * Hashes only the id, so equal highlights always share a hash; a null id gives 0.
	 */
	@Override
	public int hashCode() {
		return realmGet$id() == null ? 0 : realmGet$id().hashCode();
	}

	@Override
	public long realmGet$createdON() {
		return createdON;
	}

	@Override
	public int realmGet$duration() {
		return duration;
	}

	/**
	 * The raw accessors below are overridden by Realm's proxy for managed objects; on an unmanaged
	 * highlight they read and write the fields directly.
	 */
	public RealmResults realmGet$highlightsListOwner() {
		return highlightsListOwner;
	}

	@Override
	public String realmGet$id() {
		return id;
	}

	@Override
	public int realmGet$startTimeInRecording() {
		return startTimeInRecording;
	}

	@Override
	public String realmGet$type() {
		return type;
	}

	@Override
	public long realmGet$updatedOn() {
		return updatedOn;
	}

	@Override
	public void realmSet$createdON(long createdON) {
		this.createdON = createdON;
	}

	@Override
	public void realmSet$duration(int duration) {
		this.duration = duration;
	}

	public void realmSet$highlightsListOwner(RealmResults highlightsListOwner) {
		this.highlightsListOwner = highlightsListOwner;
	}

	@Override
	public void realmSet$id(String id) {
		this.id = id;
	}

	@Override
	public void realmSet$startTimeInRecording(int startTimeInRecording) {
		this.startTimeInRecording = startTimeInRecording;
	}

	@Override
	public void realmSet$type(String type) {
		this.type = type;
	}

	@Override
	public void realmSet$updatedOn(long updatedOn) {
		this.updatedOn = updatedOn;
	}
}
