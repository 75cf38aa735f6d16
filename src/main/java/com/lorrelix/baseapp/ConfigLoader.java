/*
 * Fetches the settings instance on an io thread and passes it to the observer, which also gets any
 * error and the completion there.
 */
package com.lorrelix.baseapp;

import android.content.Context;

import com.lorrelix.common.util.info.ApiConfigManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

/** Hands the app's server-side settings to the observer once they are read. */
public class ConfigLoader {

    /**
     * context is not used; the observer's callbacks run on the io scheduler's thread, so the
     * observer must switch threads before touching views.
     */
    public static void load(Context context, Observer<ApiConfigManager> observer) {
        Observable.fromCallable(ApiConfigManager::getInstance)
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }
}
