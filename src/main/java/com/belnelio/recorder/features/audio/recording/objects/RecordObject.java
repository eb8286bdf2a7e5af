/*
 * Carries the metadata of one recording: file details, times, location, counters whose columns
 * carry an "sc" prefix, and image details. An instance is filled from the current row of a
 * database cursor, from constructor arguments, or from a Parcel. writeToParcel and readFromParcel
 * walk the fields in one shared order, which lets the object pass through Android parcels. The
 * image details arrive as a raw string, and generateImageDetailsList parses that string into an
 * ImageDetailsList. Parsing sets imageCurrentlyDisplayedPosition to 0 on success and to -1 when
 * there is no list. The record can also be rendered as a comma-joined string or as Gson JSON.
 */
package com.belnelio.recorder.features.audio.recording.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.belnelio.recorder.features.audio.objects.ImageDetailsList;
import com.belnelio.recorder.features.audio.objects.MomentDetails;

import java.util.List;

public class RecordObject implements Parcelable {

    public final static String INTENT_KEY = "recordObject";
    public int _id;
    public int trackId;
    /**
     * These counters start at 0, so the no-argument constructor and init() leave them at 0 unless
     * a setter or another constructor assigns them.
     */
    public int plays = 0;
    public int comments = 0;
    public int favourites = 0;
    public double size;
    public double latitude;
    public double longitude;
    public long created;
    public long modified;
    public long duration;
    public boolean soundcloud;
    /**
     * The value is -1 when no image list is parsed and 0 once parsing returns a list; the cursor
     * constructors and generateImageDetailsList() set it, but an instance from the no-argument
     * constructor starts at the int default 0.
     */
    public int imageCurrentlyDisplayedPosition;
    public String title;
    public String scTitle;
    public String path;
    public String format;
    public String locality;
    public String address;
    public String permanenturl;
    public String tag;
    /**
     * This holds the raw, unparsed form of imageDetailsList; the literal value "loading" is
     * treated like null and produces no list.
     */
    public String imageDetails;
    public String imageThumbnail;
    /**
     * The cursor constructors start this at the thumbnail path, while createRecordForAudioPlayer
     * and the argument constructors leave it null.
     */
    public String imageCurrentlyDisplayedPath;
    /**
     * This stays null until generateImageDetailsList() runs, the list-taking constructor wraps a
     * moment list, or a setter or parcel supplies one.
     */
    public ImageDetailsList imageDetailsList;

    /**
     * Every field keeps its Java default here: numbers are 0, strings are null, soundcloud is
     * false and imageCurrentlyDisplayedPosition is 0 rather than -1.
     */
    public RecordObject()
    {}

    /**
     * Each argument is copied into its matching field; the parsed list, the displayed path and the
     * displayed position are left untouched, so the position stays 0 even though no list exists.
     */
    public RecordObject(int inId, String inTitle, String inPath, long inCreated, long inModified,
                        String inFormat, double inSize, long inDuration, double inLatitude,
                        double inLongitude, String inLocality, String inAddress, boolean inIsSoundcloud,
                        int inTrackId, int inPlays, int inComments, int inFavourites,
                        String inPermanentUrl, String inSCTitle, String inTag, String inImageDetails,
                        String inImageThumbnail) {
        _id = inId;
        title = inTitle;
        path = inPath;
        created = inCreated;
        modified = inModified;
        format = inFormat;
        size = inSize;
        duration = inDuration;
        latitude = inLatitude;
        longitude = inLongitude;
        locality = inLocality;
        address = inAddress;
        soundcloud = inIsSoundcloud;
        trackId = inTrackId;
        plays = inPlays;
        comments = inComments;
        favourites = inFavourites;
        permanenturl = inPermanentUrl;
        scTitle = inSCTitle;
        tag = inTag;
        imageDetails = inImageDetails;
        imageThumbnail = inImageThumbnail;
    }

