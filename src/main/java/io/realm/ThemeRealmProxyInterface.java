/*
 * Declares a realmGet$/realmSet$ pair for each of the fourteen Theme fields. ThemeRealmProxy
 * implements it, and its copy helpers cast plain and managed Theme objects to it to move values
 * field by field.
 */
package io.realm;

public interface ThemeRealmProxyInterface {
    public String realmGet$rId();
    public void realmSet$rId(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    /**
     * created is a primitive long, so unlike the String fields and the boxed Boolean parallax it
     * can never carry null.
     */
    public long realmGet$created();
    public void realmSet$created(long value);
    public String realmGet$creditTitle();
    public void realmSet$creditTitle(String value);
    public String realmGet$creditLink();
    public void realmSet$creditLink(String value);
    public Boolean realmGet$parallax();
    public void realmSet$parallax(Boolean value);
    public String realmGet$color();
    public void realmSet$color(String value);
    public String realmGet$thumbnail();
    public void realmSet$thumbnail(String value);
    public String realmGet$url1300();
    public void realmSet$url1300(String value);
    public String realmGet$url2000();
    public void realmSet$url2000(String value);
    public String realmGet$url2700();
    public void realmSet$url2700(String value);
    public String realmGet$url3900();
    public void realmSet$url3900(String value);
}
