/*
 * Describes one timed item attached to a recording: a type, a file path and a position, with
 * selected and pinned flags. It travels between components as a Parcelable in the order type,
 * path, position, selected, pinned. Lists of moments are stored as a small JSON document by toJson
 * and read back into an ImageDetailsList by fromJson. The JSON form keeps only type, path and
 * position, so selected and pinned are lost on a round trip and come back false.
 */
package com.belnelio.recorder.audio.core.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.d.a.a.h;
import com.d.a.a.l;
import com.belnelio.recorder.utils.ErrorLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MomentDetails implements Parcelable {

    /**
     * These type codes are public and not final, so they can be reassigned at run time.
     */
    public static int TYPE_IMAGE = 1;

    public static int TYPE_TEXT  = 2;

    public static int TYPE_VIDEO = 3;

    public int type;

    public String path;

    public long   position;

    public boolean selected = false;
    public boolean pinned = false;

    public MomentDetails() {
    }
    public MomentDetails(int type, String path, long position) {
        this.type = type;
        this.path = path;
        this.position = position;
    }
    public MomentDetails(int type, String path, long position, boolean selected) {
        this.type = type;
        this.path = path;
        this.position = position;
        this.selected = selected;
    }

    public MomentDetails(int type, String path, long position, boolean selected, boolean pinned) {
        this.type = type;
        this.path = path;
        this.position = position;
        this.selected = selected;
        this.pinned = pinned;
    }

    public MomentDetails(Parcel data) {
        readFromParcel(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeLong(position);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (pinned ? 1 : 0));
    }

    private void readFromParcel(Parcel in) {
        type = in.readInt();
        path = in.readString();
        position = in.readLong();
        selected = in.readByte() != 0;
        pinned = in.readByte() != 0;
    }

    public static final Parcelable.Creator CREATOR = new MomentDetailsCreator();

    /**
     * Returns null for a null list, and the version is always 1. For example, one image at
     * position 1500 gives {"version": 1, "data": [{ "type": 1, "path": "/p.jpg", "position":
     * 1500}]}, and an empty list gives an empty data array.
     */
    public static String toJson(List<MomentDetails> images) {
        String json = null;
        if (images == null) return json;
        final int version = 1;
        json = "{" + "\"version\": " + version + ", \"data\": [";
        MomentDetails momentDetails;
        for (int i = 0; i < images.size(); i++) {
            momentDetails = images.get(i);
            json += "{ \"type\": " + momentDetails.type + ", \"path\": \"" + momentDetails.path + "\", \"position\": " + momentDetails.position + "}";
            if (i < images.size() - 1)
                json += ",";
        }

        return json + "]}";
    }

    /**
     * Returns null for null input, or when parsing throws, after logging the error. The call
     * sequence relies on the exact key order toJson writes, so a document with reordered or extra
     * keys will not be read correctly.
     */
    public static ImageDetailsList fromJson(String json) {
        if (json != null) {
            try {
                List<MomentDetails> m = new ArrayList<>();
                com.d.a.a.a_2 factory = new com.d.a.a.a_2();
                h parser = factory.a(json);
                // walks the fixed layout written by toJson: version first, then the data array
                parser.a();
                parser.a();
                parser.a();
                int version = parser.d();
                parser.a();
                parser.a();
                int type;
                String path;
                long position;
                // Each pass reads one object's type, path and position in that order, and the loop
                // stops when the value returned equals l.END_ARRAY.
                while (parser.a() != l.END_ARRAY) {
                    parser.a();
                    parser.a();
                    type = parser.d();

                    parser.a();
                    parser.a();
                    path = parser.c();

                    parser.a();
                    parser.a();
                    position = parser.e();

                    // Uses the three-argument constructor, so selected and pinned are false for
                    // every parsed moment.
                    m.add(new MomentDetails(type, path, position));

                    parser.a();
                }
                return new ImageDetailsList(version, m);
            } catch (com.d.a.a.c_2 e) {
                ErrorLogger.logException(e);
            } catch (IOException e) {
                ErrorLogger.logException(e);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        String strMomentDetails = "";
        strMomentDetails += "!!!";
        strMomentDetails += path + "," + position + "," + selected + "," + pinned;
        strMomentDetails += "!!!";
        // "\\n" is a backslash followed by n, not a line break, so a moment gives for example
        // "!!!/p.jpg,1500,false,false!!!\n" with those two literal characters at the end.
        strMomentDetails += "\\n";
        return strMomentDetails;
    }
}
