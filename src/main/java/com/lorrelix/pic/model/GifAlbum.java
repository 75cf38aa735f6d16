package com.lorrelix.pic.model;

/** A GIF album: its name (its folder under the expression root), version and zip address. */
public class GifAlbum {

    private String name;
    private String version;
    private String downloadUrl;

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
}
