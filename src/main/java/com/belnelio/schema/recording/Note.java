/*
 * Models a text note pinned to a position in a recording, kept in Realm under a random UUID key
 * and offered to scheduling code as a Schedulable with no length of its own. A backlink lists the
 * recordings whose notes field holds it, and MapOperations writes single fields into a caller map
 * keyed by the names in fields. equals compares all stored values, hashCode only the id, and a
 * null id marks the invalid sentinel.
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
import io.realm.com_belnelio_schema_recording_NoteRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Map;
import java.util.UUID;

@RealmClass
public class Note implements Schedulable, RealmModel, com_belnelio_schema_recording_NoteRealmProxyInterface {
	private int positionInRecording;

	private String content;

	private long updated;

	private long created;

	/**
	 * Primary key; each constructor first sets a random UUID, which only the id constructor
	 * overwrites.
	 */
	@PrimaryKey
	private String id;

	/**
	 * Realm fills this backlink from Recording.notes on managed notes; on unmanaged ones it stays
	 * null.
	 */
	@Exclude
	@LinkingObjects("notes")
	private RealmResults<Recording> notesListOwner;

	@Exclude
	@Ignore
	private MapOperations mapOperations;

	public interface fields {
		String positionInRecording = "positionInRecording";
		String content = "content";
		String updated = "updated";
		String created = "created";
		String id = "id";
		String notesListOwner = "notesListOwner";
	}

	/**
	 * Leaves position and timestamps at 0 and content null; sets only id, backlink and
	 * mapOperations.
	 */
	public Note() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		realmSet$id(UUID.randomUUID().toString());
		realmSet$notesListOwner(null);
		mapOperations = new MapOperations();
	}

	public Note(@NonNull int positionInRecording, @NonNull String content, long updated, long created) {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		realmSet$id(UUID.randomUUID().toString());
		realmSet$notesListOwner(null);
		mapOperations = new MapOperations();

		realmSet$positionInRecording(positionInRecording);
		realmSet$content(content);
		realmSet$updated(updated);
		realmSet$created(created);
	}

	/**
	 * The UUID set first is replaced by the given id; with null, as in getInvalidNote, isValid()
	 * returns false.
	 */
	public Note(@NonNull String id) {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		realmSet$id(UUID.randomUUID().toString());
		realmSet$notesListOwner(null);
		mapOperations = new MapOperations();

		realmSet$id(id);
	}

	public int getPositionInRecording() {
		return realmGet$positionInRecording();
	}

	public void setPositionInRecording(int positionInRecording) {
		realmSet$positionInRecording(positionInRecording);
	}

	public String getContent() {
		return realmGet$content();
	}

	public void setContent(String content) {
		realmSet$content(content);
	}

	public long getUpdated() {
		return realmGet$updated();
	}

	public void setUpdated(long updated) {
		realmSet$updated(updated);
	}

	public long getCreated() {
		return realmGet$created();
	}

	public void setCreated(long created) {
		realmSet$created(created);
	}

	public String getId() {
		return realmGet$id();
	}

	@Exclude
	@Override
	public int getPositionInTime() {
		return realmGet$positionInRecording();
	}

	/**
	 * Returns -1 instead of a stored length, paired with SYSTEM_DEFAULT as the type reported
	 * below.
	 */
	@Exclude
	@Override
	public int getSchedulableDuration() {
		return -1;
	}

	@Exclude
	@Override
	public Type getSchedulableType() {
		return Type.SYSTEM_DEFAULT;
	}

	@Exclude
	public boolean isValid() {
		return realmGet$id() != null;
	}

	/**
	 * Builds a fresh unmanaged note on each call; two such sentinels compare equal because all
	 * their fields are 0 or null.
	 */
	@Exclude
	@UnManaged
	public static Note getInvalidNote() {
		return new Note(null);
	}

	@Exclude
	public RealmResults<Recording> getNotesListOwner() {
		return realmGet$notesListOwner();
	}

	@Exclude
	public MapOperations mapOperations() {
		return mapOperations;
	}

	/**
	 * Inner class bound to its note; each put reads the current values, so calling it after the
	 * setters records the updated state.
	 */
	public class MapOperations {
		@Exclude
		public void putId(@NonNull Map<String, Object> map) {
			map.put(fields.id, getId());
		}

		@Exclude
		public void putPositionInRecording(@NonNull Map<String, Object> map) {
			map.put(fields.positionInRecording, getPositionInRecording());
		}

		@Exclude
		public void putContent(@NonNull Map<String, Object> map) {
			map.put(fields.content, getContent());
		}

		@Exclude
		public void putUpdated(@NonNull Map<String, Object> map) {
			map.put(fields.updated, getUpdated());
		}

		@Exclude
		public void putCreated(@NonNull Map<String, Object> map) {
			map.put(fields.created, getCreated());
		}
	}

	/**
	 * Compares position, both timestamps, id and content, ignoring the backlink. Example: two
	 * notes with the same id but different content give false.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Note note = (Note) o;

		if (realmGet$positionInRecording() != note.realmGet$positionInRecording()) {
			return false;
		}

		if (realmGet$updated() != note.realmGet$updated()) {
			return false;
		}

		if (realmGet$created() != note.realmGet$created()) {
			return false;
		}

		if (realmGet$id() == null ? note.realmGet$id() != null
			: !realmGet$id().equals(note.realmGet$id())) {
			return false;
		}

		return realmGet$content() == null ? note.realmGet$content() == null
			: realmGet$content().equals(note.realmGet$content());
	}

	/**
	 * Only the id feeds the hash, which stays consistent with equals because equal notes share an
	 * id.
	 */
	@Override
	public int hashCode() {
		return realmGet$id() == null ? 0 : realmGet$id().hashCode();
	}


	@Override
	public String realmGet$content() {
		return content;
	}

	@Override
	public long realmGet$created() {
		return created;
	}

	@Override
	public String realmGet$id() {
		return id;
	}

	/**
	 * Raw accessors; on managed notes Realm's proxy overrides them, so these bodies only act on
	 * unmanaged instances.
	 */
	public RealmResults realmGet$notesListOwner() {
		return notesListOwner;
	}

	@Override
	public int realmGet$positionInRecording() {
		return positionInRecording;
	}

	@Override
	public long realmGet$updated() {
		return updated;
	}

	@Override
	public void realmSet$content(String content) {
		this.content = content;
	}

	@Override
	public void realmSet$created(long created) {
		this.created = created;
	}

	@Override
	public void realmSet$id(String id) {
		this.id = id;
	}

	public void realmSet$notesListOwner(RealmResults notesListOwner) {
		this.notesListOwner = notesListOwner;
	}

	@Override
	public void realmSet$positionInRecording(int positionInRecording) {
		this.positionInRecording = positionInRecording;
	}

	@Override
	public void realmSet$updated(long updated) {
		this.updated = updated;
	}
}
