/*
 * Describes one moment in a recording: its type, a path and a position, plus shouldCopy and
 * isSelected flags. It moves through Android Parcels using its own field order and through JSON
 * via ImageDetailsList. Gson handles only the @Expose fields, so the two flags do not survive a
 * JSON round trip and come back as false. The static helpers convert a list to versioned JSON and
 * back, and find a moment by path.
 */
package com.belnelio.recorder.features.audio.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.List;

public class MomentDetails implements Parcelable {

    public static final String LOADING = "loading";

    /**
     * ImageMomentDetails passes TYPE_IMAGE. The type field holds one of these values, and equals
     * compares it.
     */
    public static int TYPE_IMAGE = 1;
    public static int TYPE_HIGHLIGHT = 2;
    public static int TYPE_NOTE = 3;
    static final String KEY_POSITION = "position";
    static final String KEY_PATH = "path";
    /**
     * Only type, path and position are written to JSON.
     */
    @Expose
    public int type;
    @Expose
    public String path;
    @Expose
    public long position;

    /**
     * These flags travel through a Parcel but are left out of JSON and ignored by equals.
     */
    public boolean shouldCopy = false;
    public boolean isSelected = false;

    public MomentDetails() {
    }

    public MomentDetails(int Type, String Path, long Position) {
        type = Type;
        path = Path;
        position = Position;
    }

    public MomentDetails(int Type, String Path, long Position, boolean ShouldCopy) {
        type = Type;
        path = Path;
        position = Position;
        shouldCopy = ShouldCopy;
    }

    public MomentDetails(int Type, String Path, long Position, boolean ShouldCopy, boolean IsSelected) {
        type = Type;
        path = Path;
        position = Position;
        shouldCopy = ShouldCopy;
        isSelected = IsSelected;
    }

    public MomentDetails(Parcel in) {
        readFromParcel(in);
    }

    public MomentDetails(MomentDetails momentDetails) {
        this.type = momentDetails.type;
        this.path = momentDetails.path;
        this.position = momentDetails.position;
        this.shouldCopy = momentDetails.shouldCopy;
        this.isSelected = momentDetails.isSelected;
    }

    /**
     * Wraps the list with VERSION_CURRENT so the JSON always records the current version.
     * generateImageDetailsList reads that shape back.
     */
    public static String generateJson(List<MomentDetails> momentDetailsList) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(new ImageDetailsList(ImageDetailsList.getVersionCurrent(), momentDetailsList));
    }

    /**
     * Returns the whole ImageDetailsList rather than the bare list, so callers can check
     * getVersion before using the data.
     */
    public static ImageDetailsList generateImageDetailsList(String json) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.fromJson(json, ImageDetailsList.class);
    }

    /**
     * Linear scan that returns the first index with an equal path. For paths [a, b, a] and "a", it
     * returns 0. It returns -1 when no path matches. An element with a null path throws.
     */
    public static int getPositionByPath(List<MomentDetails> momentDetailsList, String path) {
        for (int i = 0; i < momentDetailsList.size(); ++i) {
            if (momentDetailsList.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public long getPosition() {
        return position;
    }

    public boolean isShouldCopy() {
        return shouldCopy;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is type, path, position, shouldCopy, isSelected, and readFromParcel must read
        // in exactly this order. The booleans are written as bytes 1 or 0.
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeLong(position);
        dest.writeByte((byte) (shouldCopy ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    private void readFromParcel(Parcel in) {
        type = in.readInt();
        path = in.readString();
        position = in.readLong();
        shouldCopy = in.readByte() != 0;
        isSelected = in.readByte() != 0;
    }

    /**
     * Two moments are equal when type, path and position match, whatever their shouldCopy or
     * isSelected values. Throws if this object's path is null.
     */
    public boolean equals(Object object) {
        if (!(object instanceof MomentDetails)) {
            return false;
        }
        MomentDetails momentDetails = (MomentDetails) object;
        boolean typeComparison = this.getType() == momentDetails.getType();
        boolean pathComparison = this.getPath().equals(momentDetails.getPath());
        boolean positionComparison = this.getPosition() == momentDetails.getPosition();
        return typeComparison && pathComparison && positionComparison;
    }

    public String toString() {
        return new String("!!!" + path + "," + position + "," + shouldCopy + "," + isSelected + "!!!\\n");
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public MomentDetails createFromParcel(Parcel in) {
            return new MomentDetails(in);
        }

        @Override
        public MomentDetails[] newArray(int size) {
            return new MomentDetails[size];
        }
    };


}
