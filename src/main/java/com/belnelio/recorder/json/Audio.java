/*
 * Holds one recording's metadata so it can be read into and out of JSON: the Cursor constructor
 * copies one row column by column, and JSONUtils builds instances with Gson and copies the same
 * fields back into ContentValues for the audio provider. With the plain Gson used in JSONUtils,
 * the @Expose marks have no effect, so every field is matched to a JSON key by its exact name, and
 * a missing key leaves the Java default.
 */
package com.belnelio.recorder.json;

import android.database.Cursor;

import com.google.gson.annotations.Expose;

public class Audio {

    @Expose
    String title;
    @Expose
    String mime_type;
    @Expose
    String url;
    @Expose
    long created;
    @Expose
    long modified;
    @Expose
    int size;
    @Expose
    String format;
    @Expose
    long duration;
    @Expose
    int tags_id;
    @Expose
    int tasklistid;
    @Expose
    String oldfilename;
    @Expose
    boolean visible;
    @Expose
    int pausedat;
    @Expose
    String drivefileid;

    @Expose
    String tag;
    @Expose
    double latitude;
    @Expose
    double longitude;
    @Expose
    String locality;
    @Expose
    String address;
    @Expose
    boolean soundcloud;

    /**
     * Kept as a double, and read with getDouble below, so a whole-number track id comes back as,
     * for example, 12345.0.
     */
    @Expose
    double sctrackid;
    @Expose
    String sctitle;
    @Expose
    String scpermaurl;
    @Expose
    int scplays;
    @Expose
    int scfavourites;
    @Expose
    int sccomments;
    @Expose
    String schttp;
    @Expose
    String scresourcestatus;
    @Expose
    String image_details;
    @Expose
    String image_thumbnail;

    @Expose
    String http;
    @Expose
    String resourcestatus;

    /**
     * Reads whatever row the cursor is on, so the caller must position it first, for example with
     * moveToNext. Gson does not call this constructor when it builds an Audio from JSON.
     */
    Audio(Cursor c) {
        this.title = c.getString(c.getColumnIndex("title"));
        this.mime_type = c.getString(c.getColumnIndex("mime_type"));
        this.url = c.getString(c.getColumnIndex("url"));
        this.created = c.getLong(c.getColumnIndex("created"));
        this.modified = c.getLong(c.getColumnIndex("modified"));
        this.size = c.getInt(c.getColumnIndex("size"));
        this.format = c.getString(c.getColumnIndex("format"));
        this.duration = c.getLong(c.getColumnIndex("duration"));
        this.tags_id = c.getInt(c.getColumnIndex("tags_id"));
        this.tasklistid = c.getInt(c.getColumnIndex("tasklistid"));
        this.oldfilename = c.getString(c.getColumnIndex("oldfilename"));
        // Any nonzero stored value maps to true, for example 1 or 2, and only 0 maps to false.
        this.visible = c.getInt(c.getColumnIndex("visible")) == 0 ? false : true;
        this.pausedat = c.getInt(c.getColumnIndex("pausedat"));
        this.drivefileid = c.getString(c.getColumnIndex("drivefileid"));
        this.tag = c.getString(c.getColumnIndex("tag"));
        this.latitude = c.getDouble(c.getColumnIndex("latitude"));
        this.longitude = c.getDouble(c.getColumnIndex("longitude"));
        this.locality = c.getString(c.getColumnIndex("locality"));
        this.address = c.getString(c.getColumnIndex("address"));
        // Same integer-to-boolean rule as visible: 0 is false and anything else is true.
        this.soundcloud = c.getInt(c.getColumnIndex("soundcloud")) == 0 ? false : true;
        this.sctrackid = c.getDouble(c.getColumnIndex("sctrackid"));
        this.sctitle = c.getString(c.getColumnIndex("sctitle"));
        this.scpermaurl = c.getString(c.getColumnIndex("scpermaurl"));
        this.scplays = c.getInt(c.getColumnIndex("scplays"));
        this.scfavourites = c.getInt(c.getColumnIndex("scfavourites"));
        this.sccomments = c.getInt(c.getColumnIndex("sccomments"));
        this.schttp = c.getString(c.getColumnIndex("schttp"));
        this.scresourcestatus = c.getString(c.getColumnIndex("scresourcestatus"));
        this.image_details = c.getString(c.getColumnIndex("image_details"));
        this.image_thumbnail = c.getString(c.getColumnIndex("image_thumbnail"));
        this.http = c.getString(c.getColumnIndex("http"));
        this.resourcestatus = c.getString(c.getColumnIndex("resourcestatus"));
    }

}
