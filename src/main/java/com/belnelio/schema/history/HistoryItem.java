/*
 * Realm record of one add or delete operation on a recording or a tag, keeping the item's id, its
 * title at that moment and its created and updated times. The validating constructor checks the
 * operation and item codes against two pairs of int constants and requires an itemId. The nested
 * factory wraps that constructor in overloads per operation and item type, filling the timestamp
 * from the system clock when none is passed. Members marked with Firestore's Exclude are skipped
 * when the object is mapped to or from a Firestore document. The fields interface holds each
 * stored field's name as a string.
 */
package com.belnelio.schema.history;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.firestore.Exclude;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.tag.Tag;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.UUID;

@RealmClass
public class HistoryItem implements RealmModel {

    /**
     * Primary key, set to a random UUID by both constructors; unlike Plan it has a public setter,
     * so a caller may overwrite it before the item is stored.
     */
    @PrimaryKey
    private String id;

    /**
     * Holds OPERATION_TYPE_ADD (0) or OPERATION_TYPE_DELETE (1) when set through the validating
     * constructor; setOperationType accepts any int.
     */
    private int operationType;

    private long timestamp;

    /**
     * Holds ITEM_TYPE_RECORDING (0) or ITEM_TYPE_TAG (1) when set through the validating
     * constructor; setItemType accepts any int.
     */
    private int itemType;

    private String itemId;

    /**
     * A copy of the item's title taken when the entry was made, so renaming the item later leaves
     * this value unchanged; it may be null.
     */
    private String itemTitleAtTimeOfOperation;

    private long itemCreated;

    private long itemUpdated;

    /**
     * No-argument constructor of the kind Realm and Firestore use to build instances. It leaves
     * itemId and the title null, the long fields at 0, and the type codes at add and recording.
     */
    public HistoryItem() {
        this.id = UUID.randomUUID().toString();
        this.operationType = OPERATION_TYPE_ADD;
        this.itemType = ITEM_TYPE_RECORDING;
    }

