package com.steelkiwi.cropiwa.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stands for CropIwa's CropIwaBitmapManager (not served by the registry): loads a picture from a
 * Uri on a thread of its own, scaled down by powers of two while it still covers the asked size,
 * and hands it (or the failure) over on the main thread.
 */
public class CropIwaBitmapManager {

    public interface BitmapLoadListener {
        void onBitmapLoaded(Uri sourceUri, Bitmap result);

        void onLoadFailed(Throwable throwable);
    }

    private static final CropIwaBitmapManager INSTANCE = new CropIwaBitmapManager();

    public static CropIwaBitmapManager get() {
        return INSTANCE;
    }

    public void load(Context context, Uri uri, int width, int height, BitmapLoadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Bitmap bitmap = decode(context, uri, width, height);
                main.post(() -> listener.onBitmapLoaded(uri, bitmap));
            } catch (Exception e) {
                main.post(() -> listener.onLoadFailed(e));
            }
        }, "bitmap-load").start();
    }

    private static Bitmap decode(Context context, Uri uri, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("not a picture: " + uri);
            }
            return bitmap;
        }
    }
}
