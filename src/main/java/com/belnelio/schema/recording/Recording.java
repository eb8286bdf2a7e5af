/*
 * Holds one audio recording as a Realm-stored object, with Firestore's Exclude markers keeping the
 * related lists, thumbnail, legacy data and transfer bookkeeping out of Firestore object mapping.
 * Upload and download progress required by Uploadable is not kept in the recording's own fields.
 * Instead it is forwarded to the nested UploadMetadata and DownloadMetadata objects that both
 * constructors create. A two-valued cloud flag records whether the recording already exists
 * remotely, and getCloudRecording builds one with it set. The inner MapOperations copies single
 * current field values into a caller's map, under the key strings declared in fields.
 */
package com.belnelio.schema.recording;

import android.support.annotation.NonNull;

import com.google.firebase.firestore.Exclude;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.recording.legacy.Legacy;
import com.belnelio.schema.tag.Tag;
import com.belnelio.schema.upload.UploadMetadata;
import com.belnelio.schema.upload.Uploadable;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Map;
import java.util.UUID;

@RealmClass
public class Recording implements Uploadable, RealmModel {

  /**
   * Only these two values pass isAValidInsertedToCloudValue, and setInsertedToCloud rejects any
   * other int.
   */
  public static final int INSERTED_TO_CLOUD_NO = 0;
  public static final int INSERTED_TO_CLOUD_YES = 1;

  /**
   * Only Firestore's Exclude is set here, not Realm's Ignore, so this object is left out of
   * Firestore mapping but not out of the Realm schema.
   */
  @Exclude
  private DownloadMetadata downloadMetadata;
  /**
   * Realm's primary key. Both constructors assign a random UUID string, and setId can replace it,
   * so callers must keep it unique among stored recordings.
   */
  @PrimaryKey
  private String id;
  private String url;
  /**
   * Written together with bucketName and url by postUploadingCallback. The Uploadable bucket-path
   * accessors read and write this same field.
   */
  private String audioFilePathOnBucket;
  private String bucketName;
  private String mimeType;
  private long created;
  private long updated;
  private String title;
  private String description;
  /**
   * The collections are left out of Firestore mapping. Each starts as an empty RealmList in the
   * constructors, so callers can add to it without a null check.
   */
  @Exclude
  private RealmList<Tag> tags;
  @Exclude
  private RealmList<Highlight> highlights;
  @Exclude
  private RealmList<Note> notes;
  @Exclude
  private RealmList<Image> images;
  @Exclude
  private RealmList<Edit> edits;
  @Exclude
  private RealmList<SpeechToText> speechToTexts;
  @Exclude
  private RealmList<Share> shares;
  @Exclude
  private Image thumbnail;
  @Exclude
  private Legacy legacy;
  private int duration;
  private int pausedAt;
  private long size;
  /**
   * These per-part timestamps are kept apart from updated. No other setter changes them; each has
   * its own getter, setter and put method.
   */
  private long updatedHighlights;
  private long updatedNotes;
  private long updatedImages;
  private long updatedThumbnail;
  private long updatedRecording;
  private String locality;
  private String address;
  private double longitude;
  private double latitude;
  private boolean isRecordingComplete;
  /**
   * Excluded from Firestore mapping, unlike m4aEncodingFixedServer, yet
   * MapOperations.putM4aEncodingFixed still writes it under its key when called.
   */
  @Exclude
  private boolean m4aEncodingFixed;
  private String m4aFixedUrl;
  private boolean m4aEncodingFixedServer;
  private boolean imported;
  @Exclude
  private UploadMetadata uploadMetadata;
  private String audioShareUrl;
  private String password;

  /**
   * Local-only flag. Firestore mapping skips it and MapOperations has no put method for it.
   * Through setInsertedToCloud it only ever holds 0 or 1.
   */
  @Exclude
  private int insertedToCloud;

  /**
   * Realm's Ignore keeps this helper out of the stored schema, and Exclude keeps it out of
   * Firestore. It is assigned only in the two constructors.
   */
  @Exclude @Ignore
  private Recording.MapOperations mapOperations;

