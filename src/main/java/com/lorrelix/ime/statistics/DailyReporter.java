/*
 * Collects keyboard settings, device data and usage counts and sends them as "Daily" analytics
 * events, and fetches remote content along the way. reportDailyIfDue is the entry point: it
 * compares the stored LAST_DAILY_REPORT time with now and, once more than 24 hours have passed,
 * runs reportDaily on an IO thread. reportDaily first starts side tasks: feedback reply polling
 * (checkFeedback, then saveFeedReplies, then notifyFeedback and showFeedNotification), splash
 * config loading and image download, push and language downloads. It then sends many small events,
 * most of them only when an earlier report time exists. State is shared through preferences:
 * timestamps, splash fields and feedback red-dot flags.
 */
package com.lorrelix.ime.statistics;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.AnyRes;

import app.constants.LanguageConfig;
import app.constants.ServerUrls;

import com.lantarex.ime.CandidateManager;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.FeedResponse;
import com.lorrelix.api.model.QuickInfo;
import com.lorrelix.api.model.SplashItem;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.LocaleUtils;
import com.lorrelix.baselibrary.utils.InstallUtils;
import com.lorrelix.baselibrary.utils.IoUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.RegionUtils;
import com.lorrelix.baselibrary.utils.ViewUtils;
import com.lorrelix.common.util.info.ChannelStatReporter;
import com.lorrelix.common.util.info.DeviceInfo;
import com.lorrelix.data.AppDatabase;
import com.lorrelix.ime.area.LanguageSwitchSettings;
import com.lorrelix.ime.correct.AutoCorrectHelper;
import com.lorrelix.ime.cursor.CursorHelper;
import com.lorrelix.ime.cursor.InputSettings;
import com.lorrelix.ime.lang.GlobalKeyboards;
import com.lorrelix.ime.lang.GlobalLangDownload;
import com.lorrelix.ime.setting.SmartDetectSettings;
import com.lorrelix.ime.util.ImageSendKt;
import com.lorrelix.keyboard.KeyboardSettings;
import com.lorrelix.keyboard.config.HandModeConfig;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardHeightConfig;
import com.lorrelix.keyboard.floating.FloatingKeyboard;
import com.lorrelix.keyboard.slide.SlideKeyboardSettings;
import com.lorrelix.pic.expression.GifAlbumManager;
import com.lorrelix.pic.expression.RecentGifs;
import com.lorrelix.puick.paste.PasteUtilKt;
import com.lorrelix.push.PushManager;
import com.lorrelix.setting.EmojiSettings;
import com.lorrelix.setting.FeedDatabaseHelper;
import com.lorrelix.setting.FeedListActivity;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.view.NumberRowConfig;
import com.lorrelix.util.ForbiddenWordUtil;
import com.lorrelix.util.LogUtils;
import com.lorrelix.util.TranslateFailureUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import events.FeedbackEvent;

import space.SpaceSettings;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import translate.KeyFeedback;

/**
 * 一天统计一次的信息
 */

public class DailyReporter {
    /**
     * Event name given to nearly every EventReporter in this class, so all these settings arrive
     * under one event with different keys.
     */
    private static final String DAILY_EVENT = "Daily";
    private static final String className = "com.lorrelix.ime.statistics.e";

    /**
     * Used as the log tag for the feedback reply log lines.
     */
    static String getTag() {
        return className;
    }

    /**
     * Called from checkFeedback's observer on the main thread once new replies have been saved.
     */
    static void notifyFeedback(Context context, ReportCallback reportToServiceInterface) {
        showFeedNotification(context, reportToServiceInterface);
    }