    /**
     * This matches the previous constructor, but it also wraps momentDetailsList in a new
     * ImageDetailsList; imageDetails is stored as given and is not parsed, and the position stays
     * at its default 0.
     */
    public RecordObject(int inId, String inTitle, String inPath, long inCreated, long inModified,
                        String inFormat, double inSize, long inDuration, double inLatitude,
                        double inLongitude, String inLocality, String inAddress, boolean inIsSoundcloud,
                        int inTrackId, int inPlays, int inComments, int inFavourites,
                        String inPermanentUrl, String inSCTitle, String inTag, String inImageDetails,
                        String inImageThumbnail, List<MomentDetails> momentDetailsList) {
        _id = inId;
        title = inTitle;
        path = inPath;
        created = inCreated;
        modified = inModified;
        format = inFormat;
        size = inSize;
        duration = inDuration;
        latitude = inLatitude;
        longitude = inLongitude;
        locality = inLocality;
        address = inAddress;
        soundcloud = inIsSoundcloud;
        trackId = inTrackId;
        plays = inPlays;
        comments = inComments;
        favourites = inFavourites;
        permanenturl = inPermanentUrl;
        scTitle = inSCTitle;
        tag = inTag;
        imageDetails = inImageDetails;
        imageThumbnail = inImageThumbnail;
        this.imageDetailsList = new ImageDetailsList(momentDetailsList);
    }

    /**
     * A constructor that instantiates and creates the RecordObject Object upon consuming a cursor
     *
     * @param cursor Cursor consumed
     */
    public RecordObject(Cursor cursor) {
        // Values come from the cursor's current row, so the caller must already have moved the
        // cursor to a row; a null cursor leaves every field at its default.
        if (cursor != null) {
            _id = cursor.getInt(cursor.getColumnIndex("_id"));
            title = cursor.getString(cursor.getColumnIndex("title"));
            // The path is stored under the column "url", not "path".
            path = cursor.getString(cursor.getColumnIndex("url"));
            created = cursor.getLong(cursor.getColumnIndex("created"));
            modified = cursor.getLong(cursor.getColumnIndex("modified"));
            format = cursor.getString(cursor.getColumnIndex("format"));
            size = cursor.getDouble(cursor.getColumnIndex("size"));
            duration = cursor.getLong(cursor.getColumnIndex("duration"));
            latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            locality = cursor.getString(cursor.getColumnIndex("locality"));
            address = cursor.getString(cursor.getColumnIndex("address"));
            tag = cursor.getString(cursor.getColumnIndex("tag"));
            // The flag is stored as an integer, and any nonzero value such as 1 maps to true while
            // 0 maps to false.
            soundcloud = (cursor.getInt(cursor.getColumnIndex("soundcloud")) != 0);
            // The "sc"-prefixed columns map to trackId, plays, comments, favourites, permanenturl
            // and scTitle.
            trackId = cursor.getInt(cursor.getColumnIndex("sctrackid"));
            plays = cursor.getInt(cursor.getColumnIndex("scplays"));
            comments = cursor.getInt(cursor.getColumnIndex("sccomments"));
            favourites = cursor.getInt(cursor.getColumnIndex("scfavourites"));
            permanenturl = cursor.getString(cursor.getColumnIndex("scpermaurl"));
            scTitle = cursor.getString(cursor.getColumnIndex("sctitle"));
            imageDetails = cursor.getString(cursor.getColumnIndex("image_details"));
            imageThumbnail = cursor.getString(cursor.getColumnIndex("image_thumbnail"));
            // The image starts on the thumbnail, and position -1 marks that no parsed list exists
            // yet.
            imageCurrentlyDisplayedPath = imageThumbnail;
            imageCurrentlyDisplayedPosition = -1;
        }
    }

    /**
     * A constructor that instantiates and creates the RecordObject Object upon consuming a cursor
     *
     * @param cursor Cursor consumed
     */
    public RecordObject(Cursor cursor, boolean createImageDetailsList) {
        // This reads the same columns as the single-argument cursor constructor and can also parse
        // imageDetails into imageDetailsList in the same pass.
        if (cursor != null) {
            _id = cursor.getInt(cursor.getColumnIndex("_id"));
            title = cursor.getString(cursor.getColumnIndex("title"));
            path = cursor.getString(cursor.getColumnIndex("url"));
            created = cursor.getLong(cursor.getColumnIndex("created"));
            modified = cursor.getLong(cursor.getColumnIndex("modified"));
            format = cursor.getString(cursor.getColumnIndex("format"));
            size = cursor.getDouble(cursor.getColumnIndex("size"));
            duration = cursor.getLong(cursor.getColumnIndex("duration"));
            latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            locality = cursor.getString(cursor.getColumnIndex("locality"));
            address = cursor.getString(cursor.getColumnIndex("address"));
            tag = cursor.getString(cursor.getColumnIndex("tag"));
            soundcloud = (cursor.getInt(cursor.getColumnIndex("soundcloud")) != 0);
            trackId = cursor.getInt(cursor.getColumnIndex("sctrackid"));
            plays = cursor.getInt(cursor.getColumnIndex("scplays"));
            comments = cursor.getInt(cursor.getColumnIndex("sccomments"));
            favourites = cursor.getInt(cursor.getColumnIndex("scfavourites"));
            permanenturl = cursor.getString(cursor.getColumnIndex("scpermaurl"));
            scTitle = cursor.getString(cursor.getColumnIndex("sctitle"));
            imageDetails = cursor.getString(cursor.getColumnIndex("image_details"));
            imageThumbnail = cursor.getString(cursor.getColumnIndex("image_thumbnail"));
            imageCurrentlyDisplayedPath = imageThumbnail;
            imageCurrentlyDisplayedPosition = -1;
            // When the flag is false, the list stays null and the position stays -1. When it is
            // true, the position becomes 0 if parsing returns a list, and -1 if imageDetails is
            // null, equals "loading" or parses to null.
            if(createImageDetailsList) {
                imageDetailsList = generateImageDetailsList(imageDetails);
                if(imageDetailsList!=null)
                    imageCurrentlyDisplayedPosition = 0;
                else
                    imageCurrentlyDisplayedPosition = -1;
            }
        }
    }

