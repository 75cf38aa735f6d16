/*
 * Pairs a screen with a presenter. The view supplies a Context and shows the dialog, messages,
 * progress and final result; the presenter starts, cancels and tears down the download.
 */
package com.lorrelix.pic.download;

import android.content.Context;

import com.lorrelix.pic.model.GifAlbum;

/** Downloading a GIF album: the screen that shows it and the presenter that does it. */
public class AlbumDownloadContract {

    public interface DownloadView {
        Context getContext();

        void showMessage(String message);

        void showProgressDialog();

        void dismissProgressDialog();

        /** The download's share done so far, 0 to 100. */
        void onDownloadProgress(int progress);

        /**
         * position is the value given to download, returned unchanged along with the album.
         */
        void onDownloadResult(boolean success, int position, GifAlbum album);
    }

    public interface Presenter {
        /** Downloads the album and unpacks it among the installed ones; from and group name the caller. */
        void download(GifAlbum album, int position, String from, String group);

        void cancelDownload();

        void destroy();
    }
}
