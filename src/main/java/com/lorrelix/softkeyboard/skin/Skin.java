/*
 * Holds one skin's identity and settings. SkinManager builds it, either as a default skin with
 * three colours set in code or from a folder's skin.json, and fills the package-private colors,
 * keyAlpha, translate, keyAnimator and colorSkin fields directly. Store fields such as title,
 * zip_url and price have getters but no setters here. The transient dir and installed fields stay
 * out of Gson's serialization, and installed is set by SkinDownloader.markInstalled.
 */
package com.lorrelix.softkeyboard.skin;

import android.graphics.Color;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One keyboard skin: a name, the folder its image files are in, and its named colours
 * ("color_key_text", ...). A default skin is built in and takes its icons from the shared icon
 * folder; an unpacked skin reads its colours from skin.json in its folder, and there may also
 * give its key alpha, its key label offsets and its key press animation. A skin of the store comes
 * from the server as its name, title, preview, zip address and price, and is unpacked into its
 * folder when installed.
 */
public class Skin {

    private final String name;
    /**
     * Null for default skins and for store skins not yet read from their folder;
     * SkinManager.setCurrentSkin uses that null to read the folder.
     */
    private final transient File dir;
    private final boolean defaultSkin;
    /**
     * Colour ints parsed once from their strings and keyed by name; a key never set reads as null
     * from getColor.
     */
    final Map<String, Integer> colors = new HashMap<>();
    /**
     * Stays 255, fully opaque keys, when skin.json gives no keyAlpha.
     */
    int keyAlpha = 255;
    TranslateBean translate;
    KeyAnimator keyAnimator;
    /** The key colour and font of a skin the user made. */
    ColorSkin colorSkin;
    private EffectInfo effectInfo;
    /** When the skin was made (skin.json's publish_time). */
    public long publish_time;
    private String title;
    private String preview_url;
    private String zip_url;
    private boolean vip_only;
    /** In coins. */
    private int price;
    private String reportName;
    private String vipBkg;
    private String vipDetails;
    private String vip_vd_bkg;
    private transient boolean installed;

    /** A blank skin, standing for a new one. */
    public Skin() {
        this(null, null, false);
    }

    public Skin(String name, File dir, boolean defaultSkin) {
        this.name = name;
        this.dir = dir;
        this.defaultSkin = defaultSkin;
    }

    public String getName() {
        return name;
    }

    public File getDir() {
        return dir;
    }

    public boolean isDefault() {
        return defaultSkin;
    }

    public Integer getColor(String key) {
        return colors.get(key);
    }

    public void setColor(String key, String value) {
        // Color.parseColor throws IllegalArgumentException on a malformed value;
        // SkinManager.readSkin catches it and drops the whole skin.
        colors.put(key, Color.parseColor(value));
    }

    public KeyAnimator getKeyAnimator() {
        return keyAnimator;
    }

    public void setKeyAnimator(KeyAnimator keyAnimator) {
        this.keyAnimator = keyAnimator;
    }

    /** The skin's LED light effect, or null. */
    public EffectInfo getEffectInfo() {
        return effectInfo;
    }

    public void setEffectInfo(EffectInfo effectInfo) {
        this.effectInfo = effectInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public String getZip_url() {
        return zip_url;
    }

    public boolean isVip_only() {
        return vip_only;
    }

    public int getPrice() {
        return price;
    }

    /** The name the statistics give the skin. */
    public String getReportName() {
        return reportName;
    }

    public String getVipBkg() {
        return vipBkg;
    }

    public String getVipDetails() {
        return vipDetails;
    }

    public String getVip_vd_bkg() {
        return vip_vd_bkg;
    }

    /** True when the skin's folder holds it. */
    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public int getKeyTextColor() {
        Integer color = colors.get("color_key_text");
        // Falls back to black when the skin sets no key text colour.
        return color != null ? color : Color.BLACK;
    }
}
