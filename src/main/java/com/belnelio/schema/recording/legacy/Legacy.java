/*
 * Realm-persisted model that describes a legacy recording through its status, format, visibility,
 * title and previous file name strings and flags, and links to one Soundcloud object holding that
 * service's data. Each setter stores its value as given, with no checks. The constructor is the
 * only place that fills in the Soundcloud link.
 */
package com.belnelio.schema.recording.legacy;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

@RealmClass
public class Legacy  implements RealmModel {

    private String http;
    private String resourcestatus;
    private String format;
    private boolean visible;
    private String legacyTitle;
    private String oldFileName;
    /**
     * Realm stores this as a link to a separate Soundcloud object rather than copying its fields
     * into this one.
     */
    private Soundcloud soundcloud;

    /**
     * An empty Soundcloud is created up front so getSoundcloud returns non-null after
     * construction. This holds only until setSoundcloud replaces it, and that setter accepts null.
     */
    public Legacy() {
        soundcloud = new Soundcloud();
    }

    public String getHttp() {
        return http;
    }

    public void setHttp(String http) {
        this.http = http;
    }

    public String getResourcestatus() {
        return resourcestatus;
    }

    public void setResourcestatus(String resourcestatus) {
        this.resourcestatus = resourcestatus;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getOldFileName() {
        return oldFileName;
    }

    public void setOldFileName(String oldFileName) {
        this.oldFileName = oldFileName;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getLegacyTitle() {
        return legacyTitle;
    }

    public void setLegacyTitle(String legacyTitle) {
        this.legacyTitle = legacyTitle;
    }

    public Soundcloud getSoundcloud() {
        return soundcloud;
    }

    public void setSoundcloud(Soundcloud soundcloud) {
        this.soundcloud = soundcloud;
    }
}
