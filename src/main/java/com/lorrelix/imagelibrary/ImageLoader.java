/*
 * Every view load goes through the private load, and every callback load through loadBitmap. Both
 * look in one static LruCache first; the key is the file path (plus a signature) or the URL. On a
 * miss, the source decodes on the io scheduler, and the result is cached and delivered on the main
 * thread. load records the wanted key in the view's tag, so a result that arrives after the view
 * was cleared or given another key is cached but not shown. clearCache and trimMemory shrink the
 * shared cache.
 */
package com.lorrelix.imagelibrary;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.util.LruCache;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.lorrelix.api.ApiClient;

import java.io.File;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Loads images from files and addresses off the main thread into views, keeping decoded bitmaps
 * in a memory cache.
 */
public class ImageLoader {

    /** Told when a bitmap has loaded or could not be. */
    public interface BitmapCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    /**
     * The budget is 16 × 1024 × 1024 = 16,777,216 bytes, because sizeOf counts each bitmap's
     * bytes. For example, a 1080 × 1920 ARGB_8888 bitmap takes 8,294,400 bytes, so two of them fit
     * and a third evicts the least recently used.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** Shows the file's image in the view; the placeholder resource (0 for none) until then. */
    public static void loadFile(Context context, File file, int placeholder, ImageView imageView) {
        load(file.getAbsolutePath(), Observable.fromCallable(() -> decodeFile(file)), placeholder, imageView);
    }

    /** As loadFile; a new signature (such as the file's time) loads the file again. */
    public static void loadFile(Context context, File file, int placeholder, ImageView imageView, String signature) {
        // A different signature gives a different key and so a cache miss. The entry under the old
        // signature stays until it is evicted.
        load(file.getAbsolutePath() + "#" + signature, Observable.fromCallable(() -> decodeFile(file)), placeholder, imageView);
    }

    public static void loadUrl(Context context, String url, int placeholder, ImageView imageView) {
        load(url, download(url), placeholder, imageView);
    }

    /** Shows the address's image as loadUrl does, with the view's corners rounded by radius dp. */
    public static void load(Context context, String url, int placeholder, int radius, ImageView imageView) {
        // Converts dp to pixels: a radius of 8 at density 2.75 gives 22 px.
        float px = radius * context.getResources().getDisplayMetrics().density;
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), px);
            }
        });
        // Without clipping, the outline only shapes the view's shadow; with it, the drawn image is
        // cut to the rounded rectangle.
        imageView.setClipToOutline(true);
        loadUrl(context, url, placeholder, imageView);
    }

    public static void loadBitmap(Context context, String url, BitmapCallback callback) {
        // On a hit the callback runs at once on the caller's thread; otherwise it runs later on
        // the main thread. Because there is no view tag here, every result is delivered.
        Bitmap cached = cache.get(url);
        if (cached != null) {
            callback.onLoaded(cached);
            return;
        }
        download(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    cache.put(url, bitmap);
                    callback.onLoaded(bitmap);
                }, e -> callback.onFailed());
    }

    /** Drops the view's pending load, so that its image no longer lands in the view. */
    public static void clear(ImageView imageView) {
        imageView.setTag(null);
    }

    private static void load(String key, Observable<Bitmap> source, int placeholder, ImageView imageView) {
        Bitmap cached = cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Passing 0 keeps whatever the view showed before, possibly an image left over from an
        // earlier load.
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        // The tag is set before subscribing, so a quick result is already checked against this
        // key. A later load or clear replaces the tag and makes this result stale for the view.
        imageView.setTag(key);
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // The bitmap is cached even when the view has moved on, so the next request
                    // for this key is a hit.
                    cache.put(key, bitmap);
                    if (key.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, e -> {
                });
    }

    private static Bitmap decodeFile(File file) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // BitmapFactory returns null for a file it cannot decode. Throwing turns that into an
        // error, so nothing is cached and the placeholder stays.
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + file);
        }
        return bitmap;
    }

    private static Observable<Bitmap> download(String url) {
        return ApiClient.get().download(url).map(ImageLoader::decode);
    }

    private static Bitmap decode(ResponseBody body) throws Exception {
        // try-with-resources closes the response stream whether or not decoding succeeds.
        try (InputStream in = body.byteStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image");
            }
            return bitmap;
        }
    }

    public static void clearCache(Context context) {
        cache.evictAll();
    }

    /** Gives memory back when the system asks: all of it once the app is in the background. */
    public static void trimMemory(Context context, int level) {
        // TRIM_MEMORY_BACKGROUND and higher levels empty the cache. The levels from RUNNING_LOW up
        // to below BACKGROUND, such as UI_HIDDEN, halve it. RUNNING_MODERATE does nothing.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            cache.evictAll();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            // size() is in bytes here, so 12 MiB in use trims to 6 MiB, least recently used first.
            cache.trimToSize(cache.size() / 2);
        }
    }
}
