/*
 * Nests the found albums two levels deep, so callers reach them through getData().getList(), and
 * either level is null when absent.
 */
package com.lorrelix.pic.model;

import java.util.List;

/** The emoticon search's answer: the albums found in data.list. */
public class OnlineAlbumResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<GifAlbum> list;

        public List<GifAlbum> getList() {
            return list;
        }
    }
}
