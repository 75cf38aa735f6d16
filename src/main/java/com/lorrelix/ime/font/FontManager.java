/*
 * Chooses and caches the typeface used to draw keyboard keys, loading font files from the app's
 * fonts/ asset folder. applyKeyboardFont maps a keyboard code either to one of three
 * preference-driven loaders or to the system font. Each loader reads a stored file name and
 * reports it to Environment. It then reuses its cached typeface when the name is unchanged, and
 * falls back to Typeface.DEFAULT when loading throws. getNamedTypeface separately loads a fixed
 * list of asset files on demand, with one field per file, and all of this state lives in one
 * lazily created instance.
 */
package com.lorrelix.ime.font;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.KeyboardView;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * This singleton class is responsible for providing special fonts to the app.
 * </p>
 */
public class FontManager {

    /**
     * 缺省字体为PTF55F字体
     */
    private Typeface fallbackTypeface;
    /**
     * 英文字体en_a
     */
    private Typeface enATypeface;
    /**
     * Like enATypeface, each field from here to scheherazadeTypeface caches one asset file for
     * getNamedTypeface and stays null until that name is first asked for.
     */
    private Typeface enCTypeface;
    private Typeface enDTypeface;
    private Typeface enGTypeface;
    private Typeface enKeTypeface;
    private Typeface enKuTypeface;
    private Typeface enNTypeface;
    private Typeface notoTypeface;
    private Typeface decoTypeface;
    private Typeface alGemahTypeface;
    private Typeface farVostaTypeface;
    private Typeface mashghMazarTypeface;
    private Typeface diwaniLetterTypeface;
    private Typeface sheRoqaTypeface;
    private Typeface thulthTypeface;
    private Typeface thulthBoldTypeface;
    private Typeface cortobaTypeface;
    private Typeface lateefTypeface;
    private Typeface maze2Typeface;
    private Typeface scheherazadeTypeface;
    /**
     * Last typeface picked by applyKeyboardFont; it can differ from what the view draws with when
     * the keyboard config asks for the default typeface.
     */
    private Typeface keyTypeface;
    /**
     * Each loader keeps a name and typeface pair and treats a stored preference equal to the name
     * as a cache hit: defaultFontTypeface and defaultFontName belong to loadDefaultFont,
     * enFontTypeface and enFontName to loadDefaultEnFont.
     */
    private Typeface defaultFontTypeface;
    private Typeface enFontTypeface;
    private String defaultFontName;
    // 默认替换的英文字体
    private String enFontName;

