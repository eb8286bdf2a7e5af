/*
 * Describes one image attached to a recording as a Realm object, and adapts it to both the
 * scheduling and the upload interfaces. Most interface methods delegate: upload state goes to the
 * UploadMetadata instance, download state goes to DownloadMetadata, and bucket, path and url map
 * onto the image's own fields. Members marked @Exclude stay out of Firestore mapping, and the
 * @Ignore helper also stays out of Realm. An image whose id is null counts as invalid and serves
 * as a placeholder. MapOperations copies single fields into a caller-supplied map under the key
 * names in fields.
 */
package com.belnelio.schema.recording.image;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.firestore.Exclude;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.DownloadMetadata;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.scheduling.Schedulable;
import com.belnelio.schema.upload.UploadMetadata;
import com.belnelio.schema.upload.Uploadable;

import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Map;
import java.util.UUID;

@RealmClass
public class Image implements Schedulable, Uploadable, RealmModel{
  /**
   * Each construction draws a fresh random UUID, so new images get distinct keys unless
   * Image(String) overwrites the id.
   */
  @PrimaryKey
  private String id = UUID.randomUUID().toString();
  private long created;
  private String url;
  private int positionInRecording;
  private long modified;
  private long size;
  private Dimension dimension;
  private String bucketName;
  private String filePath;

  /**
   * Ignored by both Realm and Firestore because it is a helper bound to this instance, not data.
   */
  @Exclude
  @Ignore
  private MapOperations mapOperations = new MapOperations();

  /**
   * Persisted in Realm but excluded from Firestore; every upload getter and setter below reads or
   * writes this object, so replacing it drops all upload progress at once.
   */
  @Exclude
  private UploadMetadata uploadMetadata = new UploadMetadata();

  /**
   * Download counterpart of uploadMetadata; the download accessors below reach it through
   * getDownloadMetadata.
   */
  @Exclude
  private DownloadMetadata downloadMetadata = new DownloadMetadata();

  /**
   * The given uploadMetadata replaces the default instance, and the upload delegates dereference
   * it without a null check, so callers should pass a non-null value.
   */
  public Image(long created, String url, int positionInRecording, long modified, long size,
               Dimension dimension, UploadMetadata uploadMetadata, String bucketName, String filePath) {
    this.created = created;
    this.url = url;
    this.positionInRecording = positionInRecording;
    this.modified = modified;
    this.size = size;
    this.dimension = dimension;
    this.uploadMetadata = uploadMetadata;
    this.bucketName = bucketName;
    this.filePath = filePath;
  }

  /**
   * Overwrites the random default id; getInvalidImage passes null here to build its placeholder.
   */
  public Image(String id) {
    this.id = id;
  }

  /**
   * Realm needs this empty constructor; it keeps the random id and fresh metadata objects.
   */
  public Image() {
  }

  @Exclude
  public UploadMetadata getUploadMetadata() {
    return uploadMetadata;
  }

  @Exclude
  public void setUploadMetadata(UploadMetadata uploadMetadata) {
    this.uploadMetadata = uploadMetadata;
  }

  public long getCreated() {
    return created;
  }