  /**
   * Gives each new recording a fresh random UUID id and non-null lists and metadata, so the
   * Uploadable delegates can use the metadata objects right away. The cloud flag starts at
   * INSERTED_TO_CLOUD_NO.
   */
  public Recording() {
    setId(UUID.randomUUID().toString());
    setTags(new RealmList<Tag>());
    setHighlights(new RealmList<Highlight>());
    setNotes(new RealmList<Note>());
    setImages(new RealmList<Image>());
    setEdits(new RealmList<Edit>());
    setSpeechToTexts(new RealmList<SpeechToText>());
    setShares(new RealmList<Share>());
    setUploadMetadata(new UploadMetadata());
    setDownloadMetadata(new DownloadMetadata());
    setLegacy(new Legacy());
    setInsertedToCloud(INSERTED_TO_CLOUD_NO);
    setIsRecordingComplete(false);
    setM4aEncodingFixed(false);
    setM4aEncodingFixedServer(false);
    setImported(false);

    mapOperations = new MapOperations();
  }

  /**
   * Runs the same defaults as the no-argument constructor and then applies the requested flag
   * last. For example, new Recording(1) ends with hasBeenInsertedToCloud() true, while new
   * Recording(5) throws IllegalArgumentException after the defaults were already set.
   */
  public Recording(int insertedToCloud) {
    setId(UUID.randomUUID().toString());
    setTags(new RealmList<Tag>());
    setHighlights(new RealmList<Highlight>());
    setNotes(new RealmList<Note>());
    setImages(new RealmList<Image>());
    setEdits(new RealmList<Edit>());
    setSpeechToTexts(new RealmList<SpeechToText>());
    setShares(new RealmList<Share>());
    setUploadMetadata(new UploadMetadata());
    setDownloadMetadata(new DownloadMetadata());
    setLegacy(new Legacy());
    setInsertedToCloud(INSERTED_TO_CLOUD_NO);
    setIsRecordingComplete(false);
    setM4aEncodingFixed(false);
    setM4aEncodingFixedServer(false);
    setImported(false);

    mapOperations = new MapOperations();

    // Must come after the defaults above, because they reset the flag to INSERTED_TO_CLOUD_NO.
    setInsertedToCloud(insertedToCloud);
  }

  @Exclude
  public int getInsertedToCloud() {
    return insertedToCloud;
  }

  /**
   * Validates before assigning, so the field never holds anything but 0 or 1. For -1 it throws
   * with the message Invalid insertedToCloud:-1 and the previous value stays.
   */
  public void setInsertedToCloud(int insertedToCloud) {
    if (!isAValidInsertedToCloudValue(insertedToCloud)) {
      throw new IllegalArgumentException(String.format("Invalid insertedToCloud:%d",
          insertedToCloud));
    }
    this.insertedToCloud = insertedToCloud;
  }

  /**
   * Equivalent to new Recording(INSERTED_TO_CLOUD_YES), so the result has a new random id and
   * hasBeenInsertedToCloud() returns true.
   */
  @Exclude
  public static Recording getCloudRecording() {
    return new Recording(INSERTED_TO_CLOUD_YES);
  }

  public String getAudioShareUrl() {
    return audioShareUrl;
  }

