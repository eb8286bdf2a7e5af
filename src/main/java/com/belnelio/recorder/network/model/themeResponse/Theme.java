/*
 * Plain data holder that Gson fills from one entry of the theme JSON, mapping each snake_case key
 * to a field through @SerializedName. Every field is a boxed type or a String, so a key missing
 * from the JSON leaves its field null rather than zero or false, and callers must check before
 * unboxing. The constructor and setters let code build or change a theme by hand, and nothing here
 * validates or converts values.
 */
package com.belnelio.recorder.network.model.themeResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * class for theme json
 */
public class Theme {

    /**
     * Kept as the raw string from the JSON, not parsed into a boolean; any comparison against it
     * is left to whoever reads this object.
     */
    @SerializedName("theme_pro")
    @Expose
    private String themePro;
    @SerializedName("theme_title")
    @Expose
    private String themeTitle;
    @SerializedName("theme_image_url")
    @Expose
    private String themeImageUrl;
    @SerializedName("theme_owner")
    @Expose
    private String themeOwner;
    @SerializedName("theme_owner_more")
    @Expose
    private String themeOwnerMore;
    /**
     * Height and width are Integer, so a null from getThemeHeight or getThemeWidth means the key
     * was absent. Unboxing such a value into an int throws NullPointerException.
     */
    @SerializedName("theme_height")
    @Expose
    private Integer themeHeight;
    @SerializedName("theme_width")
    @Expose
    private Integer themeWidth;
    /**
     * Boolean rather than boolean for the same reason: an absent theme_parallax stays null, which
     * is distinct from an explicit false.
     */
    @SerializedName("theme_parallax")
    @Expose
    private Boolean themeParallax;
    /**
     * Stored as the integer sent in the JSON; this class does not interpret which style each
     * number selects.
     */
    @SerializedName("theme_background_style")
    @Expose
    private Integer themeBackgroundStyle;
    /**
     * Start and end filter colours are kept as the strings sent in the JSON; nothing here parses
     * them into colour values.
     */
    @SerializedName("theme_filter_color_start")
    @Expose
    private String themeFilterColorStart;
    @SerializedName("theme_filter_color_end")
    @Expose
    private String themeFilterColorEnd;
    @SerializedName("theme_thumbnail")
    @Expose
    private String themeThumbnail;

    /**
     *
     * @param themePro pro flag
     * @param themeTitle string title
     * @param themeImageUrl image url
     * @param themeOwner owner
     * @param themeOwnerMore owner string
     * @param themeHeight height
     * @param themeWidth width
     * @param themeParallax parallax yes or no
     * @param themeBackgroundStyle style
     * @param themeFilterColorStart start color
     * @param themeFilterColorEnd end color
     * @param themeThumbnail thumbnail
     */
    public Theme(String themePro, String themeTitle, String themeImageUrl, String themeOwner, String themeOwnerMore, Integer themeHeight, Integer themeWidth, Boolean themeParallax, Integer themeBackgroundStyle, String themeFilterColorStart, String themeFilterColorEnd, String themeThumbnail) {
        // Assigns each argument straight to its field with no null checks, so a theme built here
        // matches one Gson produced from the same values.
        this.themePro = themePro;
        this.themeTitle = themeTitle;
        this.themeImageUrl = themeImageUrl;
        this.themeOwner = themeOwner;
        this.themeOwnerMore = themeOwnerMore;
        this.themeHeight = themeHeight;
        this.themeWidth = themeWidth;
        this.themeParallax = themeParallax;
        this.themeBackgroundStyle = themeBackgroundStyle;
        this.themeFilterColorStart = themeFilterColorStart;
        this.themeFilterColorEnd = themeFilterColorEnd;
        this.themeThumbnail = themeThumbnail;
    }

    /**
     *
     * @return pro flag
     */
    public String getThemePro() {
        return themePro;
    }

    /**
     *
     * @param themePro pro flag
     */
    public void setThemePro(String themePro) {
        // Setters overwrite the field in place. A Theme shared between holders is mutable, so a
        // change made through one reference is seen by all of them.
        this.themePro = themePro;
    }

    /**
     *
     * @return title
     */
    public String getThemeTitle() {
        return themeTitle;
    }

    /**
     *
     * @param themeTitle title
     */
    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    /**
     *
     * @return url
     */
    public String getThemeImageUrl() {
        return themeImageUrl;
    }

    /**
     *
     * @param themeImageUrl url
     */
    public void setThemeImageUrl(String themeImageUrl) {
        this.themeImageUrl = themeImageUrl;
    }

    /**
     *
     * @return owner
     */
    public String getThemeOwner() {
        return themeOwner;
    }

    /**
     *
     * @param themeOwner owner
     */
    public void setThemeOwner(String themeOwner) {
        this.themeOwner = themeOwner;
    }

    /**
     *
     * @return str
     */
    public String getThemeOwnerMore() {
        return themeOwnerMore;
    }

    /**
     *
     * @param themeOwnerMore str
     */
    public void setThemeOwnerMore(String themeOwnerMore) {
        this.themeOwnerMore = themeOwnerMore;
    }

    /**
     *
     * @return height
     */
    public Integer getThemeHeight() {
        return themeHeight;
    }

    /**
     *
     * @param themeHeight height
     */
    public void setThemeHeight(Integer themeHeight) {
        this.themeHeight = themeHeight;
    }

    /**
     *
     * @return width
     */
    public Integer getThemeWidth() {
        return themeWidth;
    }

    /**
     *
     * @param themeWidth width
     */
    public void setThemeWidth(Integer themeWidth) {
        this.themeWidth = themeWidth;
    }

    /**
     *
     * @return parallax
     */
    public Boolean getThemeParallax() {
        return themeParallax;
    }

    /**
     *
     * @param themeParallax parallax
     */
    public void setThemeParallax(Boolean themeParallax) {
        this.themeParallax = themeParallax;
    }

    /**
     *
     * @return style
     */
    public Integer getThemeBackgroundStyle() {
        return themeBackgroundStyle;
    }

    /**
     *
     * @param themeBackgroundStyle style
     */
    public void setThemeBackgroundStyle(Integer themeBackgroundStyle) {
        this.themeBackgroundStyle = themeBackgroundStyle;
    }

    /**
     *
     * @return color
     */
    public String getThemeFilterColorStart() {
        return themeFilterColorStart;
    }

    /**
     *
     * @param themeFilterColorStart start color
     */
    public void setThemeFilterColorStart(String themeFilterColorStart) {
        this.themeFilterColorStart = themeFilterColorStart;
    }

    /**
     *
     * @return end color
     */
    public String getThemeFilterColorEnd() {
        return themeFilterColorEnd;
    }

    /**
     *
     * @param themeFilterColorEnd end color
     */
    public void setThemeFilterColorEnd(String themeFilterColorEnd) {
        this.themeFilterColorEnd = themeFilterColorEnd;
    }

    /**
     *
     * @return thumbnail
     */
    public String getThemeThumbnail() {
        return themeThumbnail;
    }

    /**
     *
     * @param themeThumbnail thumbnail
     */
    public void setThemeThumbnail(String themeThumbnail) {
        this.themeThumbnail = themeThumbnail;
    }

}
