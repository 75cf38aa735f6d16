/*
 * Maps between numeric IME codes, language-button ids, language names and display labels, builds
 * the list of keyboard configurations the layout loads, and sets mirrored or skin-supplied icons
 * for the enter and delete keys. Lookups for the four fixed languages (codes 2, 3, 6, 14) are
 * hard-coded switches. Other codes or ids go to GlobalKeyboards.INSTANCE, then to the defaults:
 * IME code 3 or the name "cyrillic". updateEnterIcon and applyKeyIconWithCompat share the static
 * enterIconEnabled flag, so the enter icon follows whatever editor was last passed to
 * updateEnterIcon. Number-row and Kazakh Latin row choices come from preferences and are written
 * back while configs are built.
 */
package com.lorrelix.ime.area;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.EditorInfo;

import com.lantarex.ime.CandidateManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.hand.HandWriteConfig;
import com.lorrelix.ime.enfr.EnFrManager;
import com.lorrelix.ime.lang.GlobalKeyboards;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.softkeyboard.KeyboardLayout;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.SkinDrawableSpec;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.view.common.LanguageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only helper whose one piece of shared state is the enterIconEnabled flag, which all
 * callers see.
 */
public class KeyboardAreaHelper {

    public static void refreshKeyboard(KeyboardLayout keyboard) {
        keyboard.refresh();
    }


    /**
     * Returns the fraction of the screen width that the number keyboard spans. The side padding is
     * removed twice (left and right), the remaining width is scaled by a fixed factor, and the
     * result is divided by the full width. For example, a 1000-pixel screen with 50-pixel padding
     * leaves 900 pixels, giving 0.9 times the factor; wider padding lowers the ratio. The padding
     * is truncated to int before subtracting.
     */
    private static float computeKeyWidthRatio(Context context) {
        int padding = (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.keyboard_side_padding);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return (float) ((screenWidth - padding - padding) * 0.8305084611519562 / screenWidth);
    }

    /**
     * Passes compat as false, so when the skin does ship the named file nothing is set at all.
     */
    public static void applyKeyIcon(KeyboardLayout keyboard, String fileName) {
        applyKeyIconWithCompat(keyboard, fileName, false);
    }

    /**
     * Only ic_key_delete_arabic.png and ic_key_enter_arabic.png have any effect; any other name
     * leaves the keyboard untouched. When the skin lacks the named file, the icon is built by
     * flipping the ordinary backspace or enter icon left to right. When the skin has the file, its
     * own icon is applied only if compat is true. The enter icon is changed only while
     * enterIconEnabled is true.
     */
    public static void
    applyKeyIconWithCompat(KeyboardLayout keyboard, String fileName, boolean compat) {
        if (!SkinManager.hasSkinFile(BaseApp.instance, fileName)) {
            if ("ic_key_delete_arabic.png".equals(fileName)) {
                Drawable icon;
                // The default skin's drawable comes with a bundled fallback resource and is
                // mirrored, then tinted to the skin's key text colour; a custom skin's bitmap is
                // mirrored with its own colours kept.
                if (SkinManager.isDefaultSkin) {
                    icon = mirrorDrawable(SkinManager.getSkinDrawable(BaseApp.instance, "ic_key_backspace.png", R.drawable.sym_keyboard_delete_before));
                    if (icon != null) {
                        icon = SkinManager.tintDrawable(icon, SkinManager.getCurrentSkin().getKeyTextColor());
                    }
                } else {
                    icon = mirrorBitmap(SkinManager.getSkinBitmap(BaseApp.instance, "ic_key_backspace.png"));
                }
                // A null icon leaves the current delete icon in place. This covers a missing
                // bitmap, a non-bitmap drawable or a failed flip.
                if (icon != null) {
                    keyboard.setDeleteKeyIcon(icon);
                }
            }

            if ("ic_key_enter_arabic.png".equals(fileName) && enterIconEnabled) {
                Drawable icon;
                if (SkinManager.isDefaultSkin) {
                    icon = mirrorDrawable(SkinManager.getSkinDrawable(BaseApp.instance, "ic_key_enter.png", R.drawable.sym_keyboard_return));
                    if (icon != null) {
                        icon = SkinManager.tintDrawable(icon, SkinManager.getCurrentSkin().getKeyTextColor());
                    }
                } else {
                    icon = mirrorBitmap(SkinManager.getSkinBitmap(BaseApp.instance, "ic_key_enter.png"));
                }
                if (icon != null) {
                    keyboard.setEnterKeyIcon(icon);
                }
            }
            // Returning here keeps the skin-file branch below from running for a skin that lacks
            // the file.
            return;
        }
        // In compat mode the skin's own Arabic-named files are used directly, with no mirroring or
        // tinting; the fallback resources differ from the mirrored path.
        if (compat) {
            if ("ic_key_enter_arabic.png".equals(fileName) && enterIconEnabled) {
                Drawable drawable = SkinManager.getSkinDrawable(BaseApp.instance, "ic_key_enter_arabic.png", R.drawable.sym_keyboard_return);
                if (drawable != null) {
                    keyboard.setEnterKeyIcon(drawable);
                }
            }
            if ("ic_key_delete_arabic.png".equals(fileName)) {
                Drawable drawable = SkinManager.getSkinDrawable(BaseApp.instance, "ic_key_delete_arabic.png", R.drawable.sym_keyboard_delete_after);
                if (drawable != null) {
                    keyboard.setDeleteKeyIcon(drawable);
                }
            }
        }
    }

