/*
 * Pairs an album with the ResponseBody downloaded for it, so one reactive stream item can carry
 * both; callers read the public fields, not the overridden body methods.
 */
package com.lorrelix.baseapp;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

// Holder pairing an album with its downloaded zip body
public class AlbumDownload<T> extends ResponseBody {

    public ResponseBody body;
    public T album;

    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public long contentLength() {
        return 0;
    }

    @Override
    public BufferedSource source() {
        return null;
    }
}
