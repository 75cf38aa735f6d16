/*
 * Scans the expression root for folders holding an album.json file and parses each one with the
 * shared Gson. updateAlbum writes that file back into the folder named after the album, creating
 * the folder when it is missing. Both resolve the root through PicPathUtils.getRootDir.
 */
package com.lorrelix.pic.expression;

import android.content.Context;

import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.PicPathUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The installed GIF albums: each is a folder under the expression root holding album.json (its
 * name, version and address) and its images.
 */
public class GifAlbumManager {

    private static GifAlbumManager instance;

    public static synchronized GifAlbumManager getInstance(Context context) {
        if (instance == null) {
            instance = new GifAlbumManager();
        }
        return instance;
    }

    /** The installed albums; with withEmpty, also those whose folder holds no image yet. */
    public List<GifAlbum> getAlbums(Context context, boolean withEmpty) {
        List<GifAlbum> albums = new ArrayList<>();
        // A null listing yields an empty list.
        File[] dirs = new File(PicPathUtils.getRootDir(context)).listFiles(File::isDirectory);
        if (dirs == null) {
            return albums;
        }
        for (File dir : dirs) {
            File info = new File(dir, "album.json");
            if (!info.isFile()) {
                continue;
            }
            // Any entry but album.json counts as an image, so a folder with album.json alone gives
            // length 0 and is skipped unless withEmpty is set.
            String[] images = dir.list((d, n) -> !n.equals("album.json"));
            if (!withEmpty && (images == null || images.length == 0)) {
                continue;
            }
            // A file that fails to read or parse is left out silently.
            try (Reader reader = new FileReader(info)) {
                albums.add(JsonUtils.getGson().fromJson(reader, GifAlbum.class));
            } catch (Exception ignored) {
            }
        }
        return albums;
    }

    /** Writes the album's details into its folder. */
    public void updateAlbum(Context context, GifAlbum album) throws IOException {
        File dir = new File(PicPathUtils.getRootDir(context), album.getName());
        dir.mkdirs();
        // Gson writes every non-transient field, status and the server's fields included, and
        // replaces the old file.
        try (Writer writer = new FileWriter(new File(dir, "album.json"))) {
            JsonUtils.getGson().toJson(album, writer);
        }
    }
}
