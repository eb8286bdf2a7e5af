/*
 * Represents one recording row, filled either from a database cursor by column name or from a
 * Parcel. The moment list arrives as raw JSON in imageDetailsJson and is parsed only when
 * updateImageDetails is called, which also sets imageState: -1 means no parsed list and 0 means
 * imageDetails holds one. writeToParcel and readFromParcel must list the fields in the same order,
 * which differs from the cursor order because tag comes after scTitle. imageDetails is carried as
 * a nested Parcelable.
 */
package com.belnelio.recorder.audio.core.objects;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class RecordObject implements Parcelable {

    public int recordId;
    public String title;
    public String url;
    public long created;
    public long modified;
    public String format;
    public double size;
    public long duration;
    public double latitude;
    public double longitude;
    public String locality;
    public String address;
    public String tag;
    public int scTrackId;
    public boolean soundcloud;
    public int scPlays = 0;
    public int scComments = 0;
    public int scFavourites = 0;
    public String scPermaUrl;
    public String scTitle;
    public String imageDetailsJson;
    public ImageDetailsList imageDetails;
    public String imageThumbnail;
    public String thumbnail;
    public int imageState;

    /**
     * A null cursor leaves every field at its default; otherwise the cursor must already be
     * positioned on a row.
     */
    public RecordObject(Cursor cursor) {
        if (cursor != null) {
            this.recordId = cursor.getInt(cursor.getColumnIndex("_id"));
            this.title = cursor.getString(cursor.getColumnIndex("title"));
            this.url = cursor.getString(cursor.getColumnIndex("url"));
            this.created = cursor.getLong(cursor.getColumnIndex("created"));
            this.modified = cursor.getLong(cursor.getColumnIndex("modified"));
            this.format = cursor.getString(cursor.getColumnIndex("format"));
            this.size = cursor.getDouble(cursor.getColumnIndex("size"));
            this.duration = cursor.getLong(cursor.getColumnIndex("duration"));
            this.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            this.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            this.locality = cursor.getString(cursor.getColumnIndex("locality"));
            this.address = cursor.getString(cursor.getColumnIndex("address"));
            this.tag = cursor.getString(cursor.getColumnIndex("tag"));
            // Stored as an integer column, and any non-zero value reads as true.
            this.soundcloud = cursor.getInt(cursor.getColumnIndex("soundcloud")) != 0;
            this.scTrackId = cursor.getInt(cursor.getColumnIndex("sctrackid"));
            this.scPlays = cursor.getInt(cursor.getColumnIndex("scplays"));
            this.scComments = cursor.getInt(cursor.getColumnIndex("sccomments"));
            this.scFavourites = cursor.getInt(cursor.getColumnIndex("scfavourites"));
            this.scPermaUrl = cursor.getString(cursor.getColumnIndex("scpermaurl"));
            this.scTitle = cursor.getString(cursor.getColumnIndex("sctitle"));
            this.imageDetailsJson = cursor.getString(cursor.getColumnIndex("image_details"));
            this.imageThumbnail = cursor.getString(cursor.getColumnIndex("image_thumbnail"));
            // thumbnail starts as a copy of imageThumbnail but can later diverge, since each is
            // written to the parcel separately.
            this.thumbnail = imageThumbnail;
            // imageDetails is not parsed here, so the state starts at -1 until updateImageDetails
            // runs.
            this.imageState = -1;
        }
    }

    public RecordObject() {
    }

    public RecordObject(Parcel data) {
        readFromParcel(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recordId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeLong(created);
        dest.writeLong(modified);
        dest.writeString(format);
        dest.writeDouble(size);
        dest.writeLong(duration);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(locality);
        dest.writeString(address);
        dest.writeByte((byte) (soundcloud ? 1 : 0));
        dest.writeInt(scTrackId);
        dest.writeInt(scPlays);
        dest.writeInt(scComments);
        dest.writeInt(scFavourites);
        dest.writeString(scPermaUrl);
        dest.writeString(scTitle);
        // tag is written here, after scTitle, and readFromParcel reads it at the same point;
        // moving either one alone would shift every later field.
        dest.writeString(tag);
        dest.writeString(imageDetailsJson);
        dest.writeString(imageThumbnail);
        // Written with flags 0; a null imageDetails is written as null and read back as null.
        dest.writeParcelable(imageDetails, 0);
        dest.writeString(thumbnail);
        dest.writeInt(imageState);
    }

    private void readFromParcel(Parcel in) {
        recordId = in.readInt();
        title = in.readString();
        url = in.readString();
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
        scTrackId = in.readInt();
        scPlays = in.readInt();
        scComments = in.readInt();
        scFavourites = in.readInt();
        scPermaUrl = in.readString();
        scTitle = in.readString();
        tag = in.readString();
        imageDetailsJson = in.readString();
        imageThumbnail = in.readString();
        // Passing the ImageDetailsList class loader lets the framework find that class's CREATOR
        // when unmarshalling.
        imageDetails = in.readParcelable(ImageDetailsList.class.getClassLoader());
        thumbnail = in.readString();
        imageState = in.readInt();
    }

    public static final Parcelable.Creator CREATOR = new RecordObjectCreator();

    /**
     * The value "loading" is treated like null, so no parse is attempted. Malformed JSON also
     * yields null, because fromJson returns null after logging.
     */
    private ImageDetailsList parseImageDetails(String imageDetailsJson) {
        return (imageDetailsJson != null && !imageDetailsJson.equals("loading")?
                MomentDetails.fromJson(imageDetailsJson):null);
    }

    /**
     * Example: imageDetailsJson of "loading" gives a null imageDetails and an imageState of -1,
     * while a well-formed string from toJson gives a list and a state of 0.
     */
    public void updateImageDetails() {
        imageDetails = parseImageDetails(imageDetailsJson);
        if (imageDetails != null) {
            imageState = 0;
        }else{
            imageState = -1;
        }
    }

}