    /**
     * Builds the list-API URL for the splash topic with offset 0 and limit 5, then appends a JSON
     * filter on the client's area right after "where=". Only the first returned item is used; its
     * fields go into preferences and its image may be downloaded.
     */
    private static void loadSplash(Context context) {
        String listUrl = ServerUrls.COMMON_LIST_URL;
        String url = listUrl + "/api/list/get/?topic=asia_ime_splash&offset=0&limit=5&where=";
        String where = "{\"area\": \"" + ApiClient.getArea() + "\"}";

        ApiClient.getService()
                .getList(url + where)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SplashItem>() {

                    @Override
                    public void onNext(SplashItem splashItem) {
                        // Returns with no preference written when no items came back, so the
                        // previously stored splash settings stay in effect.
                        if (splashItem == null || splashItem.getData().getItems().size() <= 0) {
                            return;
                        }

                        SplashItem.DataBean.ItemsBean item = splashItem.getData().getItems().get(0);

                        // The open flag is stored even when false, so the server can switch the
                        // splash off; the other fields are only written while it is open.
                        boolean open = item.isIsOpen();
                        PreferenceUtils.putBoolean(context, "IME_SPLASH_OPEN", open);

                        if (open) {
                            // Stored image version, default 1. Example: stored 1 and item version
                            // 3 downloads the image and, on success, stores 3; the next run with
                            // version 3 again is not greater than 3 and downloads nothing.
                            int oldCode = PreferenceUtils.getInt(context, "IME_SPLASH_CODE", 1);
                            int newCode = item.get_ver();
                            String imgUrl = item.getImgUrl();

                            PreferenceUtils.putString(context, "SPLASH_TOP_APK", item.getTopApk());
                            PreferenceUtils.putString(context, "SPLASH_BOTTOM_APK", item.getBottomApk());

                            PreferenceUtils.putString(context, "SPLASH_TOP_URL", item.getTopUrl());
                            PreferenceUtils.putString(context, "SPLASH_BOTTOM_URL", item.getBottomUrl());

                            // Package names are only overwritten when non-empty, so an empty value
                            // keeps the previously stored package; the APK and URL fields above
                            // are overwritten every time.
                            if (!TextUtils.isEmpty(item.getTopP())) {
                                PreferenceUtils.putString(context, "SPLASH_TOP_PACKAGE", item.getTopP());
                            }

                            if (!TextUtils.isEmpty(item.getBottomP())) {
                                PreferenceUtils.putString(context, "SPLASH_BOTTOM_PACKAGE", item.getBottomP());
                            }

                            // Downloads only when the version went up and an image URL is present;
                            // otherwise the existing splash.png is kept.
                            if (oldCode < newCode && !TextUtils.isEmpty(imgUrl)) {
                                ApiClient.getService().download(imgUrl)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Function<ResponseBody, Boolean>() {
                                            @Override
                                            public Boolean apply(ResponseBody responseBody) throws Exception {
                                                // Runs on the IO scheduler: writes the response body
                                                // to files/splash/splash.png in the app's files
                                                // directory, creating the folder if needed. It
                                                // returns false on any exception instead of
                                                // throwing, so the observer below only sees a failed
                                                // result.
                                                InputStream inputStream = null;
                                                FileOutputStream out = null;
                                                BufferedInputStream bis = null;
                                                try {
                                                    String path = context.getFilesDir().getAbsolutePath() + "/splash";
                                                    //接受字节并写入文件
                                                    File file = new File(path);
                                                    if (!file.exists()) {
                                                        file.mkdirs();
                                                    }
                                                    String fileStr = path + File.separator + "splash.png";
                                                    File splashFile = new File(fileStr);
                                                    // An old image is deleted before the new bytes are
                                                    // streamed in with a 4 KB buffer.
                                                    if (splashFile.exists()) {
                                                        splashFile.delete();
                                                    }
                                                    inputStream = responseBody.byteStream();
                                                    out = new FileOutputStream(splashFile);
                                                    bis = new BufferedInputStream(inputStream);
                                                    byte[] buffer = new byte[1024 * 4];
                                                    int len = 0;
                                                    while ((len = bis.read(buffer)) != -1) {
                                                        out.write(buffer, 0, len);
                                                    }
                                                    out.flush();
                                                    out.close();
                                                    bis.close();
                                                    inputStream.close();
                                                    return true;
                                                } catch (Exception e) {
                                                    return false;
                                                } finally {
                                                    // The streams are closed a second time here so they
                                                    // are also released when an exception skipped the
                                                    // explicit closes above.
                                                    IoUtils.close(out);
                                                    IoUtils.close(bis);
                                                    IoUtils.close(inputStream);
                                                }
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver<Boolean>() {
                                            @Override
                                            public void onNext(Boolean success) {
                                                if (success) {
                                                    // The version is saved only after a successful
                                                    // write, so a failed download leaves the old code
                                                    // and the next due run tries again.
                                                    PreferenceUtils.putInt(context, "IME_SPLASH_CODE", newCode);
                                                }
                                            }
                                        });
                            }
                        }

                    }
                });
    }

