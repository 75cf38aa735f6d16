package com.lorrelix.softkeyboard.skin;

import android.graphics.Color;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One keyboard skin: a name, the folder its image files are in, and its named colours
 * ("color_key_text", ...). A default skin is built in and takes its icons from the shared icon
 * folder; an unpacked skin reads its colours from skin.json in its folder, and there may also
 * give its key alpha, its key label offsets and its key press animation.
 */
public class Skin {

    private final String name;
    private final File dir;
    private final boolean defaultSkin;
    final Map<String, Integer> colors = new HashMap<>();
    int keyAlpha = 255;
    TranslateBean translate;
    KeyAnimator keyAnimator;
    private EffectInfo effectInfo;
    /** When the skin was made (skin.json's publish_time). */
    public long publish_time;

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

    public int getKeyTextColor() {
        Integer color = colors.get("color_key_text");
        return color != null ? color : Color.BLACK;
    }
}
