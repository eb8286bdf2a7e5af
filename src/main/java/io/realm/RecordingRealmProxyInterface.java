/*
 * Declares the accessor pairs for a recording model's stored properties, with one realmGet and one
 * realmSet for each property. The properties include strings such as id, title and url; numeric
 * and boolean values such as created, duration, size and isRecordingComplete; single object links;
 * and lists of related models. An implementing class reads and writes every property through these
 * methods, so adding a property means adding both methods here.
 */
package io.realm;

import com.belnelio.schema.recording.DownloadMetadata;
import com.belnelio.schema.recording.Edit;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Share;
import com.belnelio.schema.recording.SpeechToText;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.recording.legacy.Legacy;
import com.belnelio.schema.tag.Tag;
import com.belnelio.schema.upload.UploadMetadata;

public interface RecordingRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$title();
    void realmSet$title(String value);
    String realmGet$description();
    void realmSet$description(String value);
    String realmGet$bucketName();
    void realmSet$bucketName(String value);
    /**
     * The timestamp-like and numeric getters return primitive types, so an implementation cannot
     * report a missing value as null, unlike the String and object getters.
     */
    long realmGet$created();
    void realmSet$created(long value);
    long realmGet$updated();
    void realmSet$updated(long value);
    long realmGet$updatedImages();
    void realmSet$updatedImages(long value);
    long realmGet$updatedNotes();
    void realmSet$updatedNotes(long value);
    long realmGet$updatedHighlights();
    void realmSet$updatedHighlights(long value);
    long realmGet$updatedThumbnail();
    void realmSet$updatedThumbnail(long value);
    long realmGet$updatedRecording();
    void realmSet$updatedRecording(long value);
    String realmGet$audioFilePathOnBucket();
    void realmSet$audioFilePathOnBucket(String value);
    int realmGet$duration();
    void realmSet$duration(int value);
    long realmGet$size();
    void realmSet$size(long value);
    String realmGet$url();
    void realmSet$url(String value);
    String realmGet$mimeType();
    void realmSet$mimeType(String value);
    String realmGet$audioShareUrl();
    void realmSet$audioShareUrl(String value);
    boolean realmGet$isRecordingComplete();
    void realmSet$isRecordingComplete(boolean value);
    int realmGet$pausedAt();
    void realmSet$pausedAt(int value);
    String realmGet$password();
    void realmSet$password(String value);
    double realmGet$latitude();
    void realmSet$latitude(double value);
    double realmGet$longitude();
    void realmSet$longitude(double value);
    int realmGet$insertedToCloud();
    void realmSet$insertedToCloud(int value);
    String realmGet$address();
    void realmSet$address(String value);
    String realmGet$locality();
    void realmSet$locality(String value);
    /**
     * tags, notes, images, speechToTexts, shares, highlights and edits are the seven list
     * properties. Each setter takes a whole RealmList, so replacing a list takes a single call.
     */
    RealmList<Tag> realmGet$tags();
    void realmSet$tags(RealmList<Tag> value);
    RealmList<Note> realmGet$notes();
    void realmSet$notes(RealmList<Note> value);
    RealmList<Image> realmGet$images();
    void realmSet$images(RealmList<Image> value);
    /**
     * thumbnail uses the same Image type as the elements of images, so one model class appears
     * both as a single link and as a list element.
     */
    Image realmGet$thumbnail();
    void realmSet$thumbnail(Image value);
    RealmList<SpeechToText> realmGet$speechToTexts();
    void realmSet$speechToTexts(RealmList<SpeechToText> value);
    RealmList<Share> realmGet$shares();
    void realmSet$shares(RealmList<Share> value);
    RealmList<Highlight> realmGet$highlights();
    void realmSet$highlights(RealmList<Highlight> value);
    RealmList<Edit> realmGet$edits();
    void realmSet$edits(RealmList<Edit> value);
    /**
     * legacy, uploadMetadata and downloadMetadata, together with thumbnail, are the four
     * properties that link to a single object.
     */
    Legacy realmGet$legacy();
    void realmSet$legacy(Legacy value);
    UploadMetadata realmGet$uploadMetadata();
    void realmSet$uploadMetadata(UploadMetadata value);
    DownloadMetadata realmGet$downloadMetadata();
    void realmSet$downloadMetadata(DownloadMetadata value);
}
