/*
 * Lazily created singleton that runs the keyboard process's one-time service setup. The
 * application first marks it ready. A later initServices call then sets up crash reporting,
 * analytics, the dictionary, the sticker maker, GIF albums, config and install reporting, but only
 * while ready is true. It clears the flag at the end, so repeat calls skip that block. Plugin
 * loading is tried on every initServices call until plugins are enabled, and from then on it runs
 * only once.
 */
package com.lorrelix.baseapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.constants.ServerUrls;
import thirdparty.LifecycleMonitor;
import thirdparty.LocaleSetup;
import thirdparty.PluginLoader;

import com.lantarex.ime.exotic.Export;
import com.lantarex.ime.exotic.dict.DictManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrelix.api.ApiSettings;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ZipUtils;
import com.lorrelix.common.util.info.ChannelStatReporter;
import com.lorrelix.expressmaker.ExpressImageLoader;
import com.lorrelix.expressmaker.ExpressMaker;
import com.lorrelix.expressmaker.LoadCallback;
import com.lorrelix.expressmaker.widget.ImageGestureView;
import com.lorrelix.ime.SoftKeyboard;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.pic.util.PicPathUtils;
import com.lorrelix.puick.quick.QuickUtilKt;
import com.lorrelix.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public class AppInitializer {

    private final String apiUrl = ServerUrls.COMMON_LIST_URL + "/api/list/get/?topic=kazakh_emoji_combo&offset=0&limit=1000";
    private static volatile AppInitializer instance;
    private boolean ready;
    private boolean installationNotified;
    private boolean started;
    private boolean legacyFlag;
    private boolean loaded;
    /**
     * Volatile because initExpressMaker clears it from observer callbacks that run on an io
     * thread, while callers read it from other threads.
     */
    private volatile boolean loading;
    private boolean pluginsLoaded;

    private AppInitializer() {
    }

    /**
     * Returns before setting pluginsLoaded when plugin support is disabled, so a later call can
     * still load plugins once the setting turns on. A load failure goes to CrashReport and still
     * marks plugins as loaded, so a throwing loader is not retried.
     */
    private void initPluginsOnce(Context context) {
        if (!pluginsLoaded) {
            if (!ApiSettings.getInstance().isPluginEnabled()) {
                return;
            }
            try {
                PluginLoader.getInstance(context).load(context);
            } catch (Throwable e) {
                CrashReport.postCatchedException(e);
            }
            pluginsLoaded = true;
        }
    }

    /**
     * Emits one dummy item on an io thread only to run LocaleSetup.preload off the caller's
     * thread; the value 1 itself is ignored.
     */
    private void warmUp(Context context) {
        Observable.just(1).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<Integer>() {

            @Override
            public void onNext(Integer integer) {
                LocaleSetup.preload(context);
            }
        });
    }

    /**
     * Double-checked locking: the volatile field makes the unsynchronized first read see a fully
     * built object, and the second check inside the lock stops two threads that both saw null from
     * each creating an instance.
     */
    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * Extracts the bundled model.zip asset into the app's files directory and calls Export.reload
     * only when unzip returns true. The emitter gets "ok" and completes either way, and only an
     * exception is sent to onError.
     */
    private static void unzipModel(Context context, ObservableEmitter emitter) throws Exception {
        try {
            InputStream modelIn = context.getAssets().open("model.zip");
            boolean success = ZipUtils.unzip(modelIn, context.getFilesDir().getAbsolutePath(), true);
            if (success) {
                LogUtils.debug("BPETEST", "unzip success");
                Export.reload();
            }
            emitter.onNext("ok");
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    /**
     * Classifies this start as a new install or an upgrade from the stored version code. Example:
     * no stored code (default -1) or a stored 192 gives TYPE_NEW_INSTALL and writes 192; a stored
     * 150 gives TYPE_UPGRADE and leaves the key unchanged.
     */
    private void recordInstallation(Context context) {
        int installationType = 0;
        int cachedCode = PreferenceUtils.getInt(context, BaseApp.VERSION_CODE_KEY, -1);
        // This version's own code was stored at a fresh install whose report may have failed.
        if (cachedCode < 0 || cachedCode == 192) {
            installationType = ChannelStatReporter.TYPE_NEW_INSTALL;
            PreferenceUtils.putInt(context, BaseApp.VERSION_CODE_KEY, 192);
        } else {
            installationType = ChannelStatReporter.TYPE_UPGRADE;
        }
        // Reports only while the stored notified flag is false; installationNotified marks, for
        // this process only, that a report was requested, not that it succeeded.
        boolean notified = PreferenceUtils.getBoolean(context, "1.12.88installation_server_notified", false);
        if (!notified) {
            ChannelStatReporter.getInstance(context).reportChannel(installationType);
            installationNotified = true;
        }
    }

    /**
     * Writes the current time only when designSkinTime is absent (read as -1), so later calls keep
     * the first timestamp.
     */
    private void recordSkinTime(Context context) {
        long time = PreferenceUtils.getLong(context, "designSkinTime", -1L);
        if (time < 0) {
            PreferenceUtils.putLong(context, "designSkinTime", System.currentTimeMillis());
        }
    }

    public void onSessionStart(Context context) {
    }

    /**
     * Analytics.start runs only the first time, guarded by a preference flag, but the reporter and
     * version are set on every call.
     */
    private static void initAnalytics(Context context) {
        boolean started = PreferenceUtils.getBoolean(context, "1.12.88192GoogleAnalyticsStartNow", false);
        if (!started) {
            PreferenceUtils.putBoolean(context, "1.12.88192GoogleAnalyticsStartNow", true);
            com.google.analytics.Analytics.start(context);
        }
        // Routes each analytics event, with its argument map, through EventReporter.
        com.google.analytics.Analytics.setReporter(new com.google.analytics.Analytics.Reporter() {
            @Override
            public void onEvent(Context context, String event, Map<String, String> args) {
                new EventReporter(context).event(event).args(args).report();
            }

            @Override
            public void onError(Context context, Throwable e) {
            }
        });
        com.google.analytics.Analytics.setVersion(context, "1.12.88");
    }


    /**
     * Rebinds the quick panel to the current SoftKeyboard instance, the same binding initServices
     * performs.
     */
    public void refreshQuickPanel() {
        QuickUtilKt.bindKeyboard(SoftKeyboard.getInstance());
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Runs ExpressMaker setup once: loaded returns early after a completed setup, and loading
     * blocks re-entry while the path step runs on an io thread. ExpressMaker.init runs
     * synchronously first. On error both flags are cleared, so a later call repeats the whole
     * setup, including init.
     */
    public void initExpressMaker(Context context) {
        if (loaded) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        ExpressMaker.init(context, new ExpressImageLoader() {
            @Override
            public void loadFile(Context context, File file, ImageView imageView) {
                ImageLoader.loadFile(context, file, 0, imageView);
            }

            @Override
            public void loadUrl(final Context context, String url, final ImageView imageView) {
                ImageLoader.loadBitmap(context, url, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailed() {
                        imageView.setImageDrawable(null);
                    }
                });
            }

            @Override
            public void loadGestureImage(final Context context, String url, final ImageGestureView imageView, final LoadCallback callback) {
                ImageLoader.loadBitmap(context, url, new ImageLoader.BitmapCallback() {

                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        imageView.setImage(bitmap);
                        if (callback != null)
                            callback.onSuccess();
                    }

                    @Override
                    public void onFailed() {
                        imageView.setImage(null);
                        if (callback != null) {
                            callback.onFailure("");
                        }
                    }
                });
            }

        });
        // Resolves the directories off the caller's thread; with a root dir of "/x", ExpressMaker
        // gets "/x/emoji_maker/" and "/x/gif_imageEditor/".
        Observable.just(context).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<Context>() {
            @Override
            public void onNext(Context context) {
                String rootPath = PicPathUtils.getRootDir(context) + File.separator;
                ExpressMaker.setPaths(
                        rootPath + "emoji_maker" + File.separator,
                        rootPath + "gif_imageEditor" + File.separator
                );
            }

            @Override
            public void onComplete() {
                // Set only after onNext has stored the paths, so loaded means ExpressMaker has
                // both its loader and its paths.
                loaded = true;
                loading = false;
            }

            @Override
            public void onError(Throwable e) {
                loaded = false;
                loading = false;
            }
        });
    }

    /**
     * Flips started only on the first call; the context argument is not used.
     */
    public void initOnce(Context context) {
        if (started) {
            return;
        }
        started = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isInstallationNotified() {
        return installationNotified;
    }

    /**
     * The main block runs only after setReady(true), which BaseApp calls in the main keyboard
     * process. initPluginsOnce runs whether or not ready is set.
     */
    public void initServices(Context context) {
        if (ready) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setCrashHandleCallback(new BuglyCrashCallback());

            // Crash reporting starts before the other services, so crashes during their setup go
            // through BuglyCrashCallback.
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
            initAnalytics(context);

            DictManager.getInstance().init(context);

            // initExpressMaker guards itself, so this call does nothing if setup already finished
            // or is still running.
            initExpressMaker(context);
            LifecycleMonitor.register((Application) context);

            // A fresh loader per call; fetchAlbums returns at once and the album checks and
            // downloads run on an io thread.
            GifAlbumLoader loader = new GifAlbumLoader();

            loader.fetchAlbums(context);
            ConfigLoader.load(context, new BaseObserver<>());
            recordInstallation(context);
            initOnce(context);
            recordSkinTime(context);
            QuickUtilKt.bindKeyboard(SoftKeyboard.getInstance());

            QuickUtilKt.preload();

            PreferenceUtils.setGlobalBoolean("FONT_SKIN_SET", false);

            SkinErrorUtil.check();
        }
        initPluginsOnce(context);
        // Cleared even when ready was already false, so the block above reruns only after another
        // setReady(true).
        ready = false;
    }
}
