/*
 * Carries one album both as read from an installed album.json and as listed by the server. Gson
 * fills and writes these private fields by name when album.json is read or written. initStatus
 * compares the album with the installed albums that hold images and records the result in status.
 */
package com.lorrelix.pic.model;

import android.content.Context;

import com.lorrelix.pic.expression.GifAlbumManager;

import java.io.Serializable;
import java.util.List;

/**
 * A GIF album: its name (its folder under the expression root), version and zip address, and as
 * the server lists it, its title, description, icon, cover and images.
 */
public class GifAlbum implements Serializable {

    /** One image of an album: the large and the small picture's address. */
    public static class ImageInfo implements Serializable {
        public String lg;
        public String sm;
    }

    private String name;
    private String version;
    private String downloadUrl;
    private String title;
    private String description;
    private String iconUrl;
    private String picUrl;
    private List<ImageInfo> urls;
    /** 0 not installed, 1 an older version installed, 2 installed. */
    private int status;

    /**
     * Gson uses this constructor, so fields absent from the JSON stay null and status stays 0.
     */
    public GifAlbum() {
    }

    public GifAlbum(String downloadUrl, String name, String version) {
        this.downloadUrl = downloadUrl;
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public List<ImageInfo> getUrls() {
        return urls;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Sets the status from the installed album of the same name that holds images. */
    public void initStatus(Context context) {
        // Reset first, so an album that is no longer installed, or is installed without images,
        // ends at 0.
        status = 0;
        for (GifAlbum installed : GifAlbumManager.getInstance(context).getAlbums(context, false)) {
            if (installed.getName().equals(name)) {
                // Versions compare as integers: an installed "3" against this album's "4" gives 1,
                // and against "3" or "2" gives 2. A version that is not a decimal integer makes
                // parseInt throw NumberFormatException out of this method, and with duplicate
                // names the last match wins.
                status = Integer.parseInt(installed.getVersion()) < Integer.parseInt(version) ? 1 : 2;
            }
        }
    }
}
