/*
 * Holds a recording's list of moments along with a format version and an enabled flag that
 * enable() and disable() toggle, and carries them as a Parcelable. writeToParcel and
 * readFromParcel must keep the same field order: version, then enabled as a byte, then the typed
 * moment list, which is read back through MomentDetails.CREATOR.
 */
package com.belnelio.recorder.audio.core.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailsList implements Parcelable {

    public boolean enabled = true;
    public int version;
    public List<MomentDetails> moments;

    /**
     * Keeps the caller's list itself rather than a copy, and enabled starts as true.
     */
    public ImageDetailsList(int version, List<MomentDetails> images) {
        this.version = version;
        this.moments = images;
    }

    public ImageDetailsList(Parcel data) {
        readFromParcel(data);
    }

    /**
     * Copies the moments into a new list but shares the MomentDetails objects themselves; the
     * source's list must be non-null.
     */
    public ImageDetailsList(ImageDetailsList imageDetailsList) {
        this.version = imageDetailsList.version;
        this.enabled = imageDetailsList.enabled;
        this.moments = new ArrayList<>(imageDetailsList.moments.size());
        for (MomentDetails momentDetails : imageDetailsList.moments) {
            this.moments.add(momentDetails);
        }
    }

    /**
     * The version is fixed at 1 and enabled keeps its default of true.
     */
    public ImageDetailsList(List<MomentDetails> momentDetails) {
        this.moments = momentDetails;
        this.version = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeTypedList(moments);
    }

    private void readFromParcel(Parcel in) {
        version = in.readInt();
        enabled = in.readByte() != 0;
        moments = new ArrayList<>();
        in.readTypedList(moments, MomentDetails.CREATOR);
    }

    public static final Parcelable.Creator CREATOR = new ImageDetailsListCreator();
    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        this.enabled = true;
    }

    public void disable() {
        this.enabled = false;
    }

    @Override
    public String toString() {
        // Concatenates each moment's toString() in list order; an empty list gives "".
        String strImageDetailsList = "";
        for (MomentDetails momentDetails : moments) {
            strImageDetailsList += momentDetails.toString();
        }
        return strImageDetailsList;
    }
}
