/*
 * Holds a referral's preview and short links as a Realm object. A MapOperations helper copies
 * either link into a caller-supplied Map under the key names in fields, so callers can build a map
 * with just the links they choose.
 */
package com.belnelio.schema.user;

import android.support.annotation.NonNull;

import com.google.firebase.firestore.Exclude;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.RealmClass;

import java.util.Map;

@RealmClass
public class Referral implements RealmModel {
    /**
     * Package-private rather than private, so other classes in this package can read and write
     * them directly, skipping the setters.
     */
    String previewLink;
    String shortLink;

    /**
     * Excluded from both Realm storage and Firestore serialization.
     */
    @Ignore
    @Exclude
    private MapOperations mapOperations;

    public Referral() {
        mapOperations = new MapOperations();
    }

    public String getPreviewLink() {
        return previewLink;
    }

    public void setPreviewLink(String previewLink) {
        this.previewLink = previewLink;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    @Exclude
    public MapOperations mapOperations() {
        return mapOperations;
    }

    /**
     * Each put reads the current getter value when called; an unset link puts null under its key.
     */
    public class MapOperations {
        @Exclude
        public void putPreviewLink(@NonNull Map<String, Object> map) {
            map.put(fields.previewLink, getPreviewLink());
        }

        @Exclude
        public void putShortLink(@NonNull Map<String, Object> map) {
            map.put(fields.shortLink, getShortLink());
        }
    }

    public interface fields {
        String previewLink = "previewLink";
        String shortLink = "shortLink";
    }
}