    /**
     * A constructor that instantiates and creates the RecordObject Object from a parcel
     */
    public RecordObject(Parcel parcel) {
        // All fields, including the parsed list and the displayed path and position, are restored
        // in the order writeToParcel wrote them.
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read back strictly in sequence, so this write order must match
        // readFromParcel field for field; swapping two lines here alone would shift every later
        // value on read.
        dest.writeInt(_id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(created);
        dest.writeLong(modified);
        dest.writeString(format);
        dest.writeDouble(size);
        dest.writeLong(duration);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(locality);
        dest.writeString(address);
        // The boolean is written as a byte (1 or 0) because readFromParcel turns it back with a
        // nonzero test.
        dest.writeByte((byte) (soundcloud ? 1 : 0));
        dest.writeInt(trackId);
        dest.writeInt(plays);
        dest.writeInt(comments);
        dest.writeInt(favourites);
        dest.writeString(permanenturl);
        dest.writeString(scTitle);
        dest.writeString(tag);
        dest.writeString(imageDetails);
        dest.writeString(imageThumbnail);
        // A null list is written as a null marker, and readParcelable returns null for it, so
        // records without a parsed list survive the round trip.
        dest.writeParcelable(imageDetailsList,0);
        dest.writeString(imageCurrentlyDisplayedPath);
        dest.writeInt(imageCurrentlyDisplayedPosition);
    }

    /**
     * The read order mirrors writeToParcel exactly, including the image list, the displayed path
     * and the displayed position at the end.
     */
    private void readFromParcel(Parcel in) {
        _id = in.readInt();
        title = in.readString();
        path = in.readString();
        created = in.readLong();
        modified = in.readLong();
        format = in.readString();
        size = in.readDouble();
        duration = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        locality = in.readString();
        address = in.readString();
        soundcloud = in.readByte() != 0;
        trackId = in.readInt();
        plays = in.readInt();
        comments = in.readInt();
        favourites = in.readInt();
        permanenturl = in.readString();
        scTitle = in.readString();
        tag = in.readString();
        imageDetails = in.readString();
        imageThumbnail = in.readString();
        // The ImageDetailsList class loader lets the parcel find that class when it rebuilds the
        // nested object.
        imageDetailsList = in.readParcelable(ImageDetailsList.class.getClassLoader());
        imageCurrentlyDisplayedPath = in.readString();
        imageCurrentlyDisplayedPosition = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild records from a parcel; newArray
     * supplies typed arrays for parcelled collections.
     */
    public static final Creator CREATOR = new Creator() {
        public RecordObject createFromParcel(Parcel in) {
            return new RecordObject(in);
        }

        public RecordObject[] newArray(int size) {
            return new RecordObject[size];
        }
    };

    /**
     * Initializes the class members with the cursor specified
     *
     * @param cursor Cursor consumed
     */
    public void init(Cursor cursor) {
        // Only the basic columns are read, and soundcloud is forced to false. Duration, location,
        // counters and image fields keep whatever values they held before, so reusing an instance
        // can mix data from two rows.
        if (cursor != null) {
            _id = cursor.getInt(cursor.getColumnIndex("_id"));
            title = cursor.getString(cursor.getColumnIndex("title"));
            path = cursor.getString(cursor.getColumnIndex("url"));
            created = cursor.getLong(cursor.getColumnIndex("created"));
            modified = cursor.getLong(cursor.getColumnIndex("modified"));
            format = cursor.getString(cursor.getColumnIndex("format"));
            size = cursor.getDouble(cursor.getColumnIndex("size"));
            soundcloud = false;
        }
    }

    /**
     * Utility function "from"
     *
     * @param cursor Cursor consumed
     * @return RecordObject
     */
    public static RecordObject from(Cursor cursor) {
        // This delegates to the single-argument cursor constructor, so no image list is parsed.
        return (new RecordObject(cursor));
    }

    /**
     * Returns a new Record Object initialized from the first row of the cursor with only
     * the basic members (id, title, path, times, format and size)
     *
     * @param cursor Cursor consumed
     * @return RecordObject (Initialized with just the basic data)
     */
    public static RecordObject quickInit(Cursor cursor) throws Exception {
        // The cursor is moved to its first row as a side effect, so its previous position is lost.
        RecordObject recordObject = new RecordObject();
        if (cursor != null && cursor.moveToFirst()) {
            recordObject.init(cursor);
        } else {
            // Both a null cursor and an empty cursor end up here, because moveToFirst() returns
            // false when there are no rows.
            throw new Exception("Could not quick-initialize RecordObject");
        }
        return recordObject;
    }

    /**
     * A null string or the value "loading" yields null without parsing; any other string is handed
     * to MomentDetails, whose result, possibly null, becomes the list.
     */
    private ImageDetailsList generateImageDetailsList(String imageDetailsString) {
        if(imageDetailsString!=null && !imageDetailsString.equals("loading"))
            return MomentDetails.generateImageDetailsList(imageDetailsString);
        return null;
    }

    /**
     * Call this after imageDetails changes, because setImageDetails does not reparse. The position
     * is reset to 0 when a list results and to -1 otherwise, whatever it was before.
     */
    public void generateImageDetailsList() {
        imageDetailsList = generateImageDetailsList(imageDetails);
        if(imageDetailsList!=null)
            imageCurrentlyDisplayedPosition = 0;
        else
            imageCurrentlyDisplayedPosition = -1;
    }

    public int get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    public String getFormat() {
        return format;
    }

    public double getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocality() {
        return locality;
    }

    public String getAddress() {
        return address;
    }

    public boolean isSoundcloud() {
        return soundcloud;
    }

    public int getTrackId() {
        return trackId;
    }

    public int getPlays() {
        return plays;
    }

    public int getComments() {
        return comments;
    }

    public int getFavourites() {
        return favourites;
    }

    public String getPermanenturl() {
        return permanenturl;
    }

    public String getScTitle() {
        return scTitle;
    }

    public String getTag() {
        return tag;
    }

    public String getImageDetails()
    {
        return imageDetails;
    }

    public String getImageThumbnail()
    {
        return imageThumbnail;
    }

    public ImageDetailsList getImageDetailsList() {
        return imageDetailsList;
    }

    public String getImageCurrentlyDisplayedPath() {
        return imageCurrentlyDisplayedPath;
    }

    public int getImageCurrentlyDisplayedPosition() {
        return imageCurrentlyDisplayedPosition;
    }

    /*
     * createRecordForAudioPlayer() creates a new RecordObject from the current cursor row,
     * including its image details list.
     * */
    public static RecordObject createRecordForAudioPlayer(Cursor cursor) {
        // The cursor must be non-null and already on the wanted row; unlike the cursor
        // constructors, nothing here checks for null, and imageCurrentlyDisplayedPath is never
        // set, so it stays null.
        int isSoundcloud = cursor.getInt(cursor.getColumnIndex("soundcloud"));
        RecordObject recordObject = new RecordObject();
        recordObject._id = cursor.getInt(cursor.getColumnIndex("_id"));
        recordObject.title = cursor.getString(cursor.getColumnIndex("title"));
        recordObject.path = cursor.getString(cursor.getColumnIndex("url"));
        recordObject.created = cursor.getLong(cursor.getColumnIndex("created"));
        recordObject.modified = cursor.getLong(cursor.getColumnIndex("modified"));
        recordObject.size = cursor.getDouble(cursor.getColumnIndex("size"));
        recordObject.format = cursor.getString(cursor.getColumnIndex("format"));
        recordObject.duration = cursor.getLong(cursor.getColumnIndex("duration"));
        recordObject.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        recordObject.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        recordObject.locality = cursor.getString(cursor.getColumnIndex("locality"));
        recordObject.address = cursor.getString(cursor.getColumnIndex("address"));
        recordObject.tag = cursor.getString(cursor.getColumnIndex("tag"));
        recordObject.soundcloud = (isSoundcloud != 0);
        recordObject.trackId = cursor.getInt(cursor.getColumnIndex("sctrackid"));
        recordObject.plays = cursor.getInt(cursor.getColumnIndex("scplays"));
        recordObject.comments = cursor.getInt(cursor.getColumnIndex("sccomments"));
        recordObject.favourites = cursor.getInt(cursor.getColumnIndex("scfavourites"));
        recordObject.permanenturl = cursor.getString(cursor.getColumnIndex("scpermaurl"));
        recordObject.scTitle = cursor.getString(cursor.getColumnIndex("sctitle"));
        recordObject.imageDetails = cursor.getString(cursor.getColumnIndex("image_details"));
        recordObject.imageThumbnail = cursor.getString(cursor.getColumnIndex("image_thumbnail"));
        // Parsing runs last because it reads the imageDetails field that was assigned just above.
        recordObject.generateImageDetailsList();

        return recordObject;
    }

    /**
     * Sets the ID
     *
     * @param sid ID value
     */
    public void set_id(int sid) {
        _id = sid;
    }

    /**
     * Sets the title value
     *
     * @param stitle Title value
     */
    public void setTitle(String stitle) {
        title = stitle;
    }

    /**
     * Sets the path
     *
     * @param spath Path value
     */
    public void setPath(String spath) {
        path = spath;
    }

    /**
     * Sets the time of creation
     *
     * @param screated Creation time
     */
    public void setCreated(long screated) {
        created = screated;
    }

    /**
     * Sets the time of modification
     *
     * @param smodified Modification time
     */
    public void setModified(long smodified) {
        modified = smodified;
    }

    /**
     * Sets the format of the file
     *
     * @param sformat Format of file
     */
    public void setFormat(String sformat) {
        format = sformat;
    }

    /**
     * Sets the size of the record (File)
     *
     * @param ssize Size
     */
    public void setSize(double ssize) {
        size = ssize;
    }

    public void setDuration(long dur) { duration = dur; }

    public void setLatitude(double par) { latitude = par; }

    public void setLongitude(double par) { longitude = par; }

    public void setLocality(String par) { locality = par; }

    public void setAddress(String par) { address = par; }

    public void setSoundcloud(boolean valueSoundcloud) { soundcloud = valueSoundcloud; }

    public void setTrackId(int id) { trackId = id; }

    public void setPlays(int value) { plays = value; }

    public void setComments(int value) { comments = value; }

    public void setFavourites(int value) { favourites = value; }

    public void setPermanenturl(String value) { permanenturl = value; }

    public void setScTitle(String par) { scTitle = par; }

    public void setTag(String value) { tag = value; }

    /**
     * imageDetailsList and the displayed position are not updated here; call
     * generateImageDetailsList() to bring them in line with the new string.
     */
    public void setImageDetails(String imageDetails)
    {
        this.imageDetails = imageDetails;
    }

    public void setImageThumbnail(String imageThumbnail)
    {
        this.imageThumbnail = imageThumbnail;
    }

    /**
     * imageDetails and imageCurrentlyDisplayedPosition are left as they are, so the raw string and
     * the parsed list can describe different images.
     */
    public void setImageDetailsList(ImageDetailsList imageDetailsList) {
        this.imageDetailsList = imageDetailsList;
    }

    public void setImageCurrentlyDisplayedPath(String imageCurrentlyDisplayedPath) {
        this.imageCurrentlyDisplayedPath = imageCurrentlyDisplayedPath;
    }

    public void setImageCurrentlyDisplayedPosition(int imageCurrentlyDisplayedPosition) {
        this.imageCurrentlyDisplayedPosition = imageCurrentlyDisplayedPosition;
    }

    @Override
    public String toString() {
        // Fields are joined in declaration order without quoting or escaping. For example, a title
        // such as "a,b" adds an extra separator, and imageDetailsList is rendered through its own
        // toString.
        return _id + "," + title + "," + path + "," + created + "," + modified
                + "," + format + "," + size + "," + duration + "," + latitude
                + "," + longitude + "," + locality + "," + address + "," + soundcloud + ","
                + trackId + "," + plays + "," + comments + "," + favourites + "," + permanenturl +
                "," + scTitle + "," + tag + "," + imageDetails + "," + imageThumbnail + "," + imageDetailsList +
                "," + imageCurrentlyDisplayedPath + "," + imageCurrentlyDisplayedPosition;
    }

    /**
     * Gson serialises the instance fields by reflection, including the nested imageDetailsList,
     * and skips static fields such as INTENT_KEY and CREATOR by default; a new Gson is built on
     * every call.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this, RecordObject.class);
    }
}
