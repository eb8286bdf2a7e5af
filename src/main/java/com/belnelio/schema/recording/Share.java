/*
 * Holds one share record: web address, comment, view count, type, password, share time and
 * creator, plus an id set to a random UUID in the constructor. The id has getId but no setId
 * wrapper, and unlike Note and Highlight no field here is marked as primary key. Getters and
 * setters route through the realmGet$/realmSet$ pair so a Realm proxy can serve them from the
 * database.
 */
package com.belnelio.schema.recording;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_belnelio_schema_recording_ShareRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.UUID;

@RealmClass
public class Share implements RealmModel, com_belnelio_schema_recording_ShareRealmProxyInterface {
    /**
     * Assigned only in the constructor here; realmSet$id can still replace it.
     */
    private String id;

    private String webUrl;

    private String comment;

    /**
     * A long counter stored as given; nothing in this class increments it.
     */
    private long views;

    private String type;

    private String password;

    /**
     * Share time as a long, stored as given with no conversion.
     */
    private long sharedOn;

    /**
     * Name kept as spelled; the getter, setter and stored field share this spelling, so renaming
     * it changes the stored field name and would need a migration step.
     */
    private String creadtedBy;


    /**
     * Context injection for managed proxies precedes the id assignment; every other field starts
     * null or 0.
     */
    public Share() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(UUID.randomUUID().toString());
    }

    public String getId() {
        return realmGet$id();
    }

    public String getWebUrl() {
        return realmGet$webUrl();
    }

    public void setWebUrl(String webUrl) {
        realmSet$webUrl(webUrl);
    }

    public String getComment() {
        return realmGet$comment();
    }

    public void setComment(String comment) {
        realmSet$comment(comment);
    }

    public long getViews() {
        return realmGet$views();
    }

    public void setViews(long views) {
        realmSet$views(views);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getPassword() {
        return realmGet$password();
    }

    public void setPassword(String password) {
        realmSet$password(password);
    }

    public long getSharedOn() {
        return realmGet$sharedOn();
    }

    public void setSharedOn(long sharedOn) {
        realmSet$sharedOn(sharedOn);
    }

    public String getCreadtedBy() {
        return realmGet$creadtedBy();
    }

    public void setCreadtedBy(String creadtedBy) {
        realmSet$creadtedBy(creadtedBy);
    }

    /**
     * Raw accessors that Realm's proxy overrides for managed shares; on a plain instance they
     * simply hold the values.
     */
    @Override
    public String realmGet$comment() {
        return comment;
    }

    @Override
    public String realmGet$creadtedBy() {
        return creadtedBy;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public long realmGet$sharedOn() {
        return sharedOn;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public long realmGet$views() {
        return views;
    }

    @Override
    public String realmGet$webUrl() {
        return webUrl;
    }

    @Override
    public void realmSet$comment(String comment) {
        this.comment = comment;
    }

    @Override
    public void realmSet$creadtedBy(String creadtedBy) {
        this.creadtedBy = creadtedBy;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$sharedOn(long sharedOn) {
        this.sharedOn = sharedOn;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$views(long views) {
        this.views = views;
    }

    @Override
    public void realmSet$webUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