    /**
     * Written only by updateEnterIcon. It starts false, so no enter icon is applied until
     * updateEnterIcon has run once for an editor.
     */
    private static boolean enterIconEnabled;

    /**
     * Scaling x by -1 mirrors around the origin, and createBitmap re-bounds the result to the same
     * width and height, with filtering on. Null input gives null. Any exception from bitmap
     * creation is reported to the crash reporter and also yields null.
     */
    public static Drawable mirrorBitmap(Bitmap bmp) {
        if (bmp == null) return null;
        try {
            Matrix m = new Matrix();
            m.preScale(-1, 1);
            Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            return new BitmapDrawable(BaseApp.instance.getResources(), bitmap);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        return null;
    }


    /**
     * Works only on a BitmapDrawable. A null or any other drawable type throws in the cast or in
     * getBitmap, and that becomes a null return with no crash report.
     */
    public static Drawable mirrorDrawable(Drawable drawable) {
        try {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            return mirrorBitmap(bmp);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fixed value, independent of screen size and preferences.
     */
    public static int getDefaultKeyboardHeight() {
        return 168;
    }

    /**
     * Builds the config list in this order: four language layouts (cyrillic, russian, english,
     * latin), then number, then the two symbol layouts, then the current global keyboard and its
     * symbol layouts, then whatever HandWriteConfig appends. IS_NUMBER_ROW selects the _with_row
     * XML for all four language layouts. The number and symbol layouts are the same either way.
     * The flag is also passed to GlobalKeyboards when it loads its list.
     */
    public static List<KeyboardConfig> buildKeyboardConfigs(Context context) {
        boolean useNumberRow = PreferenceUtils.getBoolean(context, "IS_NUMBER_ROW", false);
        List<KeyboardConfig> result = new ArrayList<>();
        float keyWidthRatio = computeKeyWidthRatio(context);

        if (useNumberRow) {
            result.add(KeyboardConfig.builder()
                    .name("cyrillic")
                    .xmlRes(R.xml.keyboard_latin_with_row)
                    .build());

            result.add(KeyboardConfig.builder()
                    .name("russian")
                    .xmlRes(R.xml.keyboard_russian_with_row)
                    .build());

            result.add(KeyboardConfig.builder()
                    .name("english")
                    .xmlRes(R.xml.keyboard_english_with_row)
                    .build());

            // The Kazakh Latin row is forced to 0 whenever CURRENT_KEYBOARD_HEIGHT_V1 is 0 or
            // unset. Otherwise it is read from CURRENT_KZ_KEYBOARD_ROW, default 1. The result is
            // stored back, so later readers see the same value. For example, height 0 gives row 0
            // and the latin_four layout; height 2 with no saved row gives row 1 and the plain
            // kzlatin layout.
            int currentRow = PreferenceUtils.getInt(context, "CURRENT_KEYBOARD_HEIGHT_V1", 0);
            currentRow = currentRow == 0 ? 0 : PreferenceUtils.getInt(context, "CURRENT_KZ_KEYBOARD_ROW", 1);
            PreferenceUtils.putInt(context, "CURRENT_KZ_KEYBOARD_ROW", currentRow);
            if (currentRow == 0) {
                result.add(KeyboardConfig.builder()
                        .name("latin")
                        .variant("latin_four")
                        .xmlRes(R.xml.keyboard_kz_latin_four_with_row)
                        .build());
            } else {
                result.add(KeyboardConfig.builder()
                        .name("latin")
                        .xmlRes(R.xml.keyboard_kzlatin_with_row)
                        .build());
            }
        } else {
            result.add(KeyboardConfig.builder()
                    .name("cyrillic")
                    .xmlRes(R.xml.keyboard_latin)
                    .build());

            result.add(KeyboardConfig.builder()
                    .name("russian")
                    .xmlRes(R.xml.keyboard_russian)
                    .build());

            result.add(KeyboardConfig.builder()
                    .name("english")
                    .xmlRes(R.xml.keyboard_english)
                    .build());

            // Same row logic as the number-row branch, choosing the XML without a number row.
            int currentRow = PreferenceUtils.getInt(context, "CURRENT_KEYBOARD_HEIGHT_V1", 0);
            currentRow = currentRow == 0 ? 0 : PreferenceUtils.getInt(context, "CURRENT_KZ_KEYBOARD_ROW", 1);
            PreferenceUtils.putInt(context, "CURRENT_KZ_KEYBOARD_ROW", currentRow);
            if (currentRow == 0) {
                result.add(KeyboardConfig.builder()
                        .name("latin")
                        .variant("latin_four")
                        .xmlRes(R.xml.keyboard_kz_latin_four)
                        .build());
            } else {
                result.add(KeyboardConfig.builder()
                        .name("latin")
                        .xmlRes(R.xml.keyboard_kzlatin)
                        .build());
            }
        }


        // Only the number keyboard receives the computed width ratio; every other config keeps the
        // builder's default.
        result.add(KeyboardConfig.builder()
                .name("number")
                .numberKeyboard(true)
                .xmlRes(R.xml.keyboard_number)
                .widthRatio(keyWidthRatio)
                .build());

        result.add(KeyboardConfig.builder()
                .name("symbolA")
                .symbolKeyboard(true)
                .xmlRes(R.xml.keyboard_symbol_type_a)
                .build());
        result.add(KeyboardConfig.builder()
                .name("symbolB")
                .symbolKeyboard(true)
                .xmlRes(R.xml.keyboard_symbol_type_b)
                .build());

        // loadKeyboardList is called first, with the same number-row flag, and the current global
        // config is read only after it.
        GlobalKeyboards globalKeyboards = GlobalKeyboards.INSTANCE;
        globalKeyboards.loadKeyboardList(useNumberRow);
        KeyboardConfig globalConfig = globalKeyboards.getCurrentKeyboardInfo();


        // A global config with an empty or null name is left out, yet its symbol list is still
        // looked up by that name; a lookup that finds nothing adds nothing.
        if (!TextUtils.isEmpty(globalConfig.getName())) {
            result.add(globalConfig);
        }
        List<KeyboardConfig> symbolConfigs = globalKeyboards.getSymbolList().get(globalConfig.getName());
        if (symbolConfigs != null) {
            result.addAll(symbolConfigs);
        }

        // Handwriting configs are appended to the same list, after everything else.
        HandWriteConfig.instance.addHandWriteConfigs(result);

        return result;
    }

    public static int getDefaultImeCode() {
        return 3;
    }

    public static String getDefaultLanguage() {
        return "cyrillic";
    }

    /**
     * Maps a button id to an IME code: language_1 to 3, language_2 to 6, language_3 to 2,
     * language_4 to 14, and language_global to the current global keyboard's code. Any other id,
     * or a global code of -1, falls back to getDefaultImeCode, which is 3.
     */
    public static int languageIdToImeCode(int languageId) {
        int imeCode = -1;
        switch (languageId) {
            case R.id.language_1:
                imeCode = 3;
                break;
            case R.id.language_2:
                imeCode = 6;
                break;
            case R.id.language_3:
                imeCode = 2;
                break;
            case R.id.language_4:
                imeCode = 14;
                break;
        }
        if (languageId == R.id.language_global) {
            imeCode = GlobalKeyboards.INSTANCE.getCurrentKeyboardInfo().getImeCode();
        }
        if (imeCode == -1) {
            imeCode = getDefaultImeCode();
        }
        return imeCode;
    }

    /**
     * The four fixed codes map directly. Other codes are looked up among the global keyboards, and
     * a null or empty result falls back to "cyrillic".
     */
    public static String getLanguageName(int imeCode) {
        String language = null;
        switch (imeCode) {
            case 2:
                language = "english";
                break;
            case 6:
                language = "russian";
                break;
            case 3:
                language = "cyrillic";
                break;
            case 14:
                language = "latin";
                break;
        }
        if (language == null) {
            language = GlobalKeyboards.INSTANCE.findKeyboardName(imeCode);
        }

        if (TextUtils.isEmpty(language)) {
            language = getDefaultLanguage();
        }
        return language;
    }

    /**
     * Gives a localized label only for the four fixed codes; any other code, a global keyboard's
     * included, returns an empty string.
     */
    public static String getLanguageLabel(int imeCode) {
        switch (imeCode) {
            case 2:
                return DimenUtils.getString(R.string.english_keyboard);
            case 6:
                return DimenUtils.getString(R.string.russian_keyboard);
            case 3:
                return DimenUtils.getString(R.string.cyrill_keyboard);
            case 14:
                return DimenUtils.getString(R.string.latin_keyboard);

        }
        return "";
    }

    /**
     * The global keyboard is checked before the switch, so a code claimed by the current global
     * keyboard maps to language_global even if it is one of the four fixed codes. Unknown codes
     * return 0.
     */
    public static int imeCodeToLanguageId(int imeCode) {
        if (GlobalKeyboards.INSTANCE.isCurrentKeyboard(imeCode)) {
            return R.id.language_global;
        }
        switch (imeCode) {
            case 2:
                return R.id.language_3;
            case 3:
                return R.id.language_1;
            case 6:
                return R.id.language_2;
            case 14:
                return R.id.language_4;
        }
        return 0;
    }

    public static int getDefaultLanguageId() {
        return R.id.language_1;
    }

    /**
     * Picks the neighbouring code among 2, 3, 6 and 14 when the language bar is scrolled;
     * leftScroll sets the direction. It avoids code 6 while language 2 is disabled and code 14
     * while language 4 is disabled. For example, from 3 with both enabled, left gives 14 and right
     * gives 6; with language 4 disabled, left gives 2. From 14 the result is 2 to the left and 3
     * to the right whatever the settings. Any other current code returns 3.
     */
    public static int getNextImeCode(int curImeCode, boolean leftScroll) {
        int nextCode = -1;
        switch (curImeCode) {
            case 2:
                if (LanguageSwitchSettings.isLang2Enabled() && LanguageSwitchSettings.isLang4Enabled()) {
                    nextCode = leftScroll ? 6 : 14;
                } else if (LanguageSwitchSettings.isLang2Enabled()) {
                    nextCode = leftScroll ? 6 : 3;
                } else if (LanguageSwitchSettings.isLang4Enabled()) {
                    nextCode = leftScroll ? 3 : 14;
                } else {
                    nextCode = 3;
                }
                break;
            case 6:
                if (LanguageSwitchSettings.isLang2Enabled() && LanguageSwitchSettings.isLang4Enabled()) {
                    nextCode = leftScroll ? 3 : 2;
                } else if (LanguageSwitchSettings.isLang2Enabled()) {
                    nextCode = leftScroll ? 3 : 2;
                } else if (LanguageSwitchSettings.isLang4Enabled()) {
                    nextCode = leftScroll ? 3 : 14;
                } else {
                    nextCode = leftScroll ? 3 : 2;
                }
                break;
            case 3:
                if (LanguageSwitchSettings.isLang2Enabled() && LanguageSwitchSettings.isLang4Enabled()) {
                    nextCode = leftScroll ? 14 : 6;
                } else if (LanguageSwitchSettings.isLang2Enabled()) {
                    nextCode = leftScroll ? 2 : 6;
                } else if (LanguageSwitchSettings.isLang4Enabled()) {
                    nextCode = leftScroll ? 14 : 2;
                } else {
                    nextCode = 2;
                }
                break;
            case 14:
                if (LanguageSwitchSettings.isLang2Enabled() && LanguageSwitchSettings.isLang4Enabled()) {
                    nextCode = leftScroll ? 2 : 3;
                } else if (LanguageSwitchSettings.isLang2Enabled()) {
                    nextCode = leftScroll ? 2 : 3;
                } else if (LanguageSwitchSettings.isLang4Enabled()) {
                    nextCode = leftScroll ? 2 : 3;
                } else {
                    nextCode = leftScroll ? 2 : 3;
                }
                break;
        }
        if (nextCode == -1) {
            nextCode = getDefaultImeCode();
        }
        return nextCode;
    }

    /**
     * Maps an IME code to a keyboard name, which is a separate naming from getLanguageName: 3
     * gives "latin" here but "cyrillic" there, and 14 gives "kzlatin2". Codes 0 and 13 choose
     * between two Arabic names by EnFrManager's no-dot setting. Any unlisted code takes the
     * current global keyboard's name.
     */
    public static String getKeyboardName(int imeCode) {
        String name;
        switch (imeCode) {
            case 0:
            case 13:
                if (EnFrManager.getInstance().isNoDotEnabled()) {
                    name = "arabicNodot";
                } else {
                    name = "arabic";
                }
                break;
            case 3:
                name = "latin";
                break;
            case 2:
                name = "english";
                break;
            case 6:
                name = "russian";
                break;
            case 8:
                name = "persianios";
                break;
            case 7:
                name = "uzbek";
                break;
            case 10:
                name = "turkmen";
                break;
            case 11:
                name = "indonesia";
                break;
            case 14:
                name = "kzlatin2";
                break;
            case 15:
                name = "french";
                break;
            default:
                name = "";
                break;
        }
        if (TextUtils.isEmpty(name)) {
            name = GlobalKeyboards.INSTANCE.getCurrentKeyboardInfo().getKeyboardName();
        }
        return name;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isConfigEnabledByDefault(KeyboardConfig config) {
        return isConfigEnabled(config, true);
    }

    /**
     * Checks run in this order: an always-on config returns true first, then any global config
     * follows the global prediction switch, then the four fixed names follow their own
     * CandidateManager flags. Any other name, null included, returns defaultValue.
     */
    public static boolean isConfigEnabled(KeyboardConfig config, boolean defaultValue) {
        String name = config.getName();

        if (config.isPredictAlwaysOn()) {
            return true;
        }
        if (config.isGlobal()) {
            return CandidateManager.globalPredictOpen;
        }

        if ("english".equals(name)) return CandidateManager.enPredictOpen;
        if ("russian".equals(name)) return CandidateManager.russianPredictOpen;
        if ("latin".equals(name)) return CandidateManager.latinPredictOpen;
        if ("cyrillic".equals(name)) return CandidateManager.cyrillPredictOpen;

        return defaultValue;
    }

    /**
     * Returns false when the editor's action is send, next, done or search and the current skin
     * ships its own icon for that action. A null editor, any other action, or an exception returns
     * true. IME_FLAG_NO_ENTER_ACTION is kept in the mask, so imeOptions of IME_ACTION_SEND plus
     * that flag matches no action and returns true.
     */
    public static boolean isEnterIconAllowed(EditorInfo editorInfo) {
        if (editorInfo == null) return true;
        int actionId = -1;
        try {
            actionId = editorInfo.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                return !SkinManager.hasSkinFile(BaseApp.instance, "ic_key_send.png");
            }
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                return !SkinManager.hasSkinFile(BaseApp.instance, "ic_key_next.png");
            }
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                return !SkinManager.hasSkinFile(BaseApp.instance, "ic_key_done.png");
            }
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (SkinManager.hasSkinFile(BaseApp.instance, "ic_key_search.png")) {
                    return false;
                }
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Gives each of the four buttons a state drawable built from two specs: a selected variant,
     * then one with an empty state set. Each spec pairs a state set with a skin file name and a
     * bundled resource.
     */
    public static void setLanguageIcons(Context context, LanguageButton language1, LanguageButton language2, LanguageButton language3, LanguageButton language4) {
        language1.setIconDrawable(SkinManager.getStateDrawable(context,
                new SkinDrawableSpec<>(new int[]{android.R.attr.state_selected}, "ic_latin_selected.png", R.drawable.ic_latin_selected),
                new SkinDrawableSpec<>(new int[]{}, "ic_latin.png", R.drawable.ic_latin)));
        language2.setIconDrawable(SkinManager.getStateDrawable(context,
                new SkinDrawableSpec<>(new int[]{android.R.attr.state_selected}, "ic_russian_selected.png", R.drawable.ic_russian_selected),
                new SkinDrawableSpec<>(new int[]{}, "ic_russian.png", R.drawable.ic_russian)));
        language3.setIconDrawable(SkinManager.getStateDrawable(context,
                new SkinDrawableSpec<>(new int[]{android.R.attr.state_selected}, "ic_english_selected.png", R.drawable.ic_english_selected),
                new SkinDrawableSpec<>(new int[]{}, "ic_english.png", R.drawable.ic_english)));
        language4.setIconDrawable(
SkinManager.getStateDrawable(context,
                new SkinDrawableSpec<>(new int[]{android.R.attr.state_selected}, "ic_arabic_selected.png", R.drawable.ic_arabic_selected),
                new SkinDrawableSpec<>(new int[]{}, "ic_arabic.png", R.drawable.ic_arabic)));
    }

    /**
     * Only records whether the enter icon may change for this editor. Nothing is applied to the
     * keyboard here; applyKeyIcon has to be called afterwards for it to take effect.
     */
    public static void updateEnterIcon(KeyboardLayout keyboard, EditorInfo editorInfo) {
        enterIconEnabled = isEnterIconAllowed(editorInfo);
    }

}