  public void setCreated(long created) {
    this.created = created;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public int getPositionInRecording() {
    return positionInRecording;
  }

  public void setPositionInRecording(int positionInRecording) {
    this.positionInRecording = positionInRecording;
  }

  public long getModified() {
    return modified;
  }

  public void setModified(long modified) {
    this.modified = modified;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public Dimension getDimension() {
    return dimension;
  }

  public void setDimension(Dimension dimension) {
    this.dimension = dimension;
  }

  public String getId() {
    return id;
  }

  public String getBucketName() {
    return bucketName;
  }

  public void setBucketName(String bucketName) {
    this.bucketName = bucketName;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  /**
   * Places the image on the schedule at its position in the recording, with no span of its own.
   */
  @Override
  @Exclude
  public int getPositionInTime() {
    return this.positionInRecording;
  }

  @Override
  @Exclude
  public int getSchedulableDuration() {
    // -1 stands for "no duration", matching the NO_DURATION type returned below.
    return -1;
  }

  @Override
  @Exclude
  public Schedulable.Type getSchedulableType() {
    return Schedulable.Type.NO_DURATION;
  }

  @Exclude
  public boolean isValid() {
    // Only the id decides validity, so an image built by getInvalidImage reports false while any
    // image with an id reports true.
    return id != null;
  }

  @Exclude
  @UnManaged
  public static Image getInvalidImage() {
    // A null id marks the placeholder; callers check isValid rather than comparing to null.
    return new Image(null);
  }

  @Override
  @Exclude
  public Uploadable.Type getUploadableType() {
    return Uploadable.Type.IMAGE;
  }

  @Override
  @Exclude
  public int getUploadStatus() {
    return uploadMetadata.getUploadStatus();
  }

  @Override
  public void setUploadStatus(int uploadStatus) {
    uploadMetadata.setUploadStatus(uploadStatus);
  }

  @Override
  @Exclude
  public String getSessionUri() {
    return uploadMetadata.getSessionUrl();
  }

  @Override
  public void setSessionUri(String sessionUri) {
    uploadMetadata.setSessionUrl(sessionUri);
  }

  @Override
  @Exclude
  public long getUploadedBytes() {
    return uploadMetadata.getUploadBytes();
  }

  @Override
  public void setUploadedBytes(long uploadedBytes) {
    uploadMetadata.setUploadBytes(uploadedBytes);
  }

  @Override
  @Exclude
  public long getLastUploadAttempt() {
    return uploadMetadata.getLastUploadAttempt();
  }

  @Override
  public void setLastUploadAttempt(long lastUploadAttempt) {
    uploadMetadata.setLastUploadAttempt(lastUploadAttempt);
  }

  @Override
  @Exclude
  public String getUploadableId() {
    return id;
  }

  @Override
  @Exclude
  public String getUploadableLocalFilePath() {
    // The local file path lives in the upload metadata, separate from filePath, which is the path
    // on the bucket.
    return uploadMetadata.getLocalFilePath();
  }

  @Override
  public void setUploadableLocalFlePath(String localFilePath) {
    uploadMetadata.setLocalFilePath(localFilePath);
  }

  @Override
  @Exclude
  public int getUploadableTries() {
    return uploadMetadata.getTries();
  }

  @Override
  public void setUploadableTries(int tries) {
    uploadMetadata.setTries(tries);
  }

  @Override
  @Exclude
  public boolean isDownloaded() {
    // All download accessors go through getDownloadMetadata, so setDownloadMetadata redirects
    // every one of them at once.
    return getDownloadMetadata().isDownloaded();
  }

  @Override
  @Exclude
  public long getDownloadedBytes() {
    return getDownloadMetadata().getDownloadedBytes();
  }

  @Override
  @Exclude
  public long getBufferedBytes() {
    return getDownloadMetadata().getBufferedBytes();
  }

  @Override
  @Exclude
  public String getDownloadPath() {
    return getDownloadMetadata().getDownloadPath();
  }

  @Override
  public void setDownloaded(boolean downloaded) {
    getDownloadMetadata().setDownloaded(downloaded);
  }

  @Override
  public void setDownloadedBytes(long downloadedBytes) {
    getDownloadMetadata().setDownloadedBytes(downloadedBytes);
  }

  @Override
  public void setBufferedBytes(long bufferedBytes) {
    getDownloadMetadata().setBufferedBytes(bufferedBytes);
  }

  @Override
  public void setDownloadPath(String downloadPath) {
    getDownloadMetadata().setDownloadPath(downloadPath);
  }

  @Override
  @Exclude
  public String getUploadableUrl() {
    return url;
  }

  @Override
  public void setUploadableUrl(String url) {
    setUrl(url);
  }

  @Override
  @Exclude
  public String getUploadablePathOnBucket() {
    return getFilePath();
  }

  @Override
  @Exclude
  public String getUploadableBucketName() {
    return getBucketName();
  }

  @Override
  public void setUploadablePathOnBucket(String filePath) {
    setFilePath(filePath);
  }

  @Override
  public void setUploadableBucketName(String bucketName) {
    setBucketName(bucketName);
  }

  @Override
  public void clearUploadData() {
    // Swaps in a new UploadMetadata built with the argument 2, discarding previous tries, bytes,
    // session url and local path rather than clearing them one by one.
    uploadMetadata = new UploadMetadata(2);
  }

  @Override
  public void postUploadingCallback(String bucketName, String filePath, String url) {
    this.bucketName = bucketName;
    this.filePath   = filePath;
    this.url        = url;

  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Image image = (Image) o;

    if (created != image.created) return false;
    if (positionInRecording != image.positionInRecording) return false;
    if (modified != image.modified) return false;
    if (size != image.size) return false;
    if (id != null ? !id.equals(image.id) : image.id != null) return false;
    if (url != null ? !url.equals(image.url) : image.url != null) return false;
    if (dimension != null ? !dimension.equals(image.dimension) : image.dimension != null) {
      return false;
    }
    if (bucketName != null ? !bucketName.equals(image.bucketName) : image.bucketName != null) {
      return false;
    }
    return filePath != null ? filePath.equals(image.filePath) : image.filePath == null;
  }

  @Override
  public int hashCode() {
    int result = id != null ? id.hashCode() : 0;
    result = 31 * result + (int) (created ^ (created >>> 32));
    result = 31 * result + (url != null ? url.hashCode() : 0);
    result = 31 * result + positionInRecording;
    result = 31 * result + (int) (modified ^ (modified >>> 32));
    result = 31 * result + (int) (size ^ (size >>> 32));
    result = 31 * result + (bucketName != null ? bucketName.hashCode() : 0);
    result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
    return result;
  }

  @Exclude
  @Override
  public long getUploadableCreated() {
    return created;
  }

  @Exclude
  @Override
  public long getUploadableModified() {
    return modified;
  }

  @Exclude
  @Override
  public long getUploadableSize() {
    return size;
  }

  /**
   * Realm fills this backlink with the recordings whose thumbnail field points at this image; the
   * string must match that Recording field name.
   */
  @Exclude
  @LinkingObjects("thumbnail")
  private RealmResults<Recording> thumbnailOwner;

  /**
   * Backlink to the recordings whose images list contains this image, resolved by Realm from the
   * field name given.
   */
  @Exclude
  @LinkingObjects("images")
  private RealmResults<Recording> imagesListOwner;

  @Exclude
  @Nullable
  public String getDisplayPath() {
    // The local file is preferred whenever the upload metadata records one, since it avoids a
    // network fetch; otherwise the remote url is returned, which may itself be null.
    if (getUploadMetadata() != null && getUploadableLocalFilePath() != null) {
      return getUploadableLocalFilePath();
    }
    return getUrl();
  }

  @Exclude
  public RealmResults<Recording> getThumbnailOwner() {
    return thumbnailOwner;
  }

  @Exclude
  public RealmResults<Recording> getImagesListOwner() {
    return imagesListOwner;
  }

  @Exclude
  public DownloadMetadata getDownloadMetadata() {
    return downloadMetadata;
  }

  @Exclude
  public void setDownloadMetadata(DownloadMetadata downloadMetadata) {
    this.downloadMetadata = downloadMetadata;
  }

  @Exclude
  public MapOperations mapOperations() {
    return mapOperations;
  }

  /**
   * Each constant equals the Java field name it stands for, so renaming a field requires updating
   * its constant to keep the key names in step.
   */
  public interface fields {
    String dimension = "dimension";
    String filePath  = "filePath";
    String bucketName  = "bucketName";

    String url = "url";
    String id = "id";
    String created = "created";
    String modified = "modified";
    String size = "size";
    String positionInRecording = "positionInRecording";

    String thumbnailOwner = "thumbnailOwner";
    String imagesListOwner = "imagesListOwner";
    String uploadMetadata = "uploadMetadata";
    String downloadMetadata = "downloadMetadata";
  }

  /**
   * Non-static inner class, so each put reads the enclosing image through its getters; each put
   * overwrites any existing entry for its key, and putDimension stores the Dimension object
   * itself, not its numbers.
   */
  public class MapOperations {

    @Exclude
    public void putId(@NonNull Map<String, Object> map) {
      map.put(fields.id, getId());
    }

    @Exclude
    public void putCreated(@NonNull Map<String, Object> map) {
      map.put(fields.created, getCreated());
    }

    @Exclude
    public void putUrl(@NonNull Map<String, Object> map) {
      map.put(fields.url, getUrl());
    }

    @Exclude
    public void putPositionInRecording(@NonNull Map<String, Object> map) {
      map.put(fields.positionInRecording, getPositionInRecording());
    }

    @Exclude
    public void putModified(@NonNull Map<String, Object> map) {
      map.put(fields.modified, getModified());
    }

    @Exclude
    public void putSize(@NonNull Map<String, Object> map) {
      map.put(fields.size, getSize());
    }

    @Exclude
    public void putDimension(@NonNull Map<String, Object> map) {
      map.put(fields.dimension, getDimension());
    }

    @Exclude
    public void putBucketName(@NonNull Map<String, Object> map) {
      map.put(fields.bucketName, getBucketName());
    }

    @Exclude
    public void putFilePath(@NonNull Map<String, Object> map) {
      map.put(fields.filePath, getFilePath());
    }

  }
}
