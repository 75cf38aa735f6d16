/*
 * Keeps a static registry of skins keyed by name plus one current skin, and answers the keyboard's
 * questions about files, drawables, colours and animations for that skin. registerDefaultSkins
 * must run first, since it creates the default skins and sets the icon folder. loadSkins then adds
 * unpacked skins and may switch to the kept choice. Store installs go through unpackSkin, and
 * setCurrentSkin later reads the folder back with readSkin. Every lookup resolves against
 * currentSkin, in its own folder or, for default skins, the shared icon folder.
 */
package com.lorrelix.softkeyboard.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ZipUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The keyboard's skins. The built-in default skins are registered at start; bundled skin zips
 * (assets/skins/) are unpacked into files/skins/<name>/ and the default skins' icons into
 * files/skins/icons/. The current skin's name is kept in the settings.
 */
public class SkinManager {

    public static final String CURRENT_SKIN_KEY = "CURRENT_SKIN";
    private static final String ASSET_DIR = "skins";

    /**
     * While this is null, getSkinDrawable always returns the fallback drawable.
     */
    public static SkinLoader loader;
    /** True while the current skin is one of the built-in default skins. */
    public static boolean isDefaultSkin = true;
    /** The skin the user made from plain colours, while one is in use. */
    public static ColorSkin colorSkin;

    /**
     * LinkedHashMap keeps registration order, so default skins list first; registering a name
     * again replaces the entry but keeps its first position.
     */
    private static final Map<String, Skin> skins = new LinkedHashMap<>();
    private static Skin currentSkin;
    private static File iconDir;

    private static File skinRoot(Context context) {
        return new File(context.getFilesDir(), "skins");
    }

    /** Registers the three built-in skins; the last one is current until another is chosen. */
    public static void registerDefaultSkins(Context context, String fantasy, String grass, String classic) {
        iconDir = new File(skinRoot(context), "icons");
        register(defaultSkin(fantasy, "#ffffffff", "#ff7e57c2", "#ffe1d5f5"));
        register(defaultSkin(grass, "#ff1b3d1b", "#ff2e7d32", "#ffd8efd0"));
        register(defaultSkin(classic, "#ff333a42", "#ff546e7a", "#ffeceff1"));
        // Uses classic when nothing is kept, or when the kept skin is a downloaded or made one not
        // registered yet; loadSkins restores such a choice later.
        String current = PreferenceUtils.getString(context, CURRENT_SKIN_KEY, classic);
        currentSkin = skins.containsKey(current) ? skins.get(current) : skins.get(classic);
        isDefaultSkin = currentSkin.isDefault();
    }

    private static Skin defaultSkin(String name, String keyText, String funcKeyText, String background) {
        Skin skin = new Skin(name, null, true);
        skin.setColor("color_key_text", keyText);
        skin.setColor("color_func_key_text", funcKeyText);
        skin.setColor("color_keyboard_background", background);
        return skin;
    }

    private static void register(Skin skin) {
        skins.put(skin.getName(), skin);
    }

