/*
 * Holds a theme record that Gson fills from JSON and that Realm stores as a RealmModel. Each
 * exposed field takes its value from the JSON key named in its @SerializedName. The constructor
 * gives every new instance the same primary key, so all parsed themes share one Realm key.
 */
package com.belnelio.schema.theme;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Plain getter/setter bean; Realm and Gson both need the public no-argument constructor below.
 */
@RealmClass
public class Theme implements RealmModel {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("creditTitle")
    private String creditTitle;

    @Expose
    @SerializedName("creditLink")
    private String creditLink;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * Four URL variants of the same theme, keyed url_1300, url_2000, url_2700 and url_3900 in
     * JSON; the Java names and accessors drop the underscore.
     */
    @Expose
    @SerializedName("url_1300")
    private String url1300;

    @Expose
    @SerializedName("url_2000")
    private String url2000;

    @Expose
    @SerializedName("url_2700")
    private String url2700;

    @Expose
    @SerializedName("url_3900")
    private String url3900;

    @Expose
    @SerializedName("color")
    private String color;

    /**
     * Boxed Boolean, so it stays null when the JSON has no "parallax" key; unboxing getParallax()
     * into a boolean then throws NullPointerException.
     */
    @Expose
    @SerializedName("parallax")
    private Boolean parallax;

    /**
     * Primitive long, so a missing "created" key leaves it at 0 rather than null.
     */
    @Expose
    @SerializedName("created")
    private long created;

    @PrimaryKey
    private String rId;

    public Theme() {
        // fixed primary key, so only one theme is stored
        rId = "wallpaper";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreditTitle() {
        return creditTitle;
    }

    public void setCreditTitle(String creditTitle) {
        this.creditTitle = creditTitle;
    }

    public String getCreditLink() {
        return creditLink;
    }

    public void setCreditLink(String creditLink) {
        this.creditLink = creditLink;
    }

    public Boolean getParallax() {
        return parallax;
    }

    public void setParallax(Boolean parallax) {
        this.parallax = parallax;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl1300() {
        return url1300;
    }

    public void setUrl1300(String url1300) {
        this.url1300 = url1300;
    }

    public String getUrl2000() {
        return url2000;
    }

    public void setUrl2000(String url2000) {
        this.url2000 = url2000;
    }

    public String getUrl2700() {
        return url2700;
    }

    public void setUrl2700(String url2700) {
        this.url2700 = url2700;
    }

    public String getUrl3900() {
        return url3900;
    }

    public void setUrl3900(String url3900) {
        this.url3900 = url3900;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Accessor names keep the field's lower-case r, giving getrId/setrId; calling setrId with
     * another value gives that instance a separate primary key.
     */
    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }
}
