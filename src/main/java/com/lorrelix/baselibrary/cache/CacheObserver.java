/*
 * Writes each received value as JSON to a file in the cache folder, and on error reads that file
 * back using the subclass's type argument. onNext saves the value and then calls onSuccess;
 * onError loads the kept value and calls onSuccess with it, or calls onFailed when none loads.
 * Each write replaces the file, so only the last value per key is kept.
 */
package com.lorrelix.baselibrary.cache;

import android.content.Context;

import com.lorrelix.baselibrary.utils.JsonUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.observers.DisposableObserver;

/**
 * Keeps a request's last answer under its key. When the request fails, the kept answer goes to
 * onSuccess; with none kept, the failure goes to onFailed.
 */
public abstract class CacheObserver<T> extends DisposableObserver<T> {

    private final File cache;

    public CacheObserver(Context context, String key) {
        // The key becomes the file name, so two observers with the same key share one file.
        cache = new File(context.getCacheDir(), key + ".json");
    }

    public abstract void onFailed(Throwable e);

    public abstract void onSuccess(T data);

    @Override
    public void onNext(T data) {
        // A failed write is ignored; onSuccess is still called with the fresh value.
        try (Writer out = new FileWriter(cache)) {
            JsonUtils.getGson().toJson(data, out);
        } catch (Exception ignored) {
        }
        onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        T kept = null;
        // The answer's type is the one the subclass names: new CacheObserver<Answer>(...) { ... }.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // A missing or unreadable file leaves kept null, so onFailed receives the original error.
        try (Reader in = new FileReader(cache)) {
            kept = JsonUtils.getGson().fromJson(in, type);
        } catch (Exception ignored) {
        }
        if (kept != null) {
            onSuccess(kept);
        } else {
            onFailed(e);
        }
    }

    @Override
    public void onComplete() {
    }
}