    /**
     * Unpacks each bundled skin zip not unpacked yet (all of them with overwrite) and copies the
     * default skins' icons, then registers every unpacked skin. The kept current skin becomes
     * current again; one the user made (in the custom skin folder) with its key colour and picture,
     * leaving the kept font setting as it is.
     */
    public static void loadSkins(Context context, List<String> zipNames, List<String> iconNames, boolean overwrite) {
        File root = skinRoot(context);
        for (String zipName : zipNames) {
            // Example: fantasy.zip unpacks into the folder fantasy.
            File dir = new File(root, zipName.replace(".zip", ""));
            if (dir.isDirectory() && !overwrite) {
                continue;
            }
            // Unpacking into a .tmp sibling and renaming only after success means a failed unzip
            // never removes the folder already there.
            File temp = new File(root, dir.getName() + ".tmp");
            try (InputStream in = context.getAssets().open(ASSET_DIR + "/" + zipName)) {
                if (ZipUtils.unzip(in, temp.getAbsolutePath(), true)) {
                    deleteDir(dir);
                    temp.renameTo(dir);
                }
            } catch (IOException e) {
                // An unreadable asset or a failed unzip discards the partial temp folder and moves
                // on to the next zip.
                deleteDir(temp);
            }
        }
        iconDir = new File(root, "icons");
        // The folder must exist before the copies, since FileOutputStream does not create parent
        // folders.
        iconDir.mkdirs();
        for (String icon : iconNames) {
            File out = new File(iconDir, icon);
            if (out.exists() && !overwrite) {
                continue;
            }
            try (InputStream in = context.getAssets().open(ASSET_DIR + "/icons/" + icon);
                 OutputStream os = new FileOutputStream(out)) {
                in.transferTo(os);
            } catch (IOException ignored) {
            }
        }
        // Every sub-folder of files/skins is tried, but readSkin returns null for any without a
        // readable skin.json, so only those with one register.
        File[] dirs = root.listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                Skin skin = readSkin(dir);
                if (skin != null) {
                    register(skin);
                }
            }
        }
        // The null default, unlike registerDefaultSkins, means that with no kept choice the
        // current skin stays as it is.
        String current = PreferenceUtils.getString(context, CURRENT_SKIN_KEY, null);
        // The custom skin folder is tried first, so a made skin with the same name as an unpacked
        // one wins and replaces it in the registry.
        Skin custom = current == null ? null : readSkin(new File(FileUtils.getCustomSkinDir(context), current));
        if (custom != null) {
            register(custom);
            setCurrent(custom);
        } else if (current != null && skins.containsKey(current)) {
            setCurrent(skins.get(current));
        }
    }

    /** Reads an unpacked skin's folder; null when it holds no skin.json. */
    public static Skin readSkin(File dir) {
        File config = new File(dir, "skin.json");
        if (!config.isFile()) {
            return null;
        }
        try {
            // Any failure in reading or parsing, including a bad colour string or a Gson mismatch,
            // is caught below, and the whole skin becomes null.
            JSONObject json = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
            // The folder name becomes the skin name, which is how getSkinDir finds the folder
            // again.
            Skin skin = new Skin(dir.getName(), dir, false);
            JSONObject colors = json.optJSONObject("colors");
            if (colors != null) {
                for (Iterator<String> keys = colors.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    skin.setColor(key, colors.getString(key));
                }
            }
            skin.keyAlpha = json.optInt("keyAlpha", 255);
            skin.publish_time = json.optLong("publish_time");
            JSONObject translate = json.optJSONObject("translate");
            if (translate != null) {
                // Sub-objects reach Gson by turning the org.json object back into text.
                skin.translate = JsonUtils.getGson().fromJson(translate.toString(), TranslateBean.class);
            }
            JSONObject keyAnimator = json.optJSONObject("keyAnimator");
            if (keyAnimator != null) {
                skin.keyAnimator = JsonUtils.getGson().fromJson(keyAnimator.toString(), KeyAnimator.class);
            }
            JSONObject colorSkin = json.optJSONObject("colorSkin");
            if (colorSkin != null) {
                skin.colorSkin = JsonUtils.getGson().fromJson(colorSkin.toString(), ColorSkin.class);
            }
            return skin;
        } catch (Exception e) {
            return null;
        }
    }

    /** Makes the skin current with its colour skin (null unless the user made it). */
    private static void setCurrent(Skin skin) {
        currentSkin = skin;
        isDefaultSkin = skin.isDefault();
        // Choosing any skin the user did not make sets colorSkin to null, which ends the colour
        // skin.
        colorSkin = skin.colorSkin;
    }

    /** The folder a skin of the store is unpacked into, ending in a separator. */
    public static String getSkinDir(Context context, Skin skin) {
        // Example: a skin named fantasy gives the files folder's skins/fantasy/; markInstalled and
        // setCurrentSkin look for skin.json there.
        return new File(skinRoot(context), skin.getName()).getAbsolutePath() + File.separator;
    }

    /** Unpacks a store skin's zip into its folder, replacing an older copy; false when it held nothing. */
    public static boolean unpackSkin(Context context, Skin skin, InputStream zip) throws IOException {
        File dir = new File(getSkinDir(context, skin));
        // The temp folder sits beside the target, so the rename stays on the same file system.
        File temp = new File(skinRoot(context), dir.getName() + ".tmp");
        deleteDir(temp);
        if (!ZipUtils.unzip(zip, temp.getAbsolutePath(), true)) {
            deleteDir(temp);
            return false;
        }
        // The old copy is deleted only after the new one has unpacked, and a failed rename is
        // returned as a failed unpack.
        deleteDir(dir);
        return temp.renameTo(dir);
    }

    /**
     * Makes the skin current and keeps the choice. A store skin is read from its folder; a skin the
     * user made brings its key colour and font (the keyboard font setting).
     */
    public static void setCurrentSkin(Context context, Skin skin) {
        // A server skin has no folder and is not default, so it is swapped for the copy read from
        // disk to bring its colours and animation; if reading fails, the bare server skin becomes
        // current.
        if (skin.getDir() == null && !skin.isDefault()) {
            Skin unpacked = readSkin(new File(getSkinDir(context, skin)));
            skin = unpacked != null ? unpacked : skin;
        }
        register(skin);
        setCurrent(skin);
        PreferenceUtils.putString(context, CURRENT_SKIN_KEY, skin.getName());
        // colorSkin is the static field that setCurrent just filled from this skin.
        if (colorSkin != null && colorSkin.getFontName() != null) {
            PreferenceUtils.putString(context, "DEFAULT_FONT", colorSkin.getFontName());
        }
    }

    /**
     * Deletes children first so the folder's own delete can succeed; for a plain file listFiles
     * gives null, so only the file is deleted.
     */
    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }

    public static Skin getCurrentSkin() {
        return currentSkin;
    }

    private static List<Skin> getSkins(boolean builtIn) {
        List<Skin> list = new ArrayList<>();
        for (Skin skin : skins.values()) {
            if (skin.isDefault() == builtIn) {
                list.add(skin);
            }
        }
        return list;
    }

    /** The skins unpacked into files/skins/ (the built-in ones are not). */
    public static List<Skin> getDownloadedSkins(Context context) {
        return getSkins(false);
    }

    /** The built-in skins, drawn in the app's own design. */
    public static List<Skin> getRedesignedSkins(Context context) {
        return getSkins(true);
    }

    /** The skins unpacked in the folder dir, one per sub-folder. */
    public static List<Skin> getLocalSkins(Context context, String dir) {
        List<Skin> list = new ArrayList<>();
        // A missing or unreadable folder gives null from listFiles and so an empty list.
        File[] dirs = new File(dir).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File d : dirs) {
                Skin skin = readSkin(d);
                if (skin != null) {
                    list.add(skin);
                }
            }
        }
        return list;
    }

    /** The registered skins, default skins first. */
    public static List<Skin> getSkins() {
        // Returns a copy, so callers can change the list without touching the registry.
        return new ArrayList<>(skins.values());
    }

    /** The current skin's file of that name: its own folder, or the icon folder for a default skin. */
    public static File getSkinFile(String fileName) {
        if (currentSkin == null) {
            return null;
        }
        // All default skins share the icon folder, so every default skin finds the same files.
        File dir = currentSkin.isDefault() ? iconDir : currentSkin.getDir();
        File file = dir == null ? null : new File(dir, fileName);
        // Null unless a regular file exists, so callers can treat null as the skin having no such
        // image.
        return file != null && file.isFile() ? file : null;
    }

    public static boolean hasSkinFile(Context context, String fileName) {
        return getSkinFile(fileName) != null;
    }

    public static Bitmap getSkinBitmap(Context context, String fileName) {
        File file = getSkinFile(fileName);
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** The skin's file as a drawable, or the app drawable fallbackRes when the skin has none. */
    public static Drawable getSkinDrawable(Context context, String fileName, int fallbackRes) {
        File file = getSkinFile(fileName);
        if (file != null && loader != null) {
            Drawable drawable = loader.load(context, file);
            if (drawable != null) {
                return drawable;
            }
        }
        // A fallbackRes of 0 means no fallback, and the result is then null.
        return fallbackRes == 0 ? null : context.getResources().getDrawable(fallbackRes, context.getTheme());
    }

    @SafeVarargs
    public static StateListDrawable getStateDrawable(Context context, SkinDrawableSpec<?>... specs) {
        StateListDrawable list = new StateListDrawable();
        for (SkinDrawableSpec<?> spec : specs) {
            Drawable drawable = getSkinDrawable(context, spec.fileName, spec.fallbackRes);
            if (drawable != null) {
                list.addState(spec.states, drawable);
            }
        }
        return list;
    }

    /** The alpha (0-255) the keys' backgrounds are drawn with. */
    public static int getKeyAlpha() {
        return currentSkin == null ? 255 : currentSkin.keyAlpha;
    }

    /** Whether the enter key has a background of its own in the skin. */
    public static boolean useEnterKeyBackground() {
        // For a default skin the shared icon folder decides.
        return getSkinFile("bkg_enter_key_up.png") != null;
    }

    public static boolean isKeyAnimationEnabled() {
        return getKeyAnimation() != null;
    }

    /** The current skin's key press animation, or null. */
    public static KeyAnimator getKeyAnimation() {
        return currentSkin == null ? null : currentSkin.keyAnimator;
    }

    /** The current skin's key label offsets, or null. */
    public static TranslateBean getTranslateBean() {
        return currentSkin == null ? null : currentSkin.translate;
    }

    public static int getColor(String name, int defaultColor) {
        Integer color = currentSkin == null ? null : currentSkin.getColor(name);
        return color != null ? color : defaultColor;
    }

    public static int getColorWithFallback(String name, String fallbackName, int defaultColor) {
        // Example: name missing and fallbackName present gives the fallback colour, and both
        // missing gives defaultColor; the fallback lookup runs even when name is found.
        return getColor(name, getColor(fallbackName, defaultColor));
    }

    /** Tints a mutated copy of the drawable. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // mutate keeps the tint off other drawables that share the same constant state.
        return tint(drawable.mutate(), color);
    }

    public static Drawable tint(Drawable drawable, int color) {
        if (drawable != null) {
            // SRC_IN keeps the drawable's alpha and replaces its colour, so an icon keeps its
            // shape in the tint colour.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    public static void clearTint(Drawable drawable) {
        if (drawable != null) {
            drawable.clearColorFilter();
        }
    }
}