    /**
     * Polls for replies only after the user has submitted feedback (IS_COMMIT_FEEDBACK). Sends the
     * device id and the last stored reply timestamp; the map step saves the replies on the IO
     * thread, and a true result posts the feedback notification on the main thread.
     */
    @SuppressLint("CheckResult")
    public static void checkFeedback(Context context, ReportCallback reportToServiceInterface) {
        boolean commitFeedback = PreferenceUtils.getBoolean(context, "IS_COMMIT_FEEDBACK", false);
        if (!commitFeedback) {
            return;
        }
        // Defaults to 0 when no reply has been saved yet, so the first request starts from
        // timestamp 0.
        long lastTimeStamp = PreferenceUtils.getLong(context, "LAST_SUCCESS_REPLY_V1", 0L);
        ApiClient.getService().getReplies("http://replies.example/api/get_reply", DeviceInfo.getDeviceId(context), lastTimeStamp)
                .subscribeOn(Schedulers.io())
                .map(feedResponse -> saveFeedReplies(context, feedResponse))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        LogUtils.log(getTag(), "feed result = " + result);
                        if (result) {
                            notifyFeedback(context, reportToServiceInterface);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; LAST_SUCCESS_REPLY_V1 is untouched, so the next
                        // poll asks from the same timestamp.
                        LogUtils.log(getTag(), e.getMessage());
                    }

                });
    }

    /**
     * Returns false for a null or unsuccessful response, which suppresses the notification. On
     * success it stores the server's t plus one as the next request timestamp (t = 5000 stores
     * 5001) before writing the replies through FeedDatabaseHelper; the notification depends on
     * saveReplies' result.
     */
    private static Boolean saveFeedReplies(Context context, FeedResponse feedResponse) throws Exception {
        boolean result = false;
        if (feedResponse != null && feedResponse.isSuccess()) {
            PreferenceUtils.putLong(context, "LAST_SUCCESS_REPLY_V1", feedResponse.getT() + 1L);
            FeedDatabaseHelper helper = new FeedDatabaseHelper(context);
            result = helper.saveReplies(helper.getWritableDatabase(), feedResponse.getData());
        }
        return result;
    }


    public static void onResIdChanged(@AnyRes int resId) {
    }

    /**
     * 非异步上报
     */
    private static void reportDaily(Context context, boolean isOpenFontHelper, boolean isTransliterate, ReportCallback reportToServiceInterface, long lastDailyTime, long nowTime) {
        // These side tasks start on every due run, whatever lastDailyTime is; checkFeedback and
        // loadSplash subscribe on their own schedulers and do not block the reports below.
        ImageSendKt.prepareImages();
        checkFeedback(context, reportToServiceInterface);
        loadSplash(context);

        PushManager.getInstance(context).start();
        GlobalLangDownload.instance.startDownload();
        // The stored time defaults to -1 when no report has ever been made, so the first run skips
        // this large settings block and only sends the events after it. Example: fresh install
        // reads -1 and skips it; a later run reads the previous timestamp, which is above 0, and
        // sends everything.
        if (lastDailyTime > 0L) {
            try {
                Skin currentSkin = SkinManager.getCurrentSkin();
                // "default" is reported when no current skin is set; NewUserUsingSkin is added
                // only for new installs.
                String reportName = "default";
                if (currentSkin != null) {
                    reportName = currentSkin.getName();
                }

                EventReporter reporter = new EventReporter(context).event(DAILY_EVENT);
                reporter.put("NewUsingSkin", reportName);
                if (InstallUtils.isNewInstall()) {
                    reporter.put("NewUserUsingSkin", reportName);
                }

                reporter.send();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                KeyFeedback keyFeedback = KeyFeedback.getInstance(context);
                List<?> downloadedSkins = SkinManager.getDownloadedSkins(context);
                List<?> localSkins = SkinManager.getLocalSkins(BaseApp.instance, LocaleUtils.getLocaleCode(BaseApp.instance));
                List<?> redesignedSkins = SkinManager.getRedesignedSkins(context);
                List<?> localExpressions = GifAlbumManager.getInstance(context).getAlbums(context, false);
                String vibrate = "Vibrate:" + keyFeedback.isVibrateOn();
                String keySound = "KeySound:" + keyFeedback.isKeySoundOn();
                String isQuickToolOpen = "isOpen = " + PreferenceUtils.getBoolean(context, "IS_QUICK_TOOL_OPEN_V1", true);
                List<QuickInfo> dbQuicks;
                // The quick-info query is retried once; if both attempts throw, dbQuicks is null
                // and the shortcut count stays at -2.
                try {
                    dbQuicks = AppDatabase.instance.getDatabase(BaseApp.instance).quickInfoDao().getAll();
                } catch (Exception e) {
                    try {
                        dbQuicks = AppDatabase.instance.getDatabase(BaseApp.instance).quickInfoDao().getAll();
                    } catch (Exception e2) {
                        dbQuicks = null;
                    }
                }
                // -2 marks "count unavailable"; otherwise the count is the number of entries with
                // a non-empty shortcut. The loop runs backwards so removing by index does not skip
                // elements. Example: [a with "x", b with "", null] removes index 2 then 1, giving
                // 1.
                int shortCutCounts = -2;
                try {
                    if (dbQuicks != null) {
                        for (int i = dbQuicks.size() - 1; i >= 0; i--) {
                            QuickInfo quickInfo = dbQuicks.get(i);
                            if (quickInfo == null || TextUtils.isEmpty(quickInfo.getShortCut())) {
                                dbQuicks.remove(i);
                            }
                        }
                        shortCutCounts = dbQuicks.size();
                    }
                } catch (Exception e) {
                }
                // Main settings event: fields are added here and through the rest of this block,
                // and the whole event is sent only at reporter.send() near the end, so anything
                // put before that travels in this one event.
                EventReporter reporter = new EventReporter(context).event(DAILY_EVENT)
                        .put("redesignSkinNum", String.valueOf(redesignedSkins.size()))
                        .put("downloadSkinNum", String.valueOf(downloadedSkins.size()))
                        .put("count", String.valueOf(localSkins.size()))
                        .put("localExpressionNum", String.valueOf(localExpressions.size()))
                        .put("vibrate", vibrate)
                        .put("isQuickToolOpen", isQuickToolOpen)
                        .put("keySound", keySound)
                        .put("RecentGifsNum", RecentGifs.instance.getRecentGifCount() + "")
                        .put("Emoji_suggestion", EmojiSettings.getInstance().isEnabled() ? "on" : "off")
                        .put("doubleSpace", SpaceSettings.isDoubleSpaceEnabled() ? "on" : "off")
                        .put("symbolSpace", (InputSettings.getInstance().getSymbolSpaceDelete()) ? "on" : "off")
                        .put("Auto_Cap", InputSettings.getInstance().getAutoCaps() ? "on" : "off")
                        .put("ContentWithShortcut",String.valueOf(shortCutCounts))
                        .put("EmojiKitchen", PreferenceUtils.getBoolean("IS_EMOJI_COMBINE_OPEN", false)?"on":"off");
                // The async state is added only when CursorHelper has one.
                String state = CursorHelper.getAsyncState();
                if (state != null) {
                    reporter.put("async", state);
                }
                //键盘音提示音
                if ("special".equals(keyFeedback.getKeySoundName())) {
                    reporter.put("onlineSound", PreferenceUtils.getString(context, "selected_music", "keyclick"));
                }

                //单手模式
                HandModeConfig handModeConfig = HandModeConfig.getInstance();
                // Both hand-mode positions use the key singleHand, so they go in two events: the
                // vertical one rides on the main reporter and the horizontal one is sent right
                // away on its own.
                String verticalPosition = "Vertical" + handModeConfig.getPositionName(handModeConfig.getVerticalPosition());
                String horizontalPosition = "Horizontal" + handModeConfig.getPositionName(handModeConfig.getHorizontalPosition());

                reporter.put("singleHand", verticalPosition);
                EventReporter horizontalReporter = new EventReporter(context).event(DAILY_EVENT);
                horizontalReporter.put("singleHand", horizontalPosition);
                horizontalReporter.send();


                // Vibration and key-sound strengths, plus the sound name, are reported only when
                // the matching feedback is switched on.
                if (keyFeedback.isVibrateOn()) {
                    int value = keyFeedback.getVibrateValue();
                    reporter.put("vibrateValue", String.valueOf(value));
                }
                if (keyFeedback.isKeySoundOn()) {
                    int value = keyFeedback.getKeySoundValue();
                    reporter.put("keySoundValue", String.valueOf(value));
                    String name = keyFeedback.getKeySoundName();
                    reporter.put("keySoundName", name);
                }

                // For each supported layout code L this adds two counters: i = 0 gives
                // "IncorrectWordsCountL" and i = 1 gives "BadWordsCountL", each looked up in
                // ForbiddenWordUtil by the same key.
                for (String lang : LanguageConfig.SUPPORTED_LAYOUTS) {
                    for (int i = 0; i < 2; ++i) {
                        boolean autoCorrect = i == 1;
                        String key = (autoCorrect ? "BadWordsCount" : "IncorrectWordsCount") + lang;
                        reporter.put(key, String.valueOf(ForbiddenWordUtil.getCount(key)));
                    }
                }

                // Four auto-correct flags are sent as separate events because they share the key
                // AUTO_CORRECT_TYPE. Each preference defaults to true for a new install and false
                // otherwise.
                new EventReporter(context).event(DAILY_EVENT).put("AUTO_CORRECT_TYPE", "CyrillCorrect:" + PreferenceUtils.getBoolean(context,
                        "IS_AUTO_CORRECT_COMMIT_OPEN_AR", InstallUtils.isNewInstall())).send();
                new EventReporter(context).event(DAILY_EVENT).put("AUTO_CORRECT_TYPE", "RussianCorrect:" + PreferenceUtils.getBoolean(context,
                        "IS_AUTO_CORRECT_COMMIT_OPEN_FR", InstallUtils.isNewInstall())).send();
                new EventReporter(context).event(DAILY_EVENT).put("AUTO_CORRECT_TYPE", "EnCorrect:" + PreferenceUtils.getBoolean(context,
                        "IS_AUTO_CORRECT_COMMIT_OPEN_EN", InstallUtils.isNewInstall())).send();
                new EventReporter(context).event(DAILY_EVENT).put("AUTO_CORRECT_TYPE", "LatinCorrect:" + PreferenceUtils.getBoolean(context,
                        "IS_AUTO_CORRECT_COMMIT_OPEN_FOUR", InstallUtils.isNewInstall())).send();

                // The selected language is derived from the region: Kazakh region gives "kazakh",
                // any other region "russian"; NewUserLang is added only for new installs.
                String selectLang = "";
                if (RegionUtils.getInstance().isKazakhRegion()) {
                    selectLang = "kazakh";
                } else {
                    selectLang = "russian";
                }
                EventReporter spellCheckEvent = new EventReporter(context).event(DAILY_EVENT)
                        .put("spell_check", AutoCorrectHelper.isAutoCheckEnabled(0) ? "on" : "off")
                        .put("select_lang", selectLang);
                if (InstallUtils.isNewInstall()) {
                    spellCheckEvent.put("NewUserLang", selectLang);
                }
                spellCheckEvent.send();

                // Unlike the four flags above, the global auto-correct flag defaults to false for
                // every install.
                boolean isGlobalCorrectOpen
                        = PreferenceUtils.getBoolean(context, "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", false);

                new EventReporter(context).event(DAILY_EVENT).put("AUTO_CORRECT_TYPE", "GlobalCorrect:" + isGlobalCorrectOpen).send();

                // Sends the main settings event built since the reporter was created above.
                reporter.send();

                // After the settings events, stored forbidden words and failed translations are
                // passed on to their uploaders.
                SuggestionUploader.uploadForbiddenWords(ForbiddenWordUtil.loadForbiddenWords());
                TranslateReporter.getInstance().reportTranslations(true, TranslateFailureUtil.loadFailedItems());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Predict flags come from CandidateManager's static fields. Only the first goes in the
            // fonts and language-switch event; the other three are sent separately because they
            // reuse the key EnginePredict.
            String cyrillPredict = "CyrillPredict = " + CandidateManager.cyrillPredictOpen;
            String enPredict = "EnPredict = " + CandidateManager.enPredictOpen;
            String russianPredict = "RussianPredict = " + CandidateManager.russianPredictOpen;
            String latinPredict = "LatinPredict = " + CandidateManager.latinPredictOpen;
            String ruFont = PreferenceUtils.getString(context, "DEFAULT_FONT", "default");
            String enFont = PreferenceUtils.getString(context, "DEFAULT_EN_FONT", "defaultEn");
            new EventReporter(context).event(DAILY_EVENT)
                    .put("EnginePredict", cyrillPredict)
                    .put("RuFont", ruFont)
                    .put("EnFont", enFont)
                    .put("languageRu", LanguageSwitchSettings.isLang2Enabled() ? "on" : "off")
                    .put("languageKz", LanguageSwitchSettings.isLang4Enabled() ? "on" : "off")
                    .send();
            new EventReporter(context).event(DAILY_EVENT).put("EnginePredict", enPredict).send();
            new EventReporter(context).event(DAILY_EVENT).put("EnginePredict", russianPredict).send();
            new EventReporter(context).event(DAILY_EVENT).put("EnginePredict", latinPredict).send();

            // Stored row value 0 is reported as "4Row"; any other value as "3Row".
            int row = PreferenceUtils.getInt(BaseApp.instance, "CURRENT_KZ_KEYBOARD_ROW", 0);
            if (row == 0) {
                new EventReporter(context).event(DAILY_EVENT).put("kzLatinType", "4Row").send();
            } else {
                new EventReporter(context).event(DAILY_EVENT).put("kzLatinType", "3Row").send();
            }


            // Global_Key is "off" when the global language is disabled, "none" when it is enabled
            // but the current keyboard has an empty name, and otherwise that name.
            String globalKey = "";
            if (LanguageSwitchSettings.isGlobalLangEnabled()) {
                globalKey = GlobalKeyboards.INSTANCE.getCurrentKeyboardInfo().getName();
                if (TextUtils.isEmpty(globalKey)) {
                    globalKey = "none";
                }
            } else {
                globalKey = "off";
            }
            new EventReporter(context).event(DAILY_EVENT)
                    .put("EnginePredict", "GlobalPredict = " + CandidateManager.globalPredictOpen)
                    .put("Global_Key", globalKey).send();

            // Two numberRow events are sent per run: first on or off, then the digit style, which
            // is arOpen or farsiOpen when the row is on and ar or farsi when it is off.
            if (PreferenceUtils.getBoolean(BaseApp.instance, "IS_NUMBER_ROW", false)) {
                //开启
                new EventReporter(context).event(DAILY_EVENT).put("numberRow", "on").send();
                //打开
                if (NumberRowConfig.getInstance().isArabic()) {
                    new EventReporter(context).event(DAILY_EVENT).put("numberRow", "arOpen").send();
                } else {
                    new EventReporter(context).event(DAILY_EVENT).put("numberRow", "farsiOpen").send();
                }

            } else {
                //不开启
                new EventReporter(context).event(DAILY_EVENT).put("numberRow", "off").send();
                if (NumberRowConfig.getInstance().isArabic()) {
                    //阿文
                    new EventReporter(context).event(DAILY_EVENT).put("numberRow", "ar").send();
                } else {
                    //波斯文
                    new EventReporter(context).event(DAILY_EVENT).put("numberRow", "farsi").send();
                }
            }


            //初始化统计小窗显示时间
            int time = PreferenceUtils.getInt(context, "WINDOWN_SHOW_TIME", -1);
            // -1 means no show time has been recorded; after sending, the value is reset to -1 so
            // the same time is not reported on the next run.
            if (time != -1) {
                new EventReporter(context).event(DAILY_EVENT).put("imeShowTime", "" + time).send();
                PreferenceUtils.putInt(context, "WINDOWN_SHOW_TIME", -1);
            }


            // Voice typing, press delay, the build string and the cursor-row flag go out together
            // in one event.
            EventReporter voiceData = new EventReporter(context).event(DAILY_EVENT);
            KeyboardSettings settings = KeyboardSettings.instance;
            voiceData.put("VoiceTyping", String.valueOf(settings.isVoiceTypingOn()))
                    .put("PressDelay", settings.getPressDelay())
                    .put("version", "1.12.88")
                    .put("cursorRow", PreferenceUtils.getBoolean("IS_CURSOR_ROW", false) ? "open" : " close").send();
        }

        // From here on, events are sent on every due run, including the first one where the block
        // above was skipped.
        if (InputSettings.getInstance().getAutoSuggest()){
            new EventReporter(context).event(DAILY_EVENT).put("autoSuggest","opened").send();
        }else {
            new EventReporter(context).event(DAILY_EVENT).put("autoSuggest","closed").send();
        }

        String ramInfo = DeviceInfo.getRamInfo(context);
        String romInfo = DeviceInfo.getRomInfo(context);
        new EventReporter(context).event(DAILY_EVENT)
                .put("RAM",ramInfo)
                .put("ROM",romInfo).send();
        // "unKnow" is reported when YearClass throws; otherwise its numeric year class.
        String yearLevel = "unKnow";
        try {
            yearLevel = String.valueOf(com.facebook.device.yearclass.YearClass.get(context));
        } catch (Exception e) {

        }
        // Stored through putOnce without an event name, unlike the Daily event below that carries
        // the same value as YEAR_LEVEL.
        new EventReporter(context).putOnce("yearLevel", yearLevel);

        KeyboardHeightConfig heightConfig = KeyboardHeightConfig.instance;
        // Height counts as resized when either the height config reports a change or the older
        // preference flag for that orientation is set.
        boolean resizeCustomPort = heightConfig.isPortraitChanged() || PreferenceUtils.getBoolean(BaseApp.instance, "CURRENT_KEYBOARD_HEIGHT_V1_CHANGED", false);
        boolean resizeCustomLand = heightConfig.isLandscapeChanged() || PreferenceUtils.getBoolean(BaseApp.instance, "CURRENT_KEYBOARD_HEIGHT_V1_HOR_CHANGED", false);
        new EventReporter(context).event(DAILY_EVENT)
                .put("YEAR_LEVEL", yearLevel)
                .put("resize", resizeCustomPort ? "resize" : "default")
                .put("resizeLand", resizeCustomLand ? "resize" : "default")
                .send();

        // Smart-detect switches, key preview and dark mode go in one event; the lightness values
        // are computed from stored night-mode values with defaults 0 and 15.
        new EventReporter(context).event(DAILY_EVENT)
                .put("insOn", String.valueOf(SmartDetectSettings.getInstance().isInsEnabled()))
                .put("urlOn",String.valueOf(SmartDetectSettings.getInstance().isUrlEnabled()))
                .put("pswOn",String.valueOf(SmartDetectSettings.getInstance().isPswEnabled()))
                .put("emailOn",String.valueOf(SmartDetectSettings.getInstance().isEmailEnabled()))
                .put("iEmojiOn",String.valueOf(SmartDetectSettings.getInstance().isIEmojiEnabled()))
                .put("keyPreview", KeyboardApp.settings.isKeyPreviewOn() ? "open" : "close")
                .put("Darkmode", ViewUtils.isDarkMode() ? "true" : "false")
                .put("Lightness_Normal", ViewUtils.getLightnessPercent(PreferenceUtils.getInt("NIGHT_MODE_VALUE", 0)))
                .put("Lightness_Dark", ViewUtils.getLightnessPercent(PreferenceUtils.getInt("SYSTEM_NIGHT_MODE_VALUE", 15)))
                .send();
        // The report time is stored here, after most events. An exception escaping outside the try
        // blocks above stops reportDaily before this line, so the old time stays and the next call
        // runs the report again.
        PreferenceUtils.putLong(context, "LAST_DAILY_REPORT", nowTime);

        SlideKeyboardSettings slideKeyboardSettings = SlideKeyboardSettings.getInstance();
        // Color is reported as "default" when the slide keyboard uses the default color, otherwise
        // as its numeric value.
        new EventReporter(context).event(DAILY_EVENT)
                .put("changer", String.valueOf(slideKeyboardSettings.getChanger()))
                .put("color", slideKeyboardSettings.isDefaultColor() ? "default" : String.valueOf(slideKeyboardSettings.getColor()))
                .put("floating", String.valueOf(FloatingKeyboard.isFloating()))
                .send();

        // Paste-related statistics are reported by PasteUtilKt under the same event name.
        PasteUtilKt.reportEvent(DAILY_EVENT);
    }

    /**
     * 每天统计一次，统计内容比较多
     */
    @SuppressLint("CheckResult")
    public static void reportDailyIfDue(Context context, boolean isOpenFontHelper, boolean isTransliterate, ReportCallback reportToServiceInterface) {
        // The channel report is sent on every call, whether or not the daily report is due.
        ChannelStatReporter.getInstance(context).reportChannel(10);
        // Defaults to -1 when no report was ever stored, so the first call is always due. Example:
        // a last report 25 hours ago gives 90,000,000 ms, above 86,400,000, so the report runs; 23
        // hours ago does not.
        long lastDailyReportTime = PreferenceUtils.getLong(context, "LAST_DAILY_REPORT", -1L);
        long now = System.currentTimeMillis();
        //每天上报一次
        if (now - lastDailyReportTime > 24 * 3600L * 1000) {
            // Observable.just moves the work onto the IO scheduler; the map ignores its argument
            // and uses the captured context. The old timestamp is passed along so reportDaily can
            // tell a first run from a later one.
            Observable.just(context)
                    .subscribeOn(Schedulers.io())
                    .map(context1 -> {
                        reportDaily(context, isOpenFontHelper, isTransliterate, reportToServiceInterface, lastDailyReportTime, now);
                        return true;
                    })
                    .subscribe(new BaseObserver<>());
        }
    }

    private static void showFeedNotification(Context context, ReportCallback reportToServiceInterface) {
        // The tap target is the feedback list, started as a new task.
        Intent intent = new Intent(BaseApp.instance, FeedListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;

        // On Android O and later a notification must name a channel, so "feedback_id" is created
        // first; creating an existing channel again does not add a second one. Older versions
        // build without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("feedback_id", "feedback", NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            notification = new Notification.Builder(context, "feedback_id")
                    .setSmallIcon(R.drawable.icon_48)
                    .setContentTitle(context.getResources().getString(R.string.my_feedback))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setContentText(context.getResources().getString(R.string.receive_feedback))
                    .build();
        } else {
            notification = new Notification.Builder(BaseApp.instance)
                    .setSmallIcon(R.drawable.icon_48)
                    .setContentTitle(context.getResources().getString(R.string.my_feedback))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setContentText(context.getResources().getString(R.string.receive_feedback))
                    .build();
        }
        if (notificationManager != null) {
            // A fixed id of 1110 means each new reply notification replaces the previous one
            // instead of stacking.
            notificationManager.notify(1110, notification);
        }
        // These red-dot flags are set even when no notification manager was available, so the
        // settings screens still mark the new feedback.
        PreferenceUtils.putBoolean(context, "SETTING_RED_POINT_V1", true);
        PreferenceUtils.putBoolean(context, "FEED_MINISETTING_RED", true);
        PreferenceUtils.putBoolean(context, "FEED_MORE_RED", true);
        PreferenceUtils.putBoolean(context, "FEED_SETTING_FRAG_RED", true);
        // The callback is optional; a null callback skips it, and the EventBus post below still
        // tells subscribers that feedback arrived.
        if (reportToServiceInterface != null) {
            reportToServiceInterface.onReport();
        }

        EventBus.getDefault().post(new FeedbackEvent());
    }


}
