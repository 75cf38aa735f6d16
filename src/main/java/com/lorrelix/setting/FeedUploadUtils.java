/*
 * Each upload reads the picked content fully on the io scheduler, sends it to a fresh address in
 * the device's folder through ApiClient and reports that address back on the main thread. Every
 * subscription joins one shared composite, so release stops them all at once.
 */
package com.lorrelix.setting;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.common.util.info.DeviceInfo;

import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * Uploads the images picked for a feedback report. Each goes to the image server into the device's
 * folder, under a name of its own; that address is the image's.
 */
public class FeedUploadUtils {

    public interface SubmitPhotoCallback {
        void onSuccess(@Nullable String path);

        void error(@Nullable Throwable e);
    }

    private static final String IMAGE_SERVER = "https://feedback-img.example/feedback/";
    private static final CompositeDisposable uploads = new CompositeDisposable();

    private static String folder() {
        return IMAGE_SERVER + DeviceInfo.getDeviceId(BaseApp.instance) + "/";
    }

    /** Hands over the address of the folder the report's images are in. */
    public static void withImagePath(Consumer<String> action) {
        // Runs the action at once on the caller's thread.
        action.accept(folder());
    }

    /** Reads the picked image and uploads it; the callback gets its address on the main thread. */
    public static void upload(Uri uri, SubmitPhotoCallback callback) {
        uploads.add(Observable.fromCallable(() -> {
                    ContentResolver resolver = BaseApp.instance.getContentResolver();
                    String type = resolver.getType(uri);
                    byte[] bytes;
                    try (BufferedSource source = Okio.buffer(Okio.source(resolver.openInputStream(uri)))) {
                        bytes = source.readByteArray();
                    }
                    // A random UUID keeps names from colliding; the .jpg ending is used whatever
                    // type was picked.
                    String address = folder() + UUID.randomUUID() + ".jpg";
                    // A type the resolver can't tell falls back to image/jpeg.
                    RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "image/jpeg"), bytes);
                    // blockingFirst waits on the io thread for the server's answer, which is
                    // closed at once. A failure while reading or uploading reaches callback.error
                    // instead.
                    ApiClient.getService().uploadImage(address, body).blockingFirst().close();
                    return address;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, callback::error));
    }

    /** Stops the uploads still running. */
    public static void release() {
        // clear disposes the running uploads but leaves the composite open, so later uploads still
        // work.
        uploads.clear();
    }
}
