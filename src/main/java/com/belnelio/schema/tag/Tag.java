package com.belnelio.schema.tag;

import android.support.annotation.NonNull;

import com.google.firebase.firestore.Exclude;
import com.belnelio.schema.recording.Recording;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Map;
import java.util.UUID;

/**
 * Schema for a Tag object
 */

@RealmClass
public class Tag implements RealmModel {
    /**
     * Field names for {@link Tag}
     */
    public interface fields {
        /**
         * The literal names of the stored fields. MapOperations writes the same strings directly,
         * so a rename must change both places.
         */
        String created = "created";
        String id = "id";
        String name = "name";
        String color = "color";
        String updated = "updated";
        String insertedToCloud = "insertedToCloud";
    }

    /**
     * Unique id of the Tag
     */
    @PrimaryKey
    private String id;

    /**
     * Title of the tag
     */
    private String name;

    /**
     * Color of the tag
     */
    private int color;

    /**
     * Timestamp when the tag was created
     */
    private long created;

    /**
     * Timestamp when the Tag was last updated
     */
    private long updated;

    /**
     * ONE of {@link Recording#NOT_INSERTED}
     * or {@link Recording#INSERTED}  or {@link Recording#BEING_INSERTED}
     */
    @Exclude
    private int insertedToCloud;

    /**
     * A non-static inner class, so each put reads the enclosing Tag's current values. Each method
     * writes one key into the caller's non-null map and replaces any value already under that key.
     */
    public class MapOperations {
        @Exclude
        public void putId(@NonNull Map<String, Object> data) {
            data.put("id", getId());
        }

        @Exclude
        public void putColor(@NonNull Map<String, Object> data) {
            data.put("color", getColor());
        }

        @Exclude
        public void putName(@NonNull Map<String, Object> data) {
            data.put("name", getName());
        }

        @Exclude
        public void putCreated(@NonNull Map<String, Object> data) {
            data.put("created", getCreated());
        }

        @Exclude
        public void putUpdated(@NonNull Map<String, Object> data) {
            data.put("updated", getUpdated());
        }
    }

    @Exclude
    @Ignore
    private MapOperations mapOperations;

    public Tag() {
        // Every new Tag gets a random UUID as its primary key, so the id is non-null from
        // construction on.
        id = UUID.randomUUID().toString();
        insertedToCloud = 0;
        mapOperations = new MapOperations();
    }

    /**
     * Get tag title
     *
     * @return tag title
     */
    public String getName() {
        return name;
    }

    /**
     * set tag title
     *
     * @param name tag title
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get tag color
     *
     * @return tag color
     */
    public int getColor() {
        return color;
    }

    /**
     * set tag color
     *
     * @param color color
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Get the tag ID
     *
     * @return tag Id
     */
    public String getId() {
        return id;
    }

    /**
     * set the tag ID
     *
     * @param id tag Id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Get the created time
     *
     * @return time in millis
     */
    public long getCreated() {
        return created;
    }

    /**
     * set the created time
     *
     * @param created time in millis
     */
    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Get the updated time
     *
     * @return updated time in milis
     */
    public long getUpdated() {
        return updated;
    }

    /**
     * set the updated time
     *
     * @param updated time in millis
     */
    public void setUpdated(long updated) {
        this.updated = updated;
    }

    /**
     * ONE of {@link Recording#NOT_INSERTED},
     * {@link Recording#INSERTED} or {@link Recording#BEING_INSERTED}
     */
    @Exclude
    public int getInsertedToCloud() {
        return insertedToCloud;
    }

    /**
     * Set Tag insertedToCloud
     *
     * @param insertedToCloud {@link Recording#NOT_INSERTED},
     *                        {@link Recording#INSERTED} or {@link Recording#BEING_INSERTED}
     */
    @Exclude
    public void setInsertedToCloud(int insertedToCloud) {
        // Values rejected by Recording throw IllegalArgumentException, and the stored value stays
        // unchanged.
        if (!Recording.isAValidInsertedToCloudValue(insertedToCloud)) {
            throw new IllegalArgumentException(String.format(
                    "Invalid insertedToCloud:%d", insertedToCloud));
        }

        this.insertedToCloud = insertedToCloud;
    }


    /**
     * @return true = The recording has already been inserted to Cloud >=1 times
     * , false = The recording has never been inserted to Cloud,
     * Or the recording is currently in the process of being inserted to the cloud.
     */
    @Exclude
    public boolean hasBeenInsertedToCloud() {
        // True only for the value 1. Zero and every other value give false.
        return insertedToCloud == 1;
    }

    /**
     * Check equality of two Tags.
     *
     * @param other tag object
     * @return true if equals
     */
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other != null && other instanceof Tag) {
            Tag otherTag = (Tag) other;
            if (this.getId() != null && otherTag.getId() != null
                    && this.getId().equals(otherTag.getId())) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }

    @Exclude
    public MapOperations mapOperations() {
        return mapOperations;
    }
}
