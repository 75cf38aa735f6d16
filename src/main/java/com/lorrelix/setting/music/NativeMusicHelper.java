/*
 * Copies the bundled keyboard sounds from the app's assets into files/music, one directory per
 * sound, so they appear installed alongside downloaded ones. defaultMusicList names the five
 * bundled sounds, and extractMusicAssets expects an asset named <name>.zip for each.
 */
package com.lorrelix.setting.music;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorrelix.api.model.VovInfo;
import com.lorrelix.baselibrary.utils.ZipUtils;
import com.lorrelix.softkeyboard.kazakhstan.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.FilesKt;

public class NativeMusicHelper {

    public static void extractMusicAssets(Context context) {
        File file = new File(context.getFilesDir(), "music");
        if (!file.exists()) {
            file.mkdirs();
        }
        AssetManager am = context.getAssets();
        for (VovInfo vovInfo : defaultMusicList()) {
            String zipName = vovInfo.name + ".zip";
            File destFile = new File(file, vovInfo.name);
            // An existing directory counts as extracted and is never refreshed. A failed unzip
            // leaves none, so the next start tries again.
            if (destFile.exists()) {
                continue;
            }
            try {
                // An IOException, for instance when the asset cannot be opened, removes whatever
                // was partly written.
                ZipUtils.unzip(am.open(zipName), destFile.getAbsolutePath(), true);
            } catch (IOException e) {
                FilesKt.deleteRecursively(destFile);
                continue;
            }

        }
    }

    public static List<VovInfo> defaultMusicList() {
        // Returns a new list on each call, so callers may change it freely.
        return new ArrayList<VovInfo>() {{
            add(new VovInfo("keyclick", R.drawable.keyclick));
            add(new VovInfo("sound_waterdrop", R.drawable.sound_waterdrop));
            add(new VovInfo("sound_typewriter", R.drawable.sound_typewriter));
            add(new VovInfo("sound_mac", R.drawable.sound_mac));
            add(new VovInfo("sound_bubble", R.drawable.sound_bubble));
        }};
    }

}