  public void setAudioShareUrl(String audioShareUrl) {
    this.audioShareUrl = audioShareUrl;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @Exclude
  public UploadMetadata getUploadMetadata() {
    return uploadMetadata;
  }

  @Exclude
  public void setUploadMetadata(UploadMetadata uploadMetadata) {
    this.uploadMetadata = uploadMetadata;
  }

  @Exclude
  public DownloadMetadata getDownloadMetadata() {
    return downloadMetadata;
  }

  @Exclude
  public void setDownloadMetadata(DownloadMetadata downloadMetadata) {
    this.downloadMetadata = downloadMetadata;
  }

  public String getId() {
    return id;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public long getCreated() {
    return created;
  }

  public void setCreated(long created) {
    this.created = created;
  }

  public long getUpdated() {
    return updated;
  }

  public void setUpdated(long updated) {
    this.updated = updated;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Exclude
  public RealmList<Tag> getTags() {
    return tags;
  }

  @Exclude
  public void setTags(RealmList<Tag> tags) {
    this.tags = tags;
  }

  @Exclude
  public RealmList<Highlight> getHighlights() {
    return highlights;
  }

  @Exclude
  public void setHighlights(RealmList<Highlight> highlights) {
    this.highlights = highlights;
  }

  @Exclude
  public RealmList<Note> getNotes() {
    return notes;
  }

  @Exclude
  public void setNotes(RealmList<Note> notes) {
    this.notes = notes;
  }

  @Exclude
  public RealmList<Image> getImages() {
    return images;
  }

  @Exclude
  public void setImages(RealmList<Image> images) {
    this.images = images;
  }

  @Exclude
  public RealmList<Edit> getEdits() {
    return edits;
  }

  @Exclude
  public void setEdits(RealmList<Edit> edits) {
    this.edits = edits;
  }

  public int getPausedAt() {
    return pausedAt;
  }

  public void setPausedAt(int pausedAt) {
    this.pausedAt = pausedAt;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  @Exclude
  public RealmList<SpeechToText> getSpeechToTexts() {
    return speechToTexts;
  }

  @Exclude
  public void setSpeechToTexts(RealmList<SpeechToText> speechToTexts) {
    this.speechToTexts = speechToTexts;
  }

  @Exclude
  public RealmList<Share> getShares() {
    return shares;
  }

  @Exclude
  public void setShares(RealmList<Share> shares) {
    this.shares = shares;
  }

  /**
   * Replaces the random UUID the constructor assigned. The new value becomes the Realm primary
   * key.
   */
  public void setId(String id) {
    this.id = id;
  }

  @Exclude
  public Legacy getLegacy() {
    return legacy;
  }

  @Exclude
  public void setLegacy(Legacy legacy) {
    this.legacy = legacy;
  }

  public String getBucketName() {
    return bucketName;
  }

  public void setBucketName(String bucketName) {
    this.bucketName = bucketName;
  }

  public String getAudioFilePathOnBucket() {
    return audioFilePathOnBucket;
  }

  public void setAudioFilePathOnBucket(String audioFilePathOnBucket) {
    this.audioFilePathOnBucket = audioFilePathOnBucket;
  }

  @Exclude
  public Image getThumbnail() {
    return thumbnail;
  }

  @Exclude
  public void setThumbnail(Image thumbnail) {
    this.thumbnail = thumbnail;
  }

  /**
   * Every recording reports AUDIO as its uploadable type, whatever its mimeType holds.
   */
  @Exclude
  @Override public Type getUploadableType() {
    return Type.AUDIO;
  }

  /**
   * This and the following upload accessors forward to uploadMetadata. If setUploadMetadata was
   * given null, they throw NullPointerException.
   */
  @Exclude @Override public int getUploadStatus() {
    return getUploadMetadata().getUploadStatus();
  }

  @Override public void setUploadStatus(int uploadStatus) {
    getUploadMetadata().setUploadStatus(uploadStatus);
  }

  @Exclude @Override public String getSessionUri() {
    return getUploadMetadata().getSessionUrl();
  }

  @Override public void setSessionUri(String sessionUri) {
    getUploadMetadata().setSessionUrl(sessionUri);
  }

  @Exclude @Override public long getUploadedBytes() {
    return getUploadMetadata().getUploadBytes();
  }

  @Override public void setUploadedBytes(long bytesUploaded) {
    getUploadMetadata().setUploadBytes(bytesUploaded);
  }

  @Exclude @Override public long getLastUploadAttempt() {
    return getUploadMetadata().getLastUploadAttempt();
  }

  @Override public void setLastUploadAttempt(long timestamp) {
    getUploadMetadata().setLastUploadAttempt(timestamp);
  }

  /**
   * Uses the recording id, so upload bookkeeping is keyed by the same value as the Realm primary
   * key.
   */
  @Exclude @Override public String getUploadableId() {
    return getId();
  }

  @Exclude @Override public String getUploadableLocalFilePath() {
    return getUploadMetadata().getLocalFilePath();
  }

  /**
   * Stores the path on uploadMetadata, not on the recording itself, so a later clearUploadData
   * discards it.
   */
  @Override public void setUploadableLocalFlePath(String uploadableLocalFlePath) {
    getUploadMetadata().setLocalFilePath(uploadableLocalFlePath);
  }

  @Exclude @Override public int getUploadableTries() {
    return getUploadMetadata().getTries();
  }

  @Override public void setUploadableTries(int tries) {
    getUploadMetadata().setTries(tries);
  }

  /**
   * Replaces the metadata object rather than resetting its fields. Status, session URI, uploaded
   * bytes, last attempt, local path and tries are afterwards read from the new UploadMetadata
   * built with argument 2, and the previous object is dropped.
   */
  @Override public void clearUploadData() {
    setUploadMetadata(new UploadMetadata(2));
  }

  /**
   * Stores the bucket name, the path in the bucket and the audio URL in the same fields the
   * Uploadable bucket, path and url accessors use. The cloud flag is not changed here.
   */
  @Override public void postUploadingCallback(String bucketName, String fileUrlInBucket, String audioUrl) {
    setBucketName(bucketName);
    setAudioFilePathOnBucket(fileUrlInBucket);
    setUrl(audioUrl);
  }

  /**
   * created, updated and size are exposed under their Uploadable names by reading the same fields.
   */
  @Exclude @Override public long getUploadableCreated() {
    return getCreated();
  }

  @Exclude @Override public long getUploadableModified() {
    return getUpdated();
  }

  @Exclude @Override public long getUploadableSize() {
    return getSize();
  }

  /**
   * Download state forwards to downloadMetadata in the same way. A null set through
   * setDownloadMetadata makes these calls throw NullPointerException.
   */
  @Exclude @Override public boolean isDownloaded() {
    return getDownloadMetadata().isDownloaded();
  }

  @Exclude @Override public long getDownloadedBytes() {
    return getDownloadMetadata().getDownloadedBytes();
  }

  @Exclude @Override public long getBufferedBytes() {
    return getDownloadMetadata().getBufferedBytes();
  }

  @Exclude @Override public String getDownloadPath() {
    return getDownloadMetadata().getDownloadPath();
  }

  @Override public void setDownloaded(boolean isDownloaded) {
    getDownloadMetadata().setDownloaded(isDownloaded);
  }

  @Override public void setDownloadedBytes(long bytes) {
    getDownloadMetadata().setDownloadedBytes(bytes);
  }

  @Override public void setBufferedBytes(long bytes) {
    getDownloadMetadata().setBufferedBytes(bytes);
  }

  @Override public void setDownloadPath(String path) {
    getDownloadMetadata().setDownloadPath(path);
  }

  /**
   * url is shared by getUrl, setUrl, postUploadingCallback and these accessors, so a write through
   * any of them is seen by all.
   */
  @Exclude @Override public String getUploadableUrl() {
    return getUrl();
  }

  @Override public void setUploadableUrl(String uploadableUrl) {
    setUrl(uploadableUrl);
  }

  @Exclude @Override public String getUploadablePathOnBucket() {
    return getAudioFilePathOnBucket();
  }

  @Exclude @Override public String getUploadableBucketName() {
    return getBucketName();
  }

  @Override public void setUploadablePathOnBucket(String pathOnBucket) {
    setAudioFilePathOnBucket(pathOnBucket);
  }

  @Override public void setUploadableBucketName(String bucketName) {
    setBucketName(bucketName);
  }

  public long getUpdatedHighlights() {
    return updatedHighlights;
  }

  public void setUpdatedHighlights(long updatedHighlights) {
    this.updatedHighlights = updatedHighlights;
  }

  public long getUpdatedNotes() {
    return updatedNotes;
  }

  public void setUpdatedNotes(long updatedNotes) {
    this.updatedNotes = updatedNotes;
  }

  public long getUpdatedImages() {
    return updatedImages;
  }

  public void setUpdatedImages(long updatedImages) {
    this.updatedImages = updatedImages;
  }

  public long getUpdatedThumbnail() {
    return updatedThumbnail;
  }

  public void setUpdatedThumbnail(long updatedThumbnail) {
    this.updatedThumbnail = updatedThumbnail;
  }

  public long getUpdatedRecording() {
    return updatedRecording;
  }

  public void setUpdatedRecording(long updatedRecording) {
    this.updatedRecording = updatedRecording;
  }

  public String getLocality() {
    return locality;
  }

  public void setLocality(String locality) {
    this.locality = locality;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  /**
   * The getter carries the Is prefix after get. MapOperations stores the value under the
   * isRecordingComplete key.
   */
  public boolean getIsRecordingComplete() { return isRecordingComplete; }

  public void setIsRecordingComplete(boolean isRecordingComplete) { this.isRecordingComplete = isRecordingComplete; }

  @Exclude
  public boolean getM4aEncodingFixed() {
    return m4aEncodingFixed;
  }

  @Exclude
  public void setM4aEncodingFixed(boolean m4aEncodingFixed) {
    this.m4aEncodingFixed = m4aEncodingFixed;
  }

  public String getM4aFixedUrl() {
    return m4aFixedUrl;
  }

  public void setM4aFixedUrl(String m4aFixedUrl) {
    this.m4aFixedUrl = m4aFixedUrl;
  }

  public boolean getM4aEncodingFixedServer() {
    return m4aEncodingFixedServer;
  }

  public void setM4aEncodingFixedServer(boolean m4aEncodingFixedServer) {
    this.m4aEncodingFixedServer = m4aEncodingFixedServer;
  }

  public boolean getImported() {
    return imported;
  }

  public void setImported(boolean imported) {
    this.imported = imported;
  }

  /**
   * True only for INSERTED_TO_CLOUD_YES. Since the setter allows just two values, false means
   * INSERTED_TO_CLOUD_NO.
   */
  @Exclude
  public boolean hasBeenInsertedToCloud() {
    return insertedToCloud == INSERTED_TO_CLOUD_YES;
  }

  /**
   * Returns the single helper created in the constructor. Because it is an inner class, each put
   * reads this recording's values at call time, so changes made after obtaining it still show up.
   */
  @Exclude
  public MapOperations mapOperations() {
    return mapOperations;
  }

  /**
   * Static, so a value can be checked before any recording exists. Exactly 0 and 1 are accepted.
   */
  @Exclude
  public static boolean isAValidInsertedToCloudValue(int insertedToCloud) {
    return insertedToCloud == INSERTED_TO_CLOUD_NO
        || insertedToCloud == INSERTED_TO_CLOUD_YES;
  }

  // Writes single fields of this recording into a key/value map, keyed by the names in fields.
  public class MapOperations {
    /**
     * Each put method reads the enclosing recording's current value through its getter and stores
     * it under the matching fields key. It overwrites any earlier entry for that key and leaves
     * other entries untouched; nothing is removed.
     */
    @Exclude
    public void putId(@NonNull final Map<String, Object> map) {
      map.put(fields.id, getId());
    }

    @Exclude
    public void putAudioShareUrl(@NonNull final Map<String, Object> map) {
      // A null value is passed straight to map.put with no null check, so behaviour on null
      // depends on the Map implementation supplied.
      map.put(fields.audioShareUrl, getAudioShareUrl());
    }

    @Exclude
    public void putPassword(@NonNull final Map<String, Object> map) {
      map.put(fields.password, getPassword());
    }


    @Exclude
    public void putDuration(@NonNull final Map<String, Object> map) {
      // Primitive values are boxed on insertion. Duration and pausedAt become Integer, the
      // timestamps and size become Long, and longitude and latitude become Double.
      map.put(fields.duration, getDuration());
    }

    @Exclude
    public void putMimeType(@NonNull final Map<String, Object> map) {
      map.put(fields.mimeType, getMimeType());
    }

    @Exclude
    public void putCreated(@NonNull final Map<String, Object> map) {
      map.put(fields.created, getCreated());
    }

    @Exclude
    public void putUpdated(@NonNull final Map<String, Object> map) {
      map.put(fields.updated, getUpdated());
    }

    @Exclude
    public void putTitle(@NonNull final Map<String, Object> map) {
      map.put(fields.title, getTitle());
    }

    @Exclude
    public void putUrl(@NonNull final Map<String, Object> map) {
      map.put(fields.url, getUrl());
    }

    @Exclude
    public void putDescription(@NonNull final Map<String, Object> map) {
      map.put(fields.description, getDescription());
    }

    @Exclude
    public void putPausedAt(@NonNull final Map<String, Object> map) {
      map.put(fields.pausedAt, getPausedAt());
    }

    @Exclude
    public void putSize(@NonNull final Map<String, Object> map) {
      map.put(fields.size, getSize());
    }

    @Exclude
    public void putBucketName(@NonNull final Map<String, Object> map) {
      map.put(fields.bucketName, getBucketName());
    }

    @Exclude
    public void putAudioFilePathOnBucket(@NonNull final Map<String, Object> map) {
      map.put(fields.audioFilePathOnBucket, getAudioFilePathOnBucket());
    }

    @Exclude
    public void putUpdatedHighlights(@NonNull final Map<String, Object> map) {
      map.put(fields.updatedHighlights, getUpdatedHighlights());
    }

    @Exclude
    public void putUpdatedNotes(@NonNull final Map<String, Object> map) {
      map.put(fields.updatedNotes, getUpdatedNotes());
    }

    @Exclude
    public void putUpdatedImages(@NonNull final Map<String, Object> map) {
      map.put(fields.updatedImages, getUpdatedImages());
    }

    @Exclude
    public void putUpdatedThumbnail(@NonNull final Map<String, Object> map) {
      map.put(fields.updatedThumbnail, getUpdatedThumbnail());
    }

    @Exclude
    public void putUpdatedRecording(@NonNull final Map<String, Object> map) {
      map.put(fields.updatedRecording, getUpdatedRecording());
    }

    @Exclude
    public void putLongitude(@NonNull final Map<String, Object> map) {
      // Longitude and latitude each have their own put method, so a caller wanting a complete
      // location must call both.
      map.put(fields.longitude, getLongitude());
    }

    @Exclude
    public void putLatitude(@NonNull final Map<String, Object> map) {
      map.put(fields.latitude, getLatitude());
    }

    @Exclude
    public void putLocality(@NonNull final Map<String, Object> map) {
      map.put(fields.locality, getLocality());
    }

    @Exclude
    public void putAddress(@NonNull final Map<String, Object> map) {
      map.put(fields.address, getAddress());
    }

    @Exclude
    public void putIsRecordingComplete(@NonNull final Map<String, Object> map) {
      map.put(fields.isRecordingComplete, getIsRecordingComplete());
    }

    @Exclude
    public void putM4aEncodingFixed(@NonNull final Map<String, Object> map) {
      // Writes the flag even though its field and getter are excluded from Firestore object
      // mapping, so this call is the only way it reaches a map here.
      map.put(fields.m4aEncodingFixed, getM4aEncodingFixed());
    }

    @Exclude
    public void putM4aFixedUrl(@NonNull final Map<String, Object> map) {
      map.put(fields.m4aFixedUrl, getM4aFixedUrl());
    }

    @Exclude
    public void putM4aEncodingFixedServer(@NonNull final Map<String, Object> map) {
      map.put(fields.m4aEncodingFixedServer, getM4aEncodingFixedServer());
    }

    @Exclude
    public void putImported(@NonNull final Map<String, Object> map) {
      map.put(fields.imported, getImported());
    }
  }

  /**
   * Key strings used by MapOperations. Each constant is implicitly public static final and spelled
   * exactly like its Java field; for example, fields.updatedNotes is "updatedNotes". Renaming a
   * field without its constant would make the two names differ. Keys are also declared for fields
   * that have no put method, such as tags or uploadMetadata.
   */
  public interface fields {
    String downloadMetadata = "downloadMetadata";
    String id = "id";
    String url = "url";
    String audioFilePathOnBucket = "audioFilePathOnBucket";
    String bucketName = "bucketName";
    String mimeType = "mimeType";
    String created = "created";
    String updated = "updated";
    String title = "title";
    String description = "description";
    String tags = "tags";
    String highlights = "highlights";
    String notes = "notes";
    String images = "images";
    String edits = "edits";
    String speechToTexts = "speechToTexts";
    String shares = "shares";
    String thumbnail = "thumbnail";
    String legacy = "legacy";
    String duration = "duration";
    String pausedAt = "pausedAt";
    String size = "size";
    String updatedHighlights = "updatedHighlights";
    String updatedNotes = "updatedNotes";
    String updatedImages = "updatedImages";
    String updatedThumbnail = "updatedThumbnail";
    String updatedRecording = "updatedRecording";
    String locality = "locality";
    String address = "address";
    String longitude = "longitude";
    String latitude = "latitude";
    String isRecordingComplete = "isRecordingComplete";
    String m4aEncodingFixed = "m4aEncodingFixed";
    String m4aFixedUrl = "m4aFixedUrl";
    String m4aEncodingFixedServer = "m4aEncodingFixedServer";
    String imported = "imported";
    /**
     * Declared even though the field is excluded from Firestore mapping and MapOperations never
     * writes it.
     */
    String insertedToCloud = "insertedToCloud";
    String uploadMetadata = "uploadMetadata";
    String audioShareUrl = "audioShareUrl";
    String password = "password";
  }
}