    /**
     * Load the default font selected in settings and return it, or the system default font
     * if it is not set or there was a problem.
     *
     * @return the default typeface for this user. Can never be null.
     */
    private Typeface loadDefaultFont() {
        final String defaultFontFileName;
        Typeface returnVal;
        try {
            // Environment is told the stored name before anything is loaded, so it sees the
            // preference even when loading later fails and the catch block resets it to "default".
            defaultFontFileName = PreferenceUtils.getString(BaseApp.instance, "DEFAULT_FONT", "default");
            Environment.getInstance().setDefaultFont(defaultFontFileName);
            // "default" and any name starting with ReplaceFont mean the system font, so no asset
            // is opened; the name is still cached, so a later call with a real file name goes on
            // to load it.
            if ("default".equals(defaultFontFileName)
                    || defaultFontFileName.startsWith("ReplaceFont")) {
                returnVal = Typeface.DEFAULT;
                defaultFontTypeface = Typeface.DEFAULT;
                defaultFontName = defaultFontFileName;
                return returnVal;
            }

            boolean italic = false;
            // API 27及以上对这两种字体使用斜体样式
            italic = (Build.VERSION.SDK_INT >= 27)
                    && (defaultFontFileName.equals("SH_Roqa.ttf") || defaultFontFileName.equals("Thulth.ttf"));

            // Cache hit: the same file name as the previous call, so the asset is read only if the
            // cached typeface is missing.
            if (defaultFontFileName.equals(defaultFontName)) {
                if (defaultFontTypeface == null) {
                    if (italic) {
                        defaultFontTypeface = Typeface.create(Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/" + defaultFontFileName), Typeface.ITALIC);
                    } else {
                        defaultFontTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/" + defaultFontFileName);
                    }
                }
                return defaultFontTypeface;
            }

            // The name is stored before createFromAsset runs; if that throws, the catch block
            // overwrites it with "default", so no file name stays paired with the old typeface.
            defaultFontName = defaultFontFileName;
            if (italic) {
                defaultFontTypeface = Typeface.create(Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/" + defaultFontFileName), Typeface.ITALIC);
            } else {
                defaultFontTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/" + defaultFontFileName);
            }
            return defaultFontTypeface;
        } catch (Exception e) {
            // We'll just return the default system font
            returnVal = Typeface.DEFAULT;
            // Any exception, such as a missing asset, ends here, and the system font replaces the
            // cached typeface.
            defaultFontTypeface = Typeface.DEFAULT;
            defaultFontName = "default";
            Environment.getInstance().setDefaultFont(defaultFontName);
            return defaultFontTypeface;
        }
    }

    /**
     * 获取手动切换的最外层英文字体
     */
    public Typeface loadDefaultEnFont() {
        // Follows the same steps as loadDefaultFont for the key DEFAULT_EN_FONT, with "defaultEn"
        // and the EnReplaceFont prefix meaning the system font, and with no italic handling. Being
        // public, it can also refresh enFontTypeface outside applyKeyboardFont.
        final String defaultEnFontFileName;
        Typeface returnVal;
        try {
            defaultEnFontFileName = PreferenceUtils.getString(BaseApp.instance, "DEFAULT_EN_FONT", "defaultEn");
            Environment.getInstance().setDefaultEnFont(defaultEnFontFileName);
            if ("defaultEn".equals(defaultEnFontFileName)
                    || defaultEnFontFileName.startsWith("EnReplaceFont")) {
                returnVal = Typeface.DEFAULT;
                enFontTypeface = Typeface.DEFAULT;
                enFontName = defaultEnFontFileName;
                return returnVal;
            }

            if (defaultEnFontFileName.equals(enFontName)) {
                if (enFontTypeface == null) {
                    enFontTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/" + defaultEnFontFileName);
                }
                return enFontTypeface;
            }
            enFontName = defaultEnFontFileName;
            enFontTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/" + defaultEnFontFileName);

            return enFontTypeface;
        } catch (Exception e) {
            // We'll just return the default system font
            returnVal = Typeface.DEFAULT;
            // Resets the cache and tells Environment the fallback name, so later calls and
            // Environment agree after a failure.
            enFontTypeface = Typeface.DEFAULT;
            enFontName = "defaultEn";
            Environment.getInstance().setDefaultEnFont(enFontName);
            return enFontTypeface;
        }
    }

    public Typeface getTypefaceForPath(final String fontName) {
        try {
            return Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    /**
     * Matches fontName exactly against known asset file names and lazily loads each one into its
     * own field; "default", "defaultEn", unknown names and null all yield Typeface.DEFAULT.
     * Nothing is caught here, so a failing createFromAsset reaches the caller and leaves the field
     * null, and the next call tries again. These caches are separate from the loaders' caches, so
     * SH_Roqa.ttf comes back here without the italic style that loadDefaultFont may give it.
     */
    public Typeface getNamedTypeface(final String fontName) {
        Typeface returnVal;
        if ("default".equals(fontName) || "defaultEn".equals(fontName)) {
            returnVal = Typeface.DEFAULT;
        } else if ("DecoType.ttf".equals(fontName)) {
            if (decoTypeface == null) {
                decoTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/DecoType.ttf");
            }
            returnVal = decoTypeface;
        } else if ("AL_Gemah.ttf".equals(fontName)) {
            if (alGemahTypeface == null) {
                alGemahTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/AL_Gemah.ttf");
            }
            returnVal = alGemahTypeface;
        } else if ("Far_Vosta.ttf".equals(fontName)) {
            if (farVostaTypeface == null) {
                farVostaTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/Far_Vosta.ttf");
            }
            returnVal = farVostaTypeface;
        } else if ("Mashgh-Mazar.ttf".equals(fontName)) {
            if (mashghMazarTypeface == null) {
                mashghMazarTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/Mashgh-Mazar.ttf");
            }
            returnVal = mashghMazarTypeface;
        } else if ("noto.ttf".equals(fontName)) {
            if (notoTypeface == null) {
                notoTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/noto.ttf");
            }
            returnVal = notoTypeface;
        } else if ("Diwani_Letter.ttf".equals(fontName)) {
            if (diwaniLetterTypeface == null) {
                diwaniLetterTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/Diwani_Letter.ttf");
            }
            returnVal = diwaniLetterTypeface;
        } else if ("SH_Roqa.ttf".equals(fontName)) {
            if (sheRoqaTypeface == null) {
                sheRoqaTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/SH_Roqa.ttf");
            }
            returnVal = sheRoqaTypeface;
        } else if ("Thulth.ttf".equals(fontName)) {
            if (thulthTypeface == null) {
                thulthTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/Thulth.ttf");
            }
            returnVal = thulthTypeface;
        } else if ("Thulth_Bold.ttf".equals(fontName)) {
            if (thulthBoldTypeface == null) {
                thulthBoldTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/Thulth_Bold.ttf");
            }
            returnVal = thulthBoldTypeface;
        } else if ("ae_cortoba.ttf".equals(fontName)) {
            if (cortobaTypeface == null) {
                cortobaTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/ae_cortoba.ttf");
            }
            returnVal = cortobaTypeface;
        } else if ("lateef.ttf".equals(fontName)) {
            if (lateefTypeface == null) {
                lateefTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/lateef.ttf");
            }
            returnVal = lateefTypeface;
        } else if ("maze2.otf".equals(fontName)) {
            if (maze2Typeface == null) {
                maze2Typeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/maze2.otf");
            }
            returnVal = maze2Typeface;
        } else if ("scheherazaderegot.ttf".equals(fontName)) {
            if (scheherazadeTypeface == null) {
                scheherazadeTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/scheherazaderegot.ttf");
            }
            returnVal = scheherazadeTypeface;
        } else if ("en_a.ttf".equals(fontName)) {
            if (enATypeface == null) {
                enATypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/en_a.ttf");
            }
            returnVal = enATypeface;
        } else if ("en_c.ttf".equals(fontName)) {
            if (enCTypeface == null) {
                enCTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/en_c.ttf");
            }
            returnVal = enCTypeface;
        } else if ("en_d.ttf".equals(fontName)) {
            if (enDTypeface == null) {
                enDTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/en_d.ttf");
            }
            returnVal = enDTypeface;
        } else if ("en_g.ttf".equals(fontName)) {
            if (enGTypeface == null) {
                enGTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/en_g.ttf");
            }
            returnVal = enGTypeface;
        } else if ("en_ke.otf".equals(fontName)) {
            if (enKeTypeface == null) {
                enKeTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/en_ke.otf");
            }
            returnVal = enKeTypeface;
        } else if ("en_ku.otf".equals(fontName)) {
            if (enKuTypeface == null) {
                enKuTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/en_ku.otf");
            }
            returnVal = enKuTypeface;
        } else if ("en_n.otf".equals(fontName)) {
            if (enNTypeface == null) {
                enNTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/en_n.otf");
            }
            returnVal = enNTypeface;
        } else {
            returnVal = Typeface.DEFAULT;
        }
        return returnVal;
    }

    /**
     * The holder class is initialized on the first call only, which the JVM does once, so every
     * caller shares one instance.
     */
    public static final FontManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holds the asset name after any fr-to-en substitution, not the raw preference, so the cache
     * check compares substituted names.
     */
    private String frFontName;
    private Typeface frFontTypeface;

    /**
     * Codes 2, 8 and 14 go to the DEFAULT_EN_FONT, DEFAULT_FONT and DEFAULT_FONT_2 loaders. Codes
     * 3, 6, 7, 9 and 10 use the DEFAULT_FONT choice, with PTF55F.ttf in place of the system font,
     * and every other code uses Typeface.DEFAULT. A null view returns before keyTypeface changes.
     */
    public void applyKeyboardFont(final Context context, final KeyboardView kbdView, final int imeCode) {
        if (null == kbdView) return;
        switch (imeCode) {
            case 0:
            case 13:
                keyTypeface = Typeface.DEFAULT;
                break;
            case 2: {
                keyTypeface = loadDefaultEnFont();
                break;
            }
            case 3:
            case 6:
            case 7:
            case 9:
            case 10:
                keyTypeface = getFallbackDefaultFont();
                break;
            case 8:
                keyTypeface = loadDefaultFont();
                break;
            case 14: {
                keyTypeface = loadDefaultFrFont();
                break;
            }
            case 11:
            case 15:
            default:
                keyTypeface = Typeface.DEFAULT;
                break;
        }
        kbdView.setKeyTypeface(keyTypeface);
        // The view gets keyTypeface before the keyboard is updated. Afterwards a config that asks
        // for the default typeface overrides only the view, leaving keyTypeface and getKeyTypeface
        // on the chosen font.
        Keyboard curKbd = kbdView.getKeyboard();
        if (curKbd != null) {
            curKbd.update();
            if (curKbd.getConfig().useDefaultTypeface()) {
                kbdView.setKeyTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * Uses loadDefaultFont and, when that yields the system font because of the setting or a load
     * failure, substitutes PTF55F.ttf from assets, loaded once. The identity comparison works
     * because loadDefaultFont's system-font results are the Typeface.DEFAULT constant itself. The
     * PTF55F load has no try block, so its failure propagates to applyKeyboardFont's caller.
     */
    private Typeface getFallbackDefaultFont() {
        Typeface result = loadDefaultFont();
        if (result == Typeface.DEFAULT) {
            if (fallbackTypeface == null) {
                fallbackTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/PTF55F.ttf");
            }
            result = fallbackTypeface;
        }
        return result;
    }

    public Typeface getKeyTypeface() {
        return keyTypeface;
    }

    /**
     * @return a Typeface object for the system's plain standard sans serif font.
     */
    public Typeface getBaseSystemTypeface() {
        try {
            return Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    /**
     * @return a Typeface object for the system's plain standard sans serif font.
     */
    public Typeface getPlainSystemTypeface() {
        try {
            return Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }


    public Typeface getStandardSystemTypeface() {
        try {
            return Typeface.DEFAULT;
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public Map<String, Typeface> createFontMap() {
        return new HashMap<String, Typeface>();

    }

    private static class InstanceHolder {
        public static final FontManager instance = new FontManager();
    }

    /**
     * Starts every name and typeface pair at a placeholder name with the system font, so
     * getKeyTypeface returns DEFAULT before applyKeyboardFont runs. Because defaultFontName starts
     * as "defaultEn", a first loadDefaultFont call with DEFAULT_FONT stored as "defaultEn" takes
     * the cache-hit branch and returns the system font.
     */
    private FontManager() {
        keyTypeface = Typeface.DEFAULT;
        defaultFontTypeface = Typeface.DEFAULT;
        defaultFontName = "defaultEn";
        enFontTypeface = Typeface.DEFAULT;
        enFontName = "defaultEn";
        frFontTypeface = Typeface.DEFAULT;
        frFontName = "defaultFr";
    }

    /**
     * Same pattern under DEFAULT_FONT_2, with "defaultFr" as the default and the EnReplaceFont
     * prefix shared with loadDefaultEnFont. Environment receives the stored name, while loading
     * and caching use the substituted file name.
     */
    private Typeface loadDefaultFrFont() {
        final String defaultFrFontFileName;
        Typeface returnVal;
        try {
            defaultFrFontFileName = PreferenceUtils.getString(BaseApp.instance, "DEFAULT_FONT_2", "defaultFr");
            Environment.getInstance().setDefaultFrFont(defaultFrFontFileName);
            if ("defaultFr".equals(defaultFrFontFileName)
                    || defaultFrFontFileName.startsWith("EnReplaceFont")) {
                returnVal = Typeface.DEFAULT;
                frFontTypeface = Typeface.DEFAULT;
                frFontName = defaultFrFontFileName;
                return returnVal;
            }

            String fontFileName = defaultFrFontFileName;
            // fr前缀的字体文件使用对应的en字体文件
            if (fontFileName.startsWith("fr")) fontFileName = fontFileName.replace("fr", "en");

            // The cache hit compares the substituted name, so storing fr_a.ttf and then en_a.ttf
            // reuses one loaded typeface.
            if (fontFileName.equals(frFontName)) {
                if (frFontTypeface == null) {
                    frFontTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/" + fontFileName);
                }
                return frFontTypeface;
            }
            frFontName = fontFileName;
            frFontTypeface = Typeface.createFromAsset(BaseApp.instance.getAssets(), "fonts/" + fontFileName);
            return frFontTypeface;
        } catch (Exception e) {
            // We'll just return the default system font
            returnVal = Typeface.DEFAULT;
            // On failure Environment is reset to "defaultFr" along with the cache.
            frFontTypeface = Typeface.DEFAULT;
            frFontName = "defaultFr";
            Environment.getInstance().setDefaultFrFont(frFontName);
            return frFontTypeface;
        }
    }
}
