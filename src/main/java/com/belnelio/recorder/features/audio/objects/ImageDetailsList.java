/*
 * Wraps a versioned list of MomentDetails so it can travel between Android components as a
 * Parcelable and be turned into JSON by Gson. Only version and data carry @Expose, so the changed
 * flag never appears in JSON but does cross a Parcel. writeToParcel and readFromParcel must keep
 * the same field order: version, the changed byte, then the typed list.
 */
package com.belnelio.recorder.features.audio.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailsList implements Parcelable {
    public static final String INTENT_KEY = "data";
    public static final int VERSION_DEFAULT = 0;
    public static final int VERSION_CURRENT = 1;

    /**
     * Android uses this to rebuild instances; createFromParcel routes through the Parcel
     * constructor and readFromParcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ImageDetailsList createFromParcel(Parcel in) {
            return new ImageDetailsList(in);
        }

        @Override
        public ImageDetailsList[] newArray(int size) {
            return new ImageDetailsList[size];
        }
    };

    // Set when the list is modified; cleared by changeUpdated().
    public boolean changed = true;

    /**
     * Gson built with excludeFieldsWithoutExposeAnnotation, as in MomentDetails.generateJson,
     * serialises only this field and data.
     */
    @Expose
    public int version = VERSION_DEFAULT;
    @Expose
    public List<MomentDetails> data;

    public ImageDetailsList(int version, List<MomentDetails> data) {
        this.version = version;
        this.data = data;
    }

    public ImageDetailsList(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Builds a new list but adds the same MomentDetails objects, so changing an element is seen
     * through both copies. A source whose data is null throws here.
     */
    public ImageDetailsList(ImageDetailsList imageDetailsList) {
        this.version = imageDetailsList.version;
        this.changed = imageDetailsList.changed;
        this.data = new ArrayList<MomentDetails>(imageDetailsList.data.size());
        for (MomentDetails imageDetails : imageDetailsList.data) {
            this.data.add(imageDetails);
        }
    }

    /**
     * Unlike the two-argument constructor, this always stamps VERSION_CURRENT.
     */
    public ImageDetailsList(List<MomentDetails> data) {
        this.data = data;
        this.version = VERSION_CURRENT;
    }

    public List<MomentDetails> getMomentDetailsList() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        // Stores the boolean as byte 1 or 0; readFromParcel treats any nonzero byte as true.
        dest.writeByte((byte) (changed ? 1 : 0));
        dest.writeTypedList(data);
    }

    private void readFromParcel(Parcel in) {
        version = in.readInt();
        changed = in.readByte() != 0;
        // readTypedList fills an existing list, so a fresh one is created first. After
        // unparcelling, data is never null, even if the list was empty.
        data = new ArrayList<MomentDetails>();
        in.readTypedList(data, MomentDetails.CREATOR);
    }

    public boolean hasChanged() {
        return changed;
    }

    public int getVerion() {
        return version;
    }

    public void change() {
        changed = true;
    }

    public void changeUpdated() {
        changed = false;
    }

    public String toString() {
        String details = "";
        int currentVersion = version;
        // Joins each element's toString in list order with no separator; an empty list gives "".
        for (MomentDetails momentDetails : data) {
            details += momentDetails.toString();
        }
        return details;
    }

    public boolean isChanged() {
        return changed;
    }

    public static int getVersionCurrent() {
        return VERSION_CURRENT;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Two lists are equal when their versions match and their element lists are equal element by
     * element, using MomentDetails.equals. The changed flag is ignored. Throws if this object's
     * data is null.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ImageDetailsList))
            return false;
        ImageDetailsList compareImageDetailsList = (ImageDetailsList) object;
        return this.getVersion() == compareImageDetailsList.getVersion() &&
                this.getMomentDetailsList().equals(compareImageDetailsList.getMomentDetailsList());
    }
}
