/*
 * Runs one skin install as an RxJava chain. download() cancels any running install, tells the
 * listener it started, fetches the zip body through ApiClient, and unpacks it on the io scheduler
 * while a counting stream emits percent progress. Progress, failure and success all reach the
 * listener on the main thread. Success calls onInstallEnd, onSkinInstalled and onSkinSelected in
 * that order, and failure calls onInstallEnd then onInstallFailed. The install field is the only
 * state, and markInstalled tests for the same skin.json that SkinManager.readSkin needs.
 */
package com.lorrelix.skin.download;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Installs a store skin: downloads its zip and unpacks it where SkinManager keeps skins, telling
 * the listener the progress (0-100) and the result on the main thread. One install at a time.
 */
public class SkinDownloader {

    /** Told how an install goes. */
    public interface SkinDownloadListener {
        void onSkinSelected(Skin skin);

        void onInstallStart(String title, String content);

        void onInstallProgress(int progress);

        /** The install has ended, whether it worked or not. */
        void onInstallEnd();

        void onInstallFailed();

        void onSkinInstalled(Skin skin);
    }

    /** What a skin list asks of its presenter: taps on installed and other skins, and installs. */
    public interface SkinDownloadPresenter {
        void onInstalledSkinClick(Skin skin);

        void onUninstalledSkinClick(Skin skin);

        void installSkin(Skin skin);

        void cancelInstall();
    }

    private final SkinDownloadListener listener;
    /**
     * The running install's subscription, or null when none runs; download() and cancel() both go
     * through it, so at most one install is live.
     */
    private Disposable install;

    public SkinDownloader(SkinDownloadListener listener) {
        this.listener = listener;
    }

    /** Marks each skin whose folder already holds it as installed. */
    public static void markInstalled(List<Skin> skins) {
        for (Skin skin : skins) {
            skin.setInstalled(new File(SkinManager.getSkinDir(BaseApp.instance, skin), "skin.json").isFile());
        }
    }

    /** Downloads and unpacks the skin; on success the listener is told it is installed, then selected. */
    public void download(Skin skin) {
        // Disposing the previous install first keeps its late progress or end calls from reaching
        // the listener after the new start.
        cancel();
        listener.onInstallStart(BaseApp.instance.getString(R.string.skin_install),
                BaseApp.instance.getString(R.string.skin_installing));
        // flatMap hands the response body to unpack, which runs inside the create callback on the
        // io thread because subscribeOn applies upstream; an IOException thrown there becomes
        // onError.
        install = ApiClient.get().download(skin.getZip_url())
                .flatMap(body -> Observable.<Integer>create(emitter -> unpack(skin, body, emitter)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onInstallProgress, e -> {
                    listener.onInstallEnd();
                    listener.onInstallFailed();
                }, () -> {
                    listener.onInstallEnd();
                    listener.onSkinInstalled(skin);
                    listener.onSkinSelected(skin);
                });
    }

    private static void unpack(Skin skin, ResponseBody body, ObservableEmitter<Integer> emitter) throws IOException {
        long length = body.contentLength();
        InputStream in = new FilterInputStream(body.byteStream()) {
            private long read;

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                // Progress is only emitted when the server gave a length, so with an unknown
                // length the unpack still runs but reports nothing. Example: 512 of 2048 bytes
                // read gives 512 * 100 / 2048 = 25.
                if (n > 0 && length > 0) {
                    read += n;
                    emitter.onNext((int) (read * 100 / length));
                }
                return n;
            }
        };
        // unpackSkin reads the whole stream through the counting wrapper; a false result becomes
        // an IOException, so the listener takes the failure path.
        if (!SkinManager.unpackSkin(BaseApp.instance, skin, in)) {
            throw new IOException("no skin in " + skin.getZip_url());
        }
        emitter.onComplete();
    }

    /** Stops an install still running; the listener is told nothing more of it. */
    public void cancel() {
        if (install != null) {
            install.dispose();
            install = null;
        }
    }
}
