/*
 * Application entry point for the keyboard. attachBaseContext sets up the view, preference and
 * locale helpers before the base context is attached. onCreate publishes the static context
 * references and installs the RxJava error handler. Only in the main keyboard process does it go
 * on to mark AppInitializer ready and start version tracking, effects, skins, sound, emoji,
 * handwriting, push and crash handling. The class also supplies keyboard configs to KeyboardApp
 * and wraps resources with the current locale. It frees image and emoji caches on low memory, on
 * memory trim when the UI is hidden, and after a handled crash.
 */
package com.lorrelix.baseapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.emojicon.ComboLoader;
import android.view.emojicon.EmojiconHelper;
import android.view.emojicon.EmojiconImageLoader;
import android.view.emojicon.bean.ComboInfo;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import audio.MusicSettings;
import app.constants.ServerUrls;
import app.constants.SkinFileLists;
import events.ClearCacheEvent;
import render.GlEffectRenderer;
import app.session.AppSingleton;
import startup.StartupTasks;
import app.state.SharedState;
import thirdparty.AnalyticsSdk;
import thirdparty.LocaleSetup;
import thirdparty.StatsSdk;

import com.lantarex.ime.ConvertDictUtils;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.CommonListBean;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.FeedInfoUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ResourcesWrapper;
import com.lorrelix.baselibrary.utils.VersionUtils;
import com.lorrelix.baselibrary.utils.ViewUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtils;
import com.lorrelix.baselibrary.widgets.ColorSeekBar;
import com.lorrelix.common.util.FontUtils;
import com.lorrelix.hand.HandWriteConfig;
import com.lorrelix.ime.area.KeyboardAreaHelper;
import com.lorrelix.ime.correct.AutoCorrectHelper;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.keyboard.KeyboardSkinLoader;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.slide.SlideInputManager;
import com.lorrelix.push.PushManager;
import com.lorrelix.setting.music.NativeMusicHelper;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.ClipboardUtil;
import com.lorrelix.util.CrashGuard;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseApp extends KeyboardApp implements Consumer<Throwable> {

    /**
     * instance, appContext and mContext all point to this application once onCreate has run;
     * before that they are null, so static helpers such as reportEmojiEvent depend on onCreate
     * having run.
     */
    public static Context instance;
    public static Context appContext;
    public static Context mContext;
    static final String TAG = "BaseApp";
    /**
     * Package-private because AppInitializer reads and writes the stored version code under this
     * key.
     */
    final static String VERSION_CODE_KEY = "APPLICATION_VERSION_CODE";
    public static final String COMBO_URL = ServerUrls.COMMON_LIST_URL + "/api/list/get/?topic=kazakh_emoji_combo&offset=0&limit=1000";

    /**
     * Drops emoji and image caches and posts ClearCacheEvent so subscribers on the default
     * EventBus can drop theirs too.
     */
    private void clearCaches() {
        EmojiconHelper.clearCache();
        EventBus.getDefault().post(new ClearCacheEvent());
        ImageLoader.clearCache(this);
    }

    private static int getSourceId() {
        return 3;
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. Returns null when
     * the list is null or has no match. It reads the system service through the static instance,
     * so onCreate must set instance before calling it.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * Connects EmojiconHelper to ImageLoader for file and URL images, to reportEmojiEvent for
     * events, and to fetchComboInfo for combo data.
     */
    private void initEmojiLoader(Context context) {

        EmojiconHelper.init(context, new EmojiconImageLoader() {
            @Override
            public void loadFile(Context context, File file, ImageView imageView) {
                ImageLoader.loadFile(context,file, 0, imageView);
            }

            @Override
            public void loadUrl(Context context, String url, ImageView imageView) {
                ImageLoader.loadUrl(context, url, 0, imageView);
            }
        }, (title, content, action) -> reportEmojiEvent(title, content, action), callback -> fetchComboInfo(callback));

    }

    /**
     * Reports title as the event name, with content as a parameter key mapped to action.
     */
    private static void reportEmojiEvent(String title, String content, String action) {
        new EventReporter(instance).event(title).put(content, action).report();
    }

    /**
     * Returns null for a null bean, a nonzero result code or missing data, so callers treat null
     * as failure; otherwise it returns data.items, which may itself be null.
     */
    private static List<ComboInfo> extractItems(CommonListBean<ComboInfo> bean) throws Exception {
        if (bean == null) return null;
        if (bean.result != 0) return null;
        CommonListBean.DataBean<ComboInfo> data = bean.data;
        if (data == null) return null;
        return data.items;
    }

    private void fetchComboInfo(ComboLoader.Callback callback) {
        // The request runs on io and the response is observed on the main thread; because map
        // comes after observeOn, extractItems also runs on the main thread.
        ApiClient.get().getComboList(COMBO_URL).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(bean -> extractItems(bean))
                .subscribe(new BaseObserver<List<ComboInfo>>() {

                    @Override
                    public void onNext(List<ComboInfo> info) {
                        // A null list from extractItems becomes onFailed with an empty message. An
                        // exception thrown by the callback is routed to onError, so the callback
                        // can get onFailed after its own onLoaded threw.
                        try {
                            if (info != null) {
                                callback.onLoaded(info);
                            } else {
                                callback.onFailed("");
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null throwable yields an empty failure message.
                        if (callback != null) {
                            callback.onFailed(e != null ? e.getMessage() : "");
                        }
                    }
                });
    }

    /**
     * Shows the crash message as a toast, then clears caches; reached through CrashGuard, which is
     * installed only in the main process.
     */
    private void handleCrash(Thread thread, Throwable e) {
        ToastUtils.show(instance, e.getMessage());
        clearCaches();
    }

    /**
     * Music is reloaded only when sound is enabled and either the selected preference is
     * "keyclick" or the settings music name is not "special". Example: sound on, selected "custom"
     * and name "special" skips reloading. Volume, vibration, key click, the enabled flag and the
     * final apply are still set.
     */
    private void applySelectedMusic() {
        String selectedMusic = PreferenceUtils.getString(this, "selected_music", "keyclick");
        MusicSettings settings = MusicSettings.get(this);
        String musicName = settings.getMusicName();
        boolean hasMusic = settings.isSoundEnabled() && ("keyclick".equals(selectedMusic) || !"special".equals(musicName));
        if (hasMusic) {
            SoundManager.getInstance().release(instance);
            SoundManager.getInstance().loadMusic(instance, musicName, true);
            SoundManager.getInstance().selectMusic(instance, musicName);
            NativeMusicHelper.extractMusicAssets(this);
        }
        SoundManager.getInstance().setVolume(settings.getVolume());
        SoundManager.getInstance().setVibrate(settings.isVibrate());
        SoundManager.getInstance().setSoundEffect(settings.isKeyClick());
        SoundManager.getInstance().setEnabled(settings.isSoundEnabled());


        // apply receives both the preference value and the settings name, after every flag above
        // has been set.
        SoundManager.getInstance().apply(instance, selectedMusic, musicName);
    }

    private void startBackgroundTask() {
        // Runs on its own thread so sound loading does not hold up onCreate.
        new Thread(() -> applySelectedMusic(), "\u200bcom.lorrelix.baseapp.BaseApp").start();
    }

    /**
     * ViewUtils, PreferenceUtils and LocaleSetup get the raw base context before
     * super.attachBaseContext, so they are ready before other code uses this application.
     * MultiDex.install runs after attaching, once the application context exists.
     */
    @Override
    protected void attachBaseContext(Context base) {
        ViewUtils.init(base);
        PreferenceUtils.init(base);
        LocaleSetup.apply(base);
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Pushes the current config list to handwriting before the base reload; a null config source
     * skips only that step.
     */
    @Override
    public void reloadKeyboardConfigs() {
        com.lorrelix.keyboard.config.KeyboardConfigSource source = getConfigSource();
        if (source != null) {
            List<KeyboardConfig> list = source.getConfigs();
            HandWriteConfig.Companion.setKeyboardConfigs(list);
        }
        super.reloadKeyboardConfigs();
    }

    @Override
    protected List<KeyboardConfig> createKeyboardConfigs() {
        return KeyboardAreaHelper.buildKeyboardConfigs(this);
    }

    @Override
    protected void onAppAttached(KeyboardApp context) {
        LocaleSetup.apply(this);
    }


    /**
     * Reapplies the locale on every call and returns resources wrapped under the BASE_APP tag, so
     * each lookup uses the current language setting.
     */
    @Override
    public Resources getResources() {
        LocaleSetup.apply(this);
        return ResourcesWrapper.getInstance().wrap(super.getResources(), "BASE_APP");
    }

    /**
     * Installed as RxJava's global error handler in onCreate; with an empty body, errors delivered
     * here are dropped instead of being rethrown by RxJava.
     */
    @Override
    public void accept(Throwable throwable) throws Exception {
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Masks uiMode down to the night bits, so only a switch into night mode notifies
        // ViewUtils; a return to day mode does not.
        if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            ViewUtils.onNightModeChanged();
        }
    }

    @Override
    public void onCreate() {
        // Installed first so Rx errors raised during the rest of startup reach accept.
        RxJavaPlugins.setErrorHandler(this);
        // Set before any other step, including getCurrentProcessName, which reads instance.
        instance = appContext = mContext = this;
        GlEffectRenderer.init(this);
        ToastUtils.init(this);
        super.onCreate();
        BaseActivity.initialized = true;
        ColorSeekBar.setDebug(false);
        SkinManager.loader = new KeyboardSkinLoader();
        // Null when the pid is not found, which also skips the main-process block below.
        String processName = getCurrentProcessName();
        // Only the keyboard's main process runs the full setup
        if ("com.lorrelix.softkeyboard.kazakhstan".equals(processName)) {
            // Lets the later AppInitializer.initServices call run its one-time setup in this
            // process.
            AppInitializer.getInstance().setReady(true);
            VersionUtils.init(this, 192);
            GlEffectManager.initGlEffect(this);
            ClipboardUtil.init(this);
            SharedState.setModeAndLabel(getSourceId(), "com.lorrelix.softkeyboard.kazakhstan");
            AnalyticsSdk.init(this);
            StatsSdk.init(this, "YOUR_API_KEY");
            AppSingleton.getInstance(this, "");
            FeedInfoUtils.getInstance().init(this);
            SkinManager.registerDefaultSkins(this, getString(R.string.skin_fantasy), getString(R.string.skin_grass), getString(R.string.skin_classic));
            SkinManager.loadSkins(this, SkinFileLists.getSkinPackageNames(), SkinFileLists.getIconFileNames(), false);
            startBackgroundTask();
            initEmojiLoader(this);
            HandWriteConfig.Companion.init();
            PushManager.getInstance(this).register();
            // On a fresh install or an update, re-sets the current slide-input mode and turns
            // slide input on.
            if (VersionUtils.isFreshInstall() || VersionUtils.isUpdated()) {
                SlideInputManager.getInstance().setMode(SlideInputManager.getInstance().getMode());
                SlideInputManager.getInstance().setEnabled(true);
            }
            FontUtils.setFont(this, "MONOSPACE", "fonts/PTF55F.ttf");
            AutoCorrectHelper.migrateCorrectSettings();
            ViewUtils.prepare();
            // Caught crashes go to handleCrash.
            CrashGuard.install((thread,e) -> handleCrash(thread,e));
            com.lantarex.ime.ConvertDictUtils.getInstance().setDebug(false);
            StartupTasks.run(getApplicationContext());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.clearCache(this);
        EmojiconHelper.clearCache();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Empties image and emoji caches only at TRIM_MEMORY_UI_HIDDEN, but passes every level on to
     * ImageLoader.trimMemory.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            ImageLoader.clearCache(this);
            EmojiconHelper.clearCache();
        }
        ImageLoader.trimMemory(this, level);
    }
}