    /**
     * Assigns the defaults first, then validates the operation type, then the item type, then
     * itemId, throwing IllegalArgumentException at the first failure. Passing operationType 2 and
     * itemType 5 therefore reports only the operation type. The arguments are copied in only after
     * all checks pass; the title may be null and the long values are not checked.
     */
    public HistoryItem(int operationType, long timestamp, int itemType, @NonNull String itemId,
                       @Nullable String itemTitleAtTimeOfOperation, long itemCreated, long itemUpdated) {
        this.id = UUID.randomUUID().toString();
        this.operationType = OPERATION_TYPE_ADD;
        this.itemType = ITEM_TYPE_RECORDING;

        if (!isValidOperationType(operationType)) {
            throw new IllegalArgumentException("Please pass a valid operation type");
        }

        if (!isValidItemType(itemType)) {
            throw new IllegalArgumentException("Please pass a valid item type");
        }

        if (itemId == null) {
            throw new IllegalArgumentException("Please pass a valid itemId");
        }

        this.operationType = operationType;
        this.timestamp = timestamp;
        this.itemType = itemType;
        this.itemId = itemId;
        this.itemTitleAtTimeOfOperation = itemTitleAtTimeOfOperation;
        this.itemCreated = itemCreated;
        this.itemUpdated = itemUpdated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOperationType() {
        return operationType;
    }

    /**
     * No range check here, unlike the constructor: after setOperationType(2), both
     * isItemBeingAdded and isItemBeingDeleted return false.
     */
    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Also unchecked: a value other than 0 or 1 makes both isItemOfTypeRecording and
     * isItemOfTypeTag return false.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTitleAtTimeOfOperation() {
        return itemTitleAtTimeOfOperation;
    }

    public void setItemTitleAtTimeOfOperation(String itemTitleAtTimeOfOperation) {
        this.itemTitleAtTimeOfOperation = itemTitleAtTimeOfOperation;
    }

    public long getItemCreated() {
        return itemCreated;
    }

    public void setItemCreated(long itemCreated) {
        this.itemCreated = itemCreated;
    }

    public long getItemUpdated() {
        return itemUpdated;
    }

    public void setItemUpdated(long itemUpdated) {
        this.itemUpdated = itemUpdated;
    }

    /**
     * The switch in isValidOperationType accepts exactly these two codes, so any new operation
     * code must be added there too or the constructor rejects it.
     */
    @Exclude
    public static final int OPERATION_TYPE_ADD = 0;

    @Exclude
    public static final int OPERATION_TYPE_DELETE = 1;

    @Exclude
    public boolean isItemBeingAdded() {
        return getOperationType() == OPERATION_TYPE_ADD;
    }

    @Exclude
    public boolean isItemBeingDeleted() {
        return getOperationType() == OPERATION_TYPE_DELETE;
    }

    /**
     * The switch in isValidItemType accepts exactly these two codes, so a new item kind needs a
     * case there as well.
     */
    @Exclude
    public static final int ITEM_TYPE_RECORDING = 0;

    @Exclude
    public static final int ITEM_TYPE_TAG = 1;

    @Exclude
    public boolean isItemOfTypeRecording() {
        return getItemType() == ITEM_TYPE_RECORDING;
    }

    @Exclude
    public boolean isItemOfTypeTag() {
        return getItemType() == ITEM_TYPE_TAG;
    }

    @Exclude
    private boolean isValidItemType(int type) {
        switch (type) {
            case ITEM_TYPE_RECORDING:
            case ITEM_TYPE_TAG:
                return true;
            default:
                return false;
        }
    }

    @Exclude
    private boolean isValidOperationType(int type) {
        switch (type) {
            case OPERATION_TYPE_ADD:
            case OPERATION_TYPE_DELETE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Static shortcuts around the validating constructor. Each of the four operation-and-item
     * combinations has four overloads, taking either an explicit id, title and times, or a
     * Recording or Tag, each with or without a timestamp. Overloads without a timestamp use
     * System.currentTimeMillis() at the moment of the call, so those entries are stamped in epoch
     * milliseconds.
     */
    public static class HistoryItemFactory {

        @Exclude
        public static HistoryItem getHistoryItemForAddingARecording(@NonNull String recordingId, @Nullable String recordingTitleAtTimeOfRead,
                                                                    long created, long updated, long timestamp) {
            return new HistoryItem(OPERATION_TYPE_ADD, timestamp, ITEM_TYPE_RECORDING,
                    recordingId, recordingTitleAtTimeOfRead, created, updated);
        }

        @Exclude
        public static HistoryItem getHistoryItemForAddingARecording(@NonNull String recordingId, @Nullable String recordingTitleAtTimeOfRead,
                                                                    long created, long updated) {
            return new HistoryItem(OPERATION_TYPE_ADD, System.currentTimeMillis(), ITEM_TYPE_RECORDING,
                    recordingId, recordingTitleAtTimeOfRead, created, updated);
        }

        /**
         * Copies id, title, created and updated from the recording's getters at this moment; a
         * null recording id makes the constructor throw IllegalArgumentException.
         */
        @Exclude
        public static HistoryItem getHistoryItemForAddingARecording(@NonNull @UnManaged Recording recording, long timestamp) {
            return new HistoryItem(OPERATION_TYPE_ADD, timestamp, ITEM_TYPE_RECORDING,
                    recording.getId(), recording.getTitle(), recording.getCreated(), recording.getUpdated());
        }

        @Exclude
        public static HistoryItem getHistoryItemForAddingARecording(@NonNull @UnManaged Recording recording) {
            return new HistoryItem(OPERATION_TYPE_ADD, System.currentTimeMillis(), ITEM_TYPE_RECORDING,
                    recording.getId(), recording.getTitle(), recording.getCreated(), recording.getUpdated());
        }

        @Exclude
        public static HistoryItem getHistoryItemForDeletingARecording(@NonNull String recordingId, @Nullable String recordingTitleAtTimeOfRead,
                                                                      long created, long updated, long timestamp) {
            return new HistoryItem(OPERATION_TYPE_DELETE, timestamp, ITEM_TYPE_RECORDING,
                    recordingId, recordingTitleAtTimeOfRead, created, updated);
        }

        @Exclude
        public static HistoryItem getHistoryItemForDeletingARecording(@NonNull String recordingId, @Nullable String recordingTitleAtTimeOfRead,
                                                                      long created, long updated) {
            return new HistoryItem(OPERATION_TYPE_DELETE, System.currentTimeMillis(), ITEM_TYPE_RECORDING,
                    recordingId, recordingTitleAtTimeOfRead, created, updated);
        }

        @Exclude
        public static HistoryItem getHistoryItemForDeletingARecording(@NonNull @UnManaged Recording recording, long timestamp) {
            return new HistoryItem(OPERATION_TYPE_DELETE, timestamp, ITEM_TYPE_RECORDING,
                    recording.getId(), recording.getTitle(), recording.getCreated(), recording.getUpdated());
        }

        @Exclude
        public static HistoryItem getHistoryItemForDeletingARecording(@NonNull @UnManaged Recording recording) {
            return new HistoryItem(OPERATION_TYPE_DELETE, System.currentTimeMillis(), ITEM_TYPE_RECORDING,
                    recording.getId(), recording.getTitle(), recording.getCreated(), recording.getUpdated());
        }

        @Exclude
        public static HistoryItem getHistoryItemForAddingATag(@NonNull String tagId, @Nullable String tagTitleAtTimeOfRead,
                                                              long created, long updated, long timestamp) {
            return new HistoryItem(OPERATION_TYPE_ADD, timestamp, ITEM_TYPE_TAG,
                    tagId, tagTitleAtTimeOfRead, created, updated);
        }

        @Exclude
        public static HistoryItem getHistoryItemForAddingATag(@NonNull String tagId, @Nullable String tagTitleAtTimeOfRead,
                                                              long created, long updated) {
            return new HistoryItem(OPERATION_TYPE_ADD, System.currentTimeMillis(), ITEM_TYPE_TAG,
                    tagId, tagTitleAtTimeOfRead, created, updated);
        }

        /**
         * A tag supplies its name as the stored title; a null tag id makes the constructor throw
         * IllegalArgumentException.
         */
        @Exclude
        public static HistoryItem getHistoryItemForAddingATag(@NonNull @UnManaged Tag tag, long timestamp) {
            return new HistoryItem(OPERATION_TYPE_ADD, timestamp, ITEM_TYPE_TAG,
                    tag.getId(), tag.getName(), tag.getCreated(), tag.getUpdated());
        }

        @Exclude
        public static HistoryItem getHistoryItemForAddingATag(@NonNull @UnManaged Tag tag) {
            return new HistoryItem(OPERATION_TYPE_ADD, System.currentTimeMillis(), ITEM_TYPE_TAG,
                    tag.getId(), tag.getName(), tag.getCreated(), tag.getUpdated());
        }

        @Exclude
        public static HistoryItem getHistoryItemForDeletingATag(@NonNull String tagId, @Nullable String tagTitleAtTimeOfRead,
                                                                long created, long updated, long timestamp) {
            return new HistoryItem(OPERATION_TYPE_DELETE, timestamp, ITEM_TYPE_TAG,
                    tagId, tagTitleAtTimeOfRead, created, updated);
        }

        @Exclude
        public static HistoryItem getHistoryItemForDeletingATag(@NonNull String tagId, @Nullable String tagTitleAtTimeOfRead,
                                                                long created, long updated) {
            return new HistoryItem(OPERATION_TYPE_DELETE, System.currentTimeMillis(), ITEM_TYPE_TAG,
                    tagId, tagTitleAtTimeOfRead, created, updated);
        }

        @Exclude
        public static HistoryItem getHistoryItemForDeletingATag(@NonNull @UnManaged Tag tag, long timestamp) {
            return new HistoryItem(OPERATION_TYPE_DELETE, timestamp, ITEM_TYPE_TAG,
                    tag.getId(), tag.getName(), tag.getCreated(), tag.getUpdated());
        }

        @Exclude
        public static HistoryItem getHistoryItemForDeletingATag(@NonNull @UnManaged Tag tag) {
            return new HistoryItem(OPERATION_TYPE_DELETE, System.currentTimeMillis(), ITEM_TYPE_TAG,
                    tag.getId(), tag.getName(), tag.getCreated(), tag.getUpdated());
        }
    }

    /**
     * Each constant's value equals the name of the matching Java field, so it can be passed
     * wherever a field name string is expected. Renaming a field without updating its constant
     * breaks any lookup by that string.
     */
    public interface fields {
        String id = "id";
        String operationType = "operationType";
        String timestamp = "timestamp";
        String itemType = "itemType";
        String itemId = "itemId";
        String itemTitleAtTimeOfOperation = "itemTitleAtTimeOfOperation";
        String itemCreated = "itemCreated";
        String itemUpdated = "itemUpdated";
    }
}
