/*
 * Checks the current skin once and switches to a default skin when the current non-default skin
 * lacks its skin.json.
 */
package com.lorrelix.baseapp;

import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import java.io.File;

/** Falls back to the first default skin when the current skin's files are gone. */
public class SkinErrorUtil {

    public static void check() {
        Skin skin = SkinManager.getCurrentSkin();
        // Default skins are never checked; for any other skin, a missing skin.json counts as its
        // files being gone.
        if (skin != null && !skin.isDefault() && !new File(skin.getDir(), "skin.json").isFile()) {
            // The first default skin in list order wins; when there is none, the current skin
            // stays.
            for (Skin candidate : SkinManager.getSkins()) {
                if (candidate.isDefault()) {
                    SkinManager.setCurrentSkin(BaseApp.instance, candidate);
                    return;
                }
            }
        }
    }
}
