/*
 * Realm model holding one track's data from the Soundcloud service: a numeric id, title, permanent
 * URL, play, favorite and comment counts, two more strings and a boolean flag. Legacy reaches it
 * through its soundcloud link. Each setter stores its value unchanged with no range or null
 * checks, so callers must keep values consistent.
 */
package com.belnelio.schema.recording.legacy;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

@RealmClass
public class Soundcloud  implements RealmModel {
    /**
     * The id is a double, so it is exact only up to 2^53; for example 9007199254740993 is stored
     * as 9007199254740992.
     */
    private double soundcloudTrackId;
    private String soundcloudTitle;
    private String soundcloudPermanentURL;
    /**
     * These counts are 32-bit ints, so they hold at most 2147483647, and each reads 0 until it is
     * set.
     */
    private int soundcloudPlays;
    private int soundcloudFavorites;
    private int soundcloudComments;
    private String soundcloudHttp;
    private String soundcloudResourceStatus;
    /**
     * This flag carries the class's name, which gives its getter the name isSoundcloud; it reads
     * false until set.
     */
    private boolean soundcloud;

    /**
     * Realm needs a public no-argument constructor to build instances. It leaves strings null,
     * numbers 0 and the flag false.
     */
    public Soundcloud() {
    }

    public double getSoundcloudTrackId() {
        return soundcloudTrackId;
    }

    public void setSoundcloudTrackId(double soundcloudTrackId) {
        this.soundcloudTrackId = soundcloudTrackId;
    }

    public String getSoundcloudTitle() {
        return soundcloudTitle;
    }

    public void setSoundcloudTitle(String soundcloudTitle) {
        this.soundcloudTitle = soundcloudTitle;
    }

    public String getSoundcloudPermanentURL() {
        return soundcloudPermanentURL;
    }

    public void setSoundcloudPermanentURL(String soundcloudPermanentURL) {
        this.soundcloudPermanentURL = soundcloudPermanentURL;
    }

    public int getSoundcloudPlays() {
        return soundcloudPlays;
    }

    public void setSoundcloudPlays(int soundcloudPlays) {
        this.soundcloudPlays = soundcloudPlays;
    }

    public int getSoundcloudFavorites() {
        return soundcloudFavorites;
    }

    public void setSoundcloudFavorites(int soundcloudFavorites) {
        this.soundcloudFavorites = soundcloudFavorites;
    }

    public int getSoundcloudComments() {
        return soundcloudComments;
    }

    public void setSoundcloudComments(int soundcloudComments) {
        this.soundcloudComments = soundcloudComments;
    }

    public String getSoundcloudHttp() {
        return soundcloudHttp;
    }

    public void setSoundcloudHttp(String soundcloudHttp) {
        this.soundcloudHttp = soundcloudHttp;
    }

    public String getSoundcloudResourceStatus() {
        return soundcloudResourceStatus;
    }

    public void setSoundcloudResourceStatus(String soundcloudResourceStatus) {
        this.soundcloudResourceStatus = soundcloudResourceStatus;
    }

    public boolean isSoundcloud() {
        return soundcloud;
    }

    public void setSoundcloud(boolean soundcloud) {
        this.soundcloud = soundcloud;
    }
}
