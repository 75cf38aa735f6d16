/*
 * Chains the download request into install, which writes the response to a cache file while
 * emitting percentage progress, unpacks it, updates GifAlbumManager and then completes. The chain
 * runs on the IO scheduler and reports on the main thread. Both errors and completion close the
 * progress dialog and report a result, and disposing stops progress, installing and every view
 * callback.
 */
package com.lorrelix.pic.download;

import android.content.Context;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baselibrary.utils.ZipUtils;
import com.lorrelix.pic.expression.GifAlbumManager;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.PicPathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Downloads an album's zip to the cache, reporting progress, then unpacks it where
 * GifAlbumManager keeps the albums and writes its album.json. A cancelled download installs
 * nothing.
 */
public class AlbumDownloadPresenter implements AlbumDownloadContract.Presenter {

    private final AlbumDownloadContract.DownloadView view;
    private Disposable disposable;

    public AlbumDownloadPresenter(AlbumDownloadContract.DownloadView view) {
        this.view = view;
    }

    @Override
    public void download(GifAlbum album, int position, String from, String group) {
        // Uses the application context, so the background work keeps no reference to the view's
        // context.
        Context context = view.getContext().getApplicationContext();
        view.showProgressDialog();
        // Each call replaces disposable, so cancelDownload stops only the latest download.
        disposable = ApiClient.get().download(album.getDownloadUrl())
                .flatMap(body -> Observable.<Integer>create(emitter -> install(context, album, body, emitter)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onDownloadProgress, e -> {
                    view.dismissProgressDialog();
                    view.showMessage(e.getMessage());
                    view.onDownloadResult(false, position, album);
                }, () -> {
                    view.dismissProgressDialog();
                    view.onDownloadResult(true, position, album);
                });
    }

    private static void install(Context context, GifAlbum album, ResponseBody body, ObservableEmitter<Integer> emitter) throws Exception {
        // The file is named after the album, so a second download of the same album writes over
        // the same file.
        File zip = new File(context.getCacheDir(), album.getName() + ".zip");
        try {
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Checked once per chunk, so a cancel stops the copy within one buffer.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // contentLength is -1 when the server gives no length, and then no progress is
                    // sent. Otherwise 250 of 1000 bytes sends 25.
                    if (total > 0) {
                        emitter.onNext((int) (done * 100 / total));
                    }
                }
            }
            // A cancel that arrives after the copy still skips unpacking, so nothing is installed.
            if (emitter.isDisposed()) {
                return;
            }
            // An exception here or in updateAlbum is thrown out of create and reaches the error
            // callback, so the view reports a failure.
            ZipUtils.unzip(new FileInputStream(zip), PicPathUtils.getRootDir(context), true);
            GifAlbumManager.getInstance(context).updateAlbum(context, album);
            emitter.onComplete();
        } finally {
            // Runs on success, on cancel and on failure alike, so the zip is deleted on every
            // path.
            zip.delete();
        }
    }

    @Override
    public void cancelDownload() {
        if (disposable != null) {
            // After dispose, no view callback runs, dismissProgressDialog included.
            disposable.dispose();
        }
    }

    @Override
    public void destroy() {
        cancelDownload();
    }
}
