/*
 * Compares installed GIF albums with a built-in list of defaults and downloads again any whose
 * version is older. fetchAlbums reads the local albums on an io thread and streams them one by
 * one. It keeps those whose version and download URL checkUpdate raised, downloads each zip, and
 * deletes the album's old .gif files. It then unzips the new ones under the picture root and
 * records the album through GifAlbumManager. An error anywhere ends the stream in handleError.
 */
package com.lorrelix.baseapp;

import android.content.Context;

import com.lorrelix.baselibrary.utils.ZipUtils;

import com.lorrelix.api.ApiClient;
import com.lorrelix.pic.expression.GifAlbumManager;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.PicPathUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

public class GifAlbumLoader {

    /**
     * Default list built once per loader on first use.
     */
    private List<GifAlbum> albums;

    private List<GifAlbum> loadLocalAlbums(Context context) {
        return GifAlbumManager.getInstance(context).getAlbums(context, false);
    }

    /**
     * Installed albums are matched to these entries by name; Arrays.asList gives a fixed-size
     * list.
     */
    private List<GifAlbum> getDefaultAlbums() {
        if (albums == null) {
            albums = Arrays.asList(
                    new GifAlbum(),
                    new GifAlbum("https://cdn.example/gif_alai_1527161285830.zip", "gif_alai", "2"),
                    new GifAlbum("https://cdn.example/gif_bigfaceemoji_1527161374517.zip", "gif_bigfaceemoji", "2"),
                    new GifAlbum("https://cdn.example/gif_funnyhost_1527161360445.zip", "gif_funnyhost", "2"),
                    new GifAlbum("https://cdn.example/gif_ggg_1527161344418.zip", "gif_ggg", "2"),
                    new GifAlbum("https://cdn.example/gif_camel_1527161331185.zip", "gif_camel", "2"),
                    new GifAlbum("https://cdn.example/gif_hyrz_1527161317555.zip", "gif_hyrz", "2"),
                    new GifAlbum("https://cdn.example/gif_jps_1527161300695.zip", "gif_jps", "2"),
                    new GifAlbum("https://cdn.example/gif_singer_1527161270637.zip", "gif_singer", "2"),
                    new GifAlbum("https://cdn.example/gif_rabbit_1527161255489.zip", "gif_rabbit", "2"),
                    new GifAlbum("https://cdn.example/gif_halin_1527161232662.zip", "gif_halin", "2"),
                    new GifAlbum("https://cdn.example/gif_cute_sheep_1527161195324.zip", "gif_cute_sheep", "2"),
                    new GifAlbum("https://cdn.example/git_aladas_1527161054455.zip", "git_aladas", "2")

            );
        }
        return albums;
    }

    /**
     * Emits the whole local list as a single item; any failure while reading it becomes onError.
     */
    private void emitLocalAlbums(Context context, ObservableEmitter<List<GifAlbum>> emitter) throws Exception {
        try {
            emitter.onNext(loadLocalAlbums(context));
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }


    private static Observable<GifAlbum> toObservable(List<GifAlbum> list) throws Exception {
        return Observable.fromIterable(list);
    }

    // Marks an installed album for download when a bundled default has a newer version
    private boolean checkUpdate(GifAlbum album) throws Exception {
        List<GifAlbum> albums = getDefaultAlbums();
        for (GifAlbum albumDefault : albums) {
            String albumName = album.getName();
            String defaultName = albumDefault.getName();
            if (defaultName != null && defaultName.equals(albumName)) {
                // Both versions are parsed as ints, so a non-numeric version throws
                // NumberFormatException and ends the whole stream. Example: installed "1" against
                // default "2" sets the album to "2" with the default's URL and returns true; "2"
                // against "2" is filtered out.
                int version = Integer.parseInt(album.getVersion());
                int defaultVersion = Integer.parseInt(albumDefault.getVersion());
                if (version < defaultVersion) {
                    album.setVersion(String.valueOf(defaultVersion));
                    album.setDownloadUrl(albumDefault.getDownloadUrl());
                    return true;
                }
            }
        }
        return false;
    }

    private static AlbumDownload<GifAlbum> attachBody(AlbumDownload<GifAlbum> download, ResponseBody body) throws Exception {
        download.body = body;
        return download;
    }

    /**
     * Zips the holder with the download so the album travels with its body; zip emits once, when
     * the single download response arrives.
     */
    private static Observable<AlbumDownload<GifAlbum>> downloadAlbum(GifAlbum album) throws Exception {
        Observable<ResponseBody> download = ApiClient.get().download(album.getDownloadUrl());
        AlbumDownload<GifAlbum> holder = new AlbumDownload<>();
        holder.album = album;
        return Observable.zip(Observable.just(holder), download, (albumDownload, body) -> attachBody(albumDownload, body));
    }

    /**
     * Deletes only .gif files in the album's own folder, then extracts the zip relative to the
     * picture root rather than the album folder.
     */
    private static GifAlbum saveAlbum(Context context, AlbumDownload<GifAlbum> download) throws Exception {
        try {
            File albumDir = new File(PicPathUtils.getRootDir(context), download.album.getName());
            File[] files = albumDir.listFiles();
            for (File file : files) {
                if (file.getName().endsWith(".gif")) {
                    file.delete();
                }
            }
            // An IOException returns null from this mapper, which RxJava's map rejects with a
            // NullPointerException, ending the stream.
            ZipUtils.unzip(download.body.byteStream(), PicPathUtils.getRootDir(context), true);
            return download.album;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A failure while recording one album is printed and swallowed, so the remaining albums still
     * go through.
     */
    private static void updateAlbum(Context context, GifAlbum album) throws Exception {
        try {
            GifAlbumManager.getInstance(context).updateAlbum(context, album);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleError(Throwable e) throws Exception {
    }

    /**
     * The returned Disposable is not kept, so the chain runs until it completes or errors.
     */
    public void fetchAlbums(final Context context) {
        try {
            Observable.<List<GifAlbum>>create(emitter -> emitLocalAlbums(context, emitter))
                    .subscribeOn(Schedulers.io())
                    .flatMap(list -> toObservable(list))
                    .filter(album -> checkUpdate(album))
                    .flatMap(album -> downloadAlbum(album))
                    .map(download -> saveAlbum(context, download))
                    .subscribe(album -> updateAlbum(context, album), e -> handleError(e));
        } catch (Exception e) {
        }
    }
}
