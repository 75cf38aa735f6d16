/*
 * Wraps a native dictionary and prediction engine behind EngineFactory.Engine, using one shared
 * instance whose current language decides which resources load. loadResources drives the loading:
 * it checks per-language enable flags, then loads the main dictionary from an asset or a debug
 * path, optional word-to-emoji data, the user's dynamic dictionary, extra downloaded dictionaries
 * and a result buffer. Last comes the BPE/LSTM model, loaded only when the main load was fast
 * enough. The dictLoaded flag set by that load guards most query and edit methods, which return a
 * fixed fallback instead of calling native code when it is false. Load outcomes and timings are
 * sent through EventReporter, and learned words are saved to disk periodically by addUserWord and
 * addUserPhrase.
 */
package com.lantarex.ime.exotic;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.text.TextUtils;

import com.lantarex.ime.EngineFactory;
import com.lantarex.ime.exotic.dict.model.MoreDict;
import com.lantarex.ime.exotic.manager.MoreDictManager;
import com.getkeepsafe.relinker.ReLinker;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrelix.DebugSettings;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baseapp.BpeModelHelper;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.InstallUtil;
import com.lorrelix.baselibrary.utils.PrefUtil;
import com.lorrelix.baselibrary.utils.ToastUtil;
import com.lorrelix.ime.lang.LanguageUtil;
import com.lorrelix.ime.t9.T9Manager;
import com.lorrelix.keyboard.slide.SlideHelper;
import com.lorrelix.setting.SettingHelper;
import com.lorrelix.update.util.PackageUtil;
import com.lorrelix.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * All native methods are static, so native engine state is process-wide; the Java side keeps only
 * flags, file names and paths for the current language.
 */
public class ExoticEngine implements EngineFactory.Engine {

    /**
     * Bundled assets carry this suffix, e.g. "russian.png" for the russian main dictionary, and
     * are opened with openFd and handed to native loaders as descriptor regions.
     */
    private static final String RESOURCE_FILE_SUFFIX = ".png";
    /**
     * Name of a leftover file in the app's files directory that loadDynamicDict deletes before
     * every dynamic dictionary load.
     */
    private static final String KZLATIN_FILE = "kzlatin.bin";

    /**
     * Per-language flags written by setLoadedState and read by isLanguageLoaded; only english,
     * russian, latin and kzlatin2 are written there.
     */
    private boolean englishLoaded;
    private boolean arabicLoaded;
    private boolean persianLoaded;
    private boolean latinLoaded;
    private boolean russianLoaded;
    private boolean kzlatinLoaded;
    private boolean otherLoaded;
    private boolean defaultLoaded;

    /**
     * Lazily created by getInstance; creating it runs native init and sends the init events.
     */
    private static ExoticEngine instance = null;

    /**
     * Returned by getState, isNthResultCorrected, getDictCode and getDictVersion when no
     * dictionary is loaded.
     */
    public static final int INVALID_CODE = -1;
    private static final int ZERO = 0;
    private String resourceFileName = null;
    private String emojiFileName = null;
    /**
     * Current language, overwritten on every getInstance call and used to build every asset name
     * and file path below.
     */
    private String language = null;

    /**
     * dictLoaded is the guard most public methods check; dynamicDictLoaded records whether the
     * user dictionary at dynamicDictPath loaded, and saveDynamicDict uses it to decide whether an
     * existing file may be overwritten.
     */
    private boolean dictLoaded;
    private boolean dynamicDictLoaded;
    private String dynamicDictPath = null;
    /**
     * Target of saveResultBuffer; stays null until loadResultBuffer has built it.
     */
    private String resultBufferPath = null;
    private String bufferFileName = null;
    private static final String BUFFER_FILE_SUFFIX = ".bin";
    private static final String W2E_FILE_SUFFIX = ".w2e.png";
    private static final String BUFFER_TAG = "Buffer";
    private static final String BUFFER_T9_TAG = "BufferT9";
    private static final String LOG_TAG = "ExoticEngine";

    /**
     * Preference keys marking that an LSTM or BPE load failure has already been reported in
     * detail, so the detail argument is added only while the key is still unset.
     */
    private String LSTM_RESULT_KEY = "LSTM_MODEL_RESULT";
    private String BPE_RESULT_KEY = "BPE_MODEL_RESULT";

    private static final String LIB_NAME = "babelfish_exotic";

    /**
     * True only when all four native BPE/LSTM loads in loadBpeModel succeed; cleared whenever a
     * model file is missing, loading is skipped, or loadResources returns early.
     */
    public static boolean bpeReady = false;
    /**
     * Budget of nativeInitEngine calls in the constructor, decremented after each call.
     */
    private int initRetries = 5;

    static {
        // The library choice depends on API level: 24 and up loads TensorFlow Lite before the
        // engine library, while older devices load the engine library name with a trailing 2. Each
        // System.loadLibrary failure falls back to ReLinker, which uses BaseApp.sContext, so that
        // context must be set before this class initializes.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                System.loadLibrary("tensorflowlite");
            } catch (UnsatisfiedLinkError e) {
                ReLinker.loadLibrary(BaseApp.sContext, "tensorflowlite");
            }
            try {
                System.loadLibrary(LIB_NAME);
            } catch (UnsatisfiedLinkError e) {
                ReLinker.loadLibrary(BaseApp.sContext, LIB_NAME);
            }
        } else {
            try {
                System.loadLibrary(LIB_NAME + 2);
            } catch (UnsatisfiedLinkError e) {
                ReLinker.loadLibrary(BaseApp.sContext, LIB_NAME + 2);
            }
        }
    }

    /**
     * Last init result from the constructor, or 0 once the retry budget is used up; it is what the
     * initEngine event reports.
     */
    public static int initResult;

    /**
     * Stored values of the IS_BPE_OPEN preference that isBpeEnabled reads and writes.
     */
    public static final String BPE_OPEN = "bpeOpen";
    public static final String BPE_CLOSE = "bpeClose";

    public static boolean debugEnabled = false;

    /**
     * Runs once per process via getInstance; every outcome is reported as an initEngine event.
     */
    private ExoticEngine(){
        // the native init is retried while it reports -2, at most five times
        int result= nativeInitEngine();
        initResult = result;
        initRetries--;
        while (result == -2 && initRetries > 0 ) {
            result= nativeInitEngine();
            initResult = result;
            --initRetries;
        }
        // With a persistent -2 the calls run with the counter at 5, 4, 3, 2 and 1, leaving 0.
        // Reaching 0 takes this branch whatever the fifth call returned, reporting "exception" and
        // setting initResult to 0. A first result other than -2 leaves the counter at 4 and takes
        // the else branch.
        if (initRetries <= 0) {
            initResult = 0;
            new EventReporter(BaseApp.sContext).setEvent("initEngine").addArgument("init", "exception").send();
        } else {
            new EventReporter(BaseApp.sContext)
                    .setEvent("initEngine")
                    .addArgument("init", initResult + "")
                    .send();
            // A nonzero result also sends initEngineDetail carrying the package info.
            if (initResult != 0) {
                new EventReporter(BaseApp.sContext)
                        .setEvent("initEngineDetail")
                        .addArgument("pkg", PackageUtil.getPackageInfo(BaseApp.sContext))
                        .send();
            }
        }
    }

    private long elapsedSince(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Any Throwable from the file check or delete is swallowed, so the dynamic load that follows
     * still runs.
     */
    private void deleteLegacyKzlatinFile(Context context) {
        try {
            File kzlatinFile = new File(context.getFilesDir().getAbsolutePath() + "/" + KZLATIN_FILE);
            if (kzlatinFile.exists()) {
                kzlatinFile.delete();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Buckets a millisecond duration into a report label. Up to 20 the exact value is kept, e.g. 7
     * gives "7". Above that the first upper bound not exceeded picks the range, bounds inclusive:
     * 30 gives "20-30", 37 gives "30-40", 120 gives "100-150", and anything over 500 gives "500+".
     */
    private String formatDuration(long durationMs) {
        if (durationMs <= 20) {
            return durationMs + "";
        }
        if (durationMs <= 30) {
            return "20-30";
        }
        if (durationMs <= 40) {
            return "30-40";
        }
        if (durationMs <= 50) {
            return "40-50";
        }
        if (durationMs <= 75) {
            return "50-75";
        }
        if (durationMs <= 100) {
            return "75-100";
        }
        if (durationMs <= 150) {
            return "100-150";
        }
        if (durationMs <= 200) {
            return "150-200";
        }
        if (durationMs <= 250) {
            return "200-250";
        }
        if (durationMs <= 300) {
            return "250-300";
        }
        if (durationMs <= 350) {
            return "300-350";
        }
        if (durationMs <= 400) {
            return "350-400";
        }
        if (durationMs <= 500) {
            return "400-500";
        }
        return "500+";
    }

    /**
     * The instance is created on the first call, and its language is replaced on every call, so
     * all callers share whichever language was passed last.
     */
    public static ExoticEngine getInstance(String language) {
        if (instance == null) {
            instance = new ExoticEngine();
        }
        instance.setLanguage(language);
        return instance;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Maps the current language to its EngineFactory switch. All exotic languages share one
     * switch, and a language matched by none of these checks counts as supported.
     */
    private boolean isLanguageSupported() {
        if ("english".equals(language)) {
            return EngineFactory.englishEnabled;
        }
        if ("russian".equals(language)) {
            return EngineFactory.russianEnabled;
        }
        if ("latin".equals(language)) {
            return EngineFactory.latinEnabled;
        }
        if ("kzlatin2".equals(language)) {
            return EngineFactory.kzlatinEnabled;
        }
        if (LanguageUtil.Companion.isExoticLanguage(language)) {
            return EngineFactory.exoticEnabled;
        }
        return true;
    }

    /**
     * Decides whether BPE should load and keeps IS_BPE_OPEN in step. On a first install an empty
     * preference is filled from the API check, but the result is the API check itself. On an
     * update install an empty preference is stored as closed and false is returned; otherwise the
     * stored value alone decides, with no API check. On any other launch the stored value must be
     * open and the API level at least 24.
     */
    private boolean isBpeEnabled(Context context) {
        boolean apiSupportsBpe = Build.VERSION.SDK_INT >= 24;
        String localBPEStatus = PrefUtil.getString(context, "IS_BPE_OPEN", "");
        if (InstallUtil.isFirstInstall()) {
            if (TextUtils.isEmpty(localBPEStatus)) {
                PrefUtil.putString(context, "IS_BPE_OPEN",
                        apiSupportsBpe ? BPE_OPEN : BPE_CLOSE);
            }
            return apiSupportsBpe;
        }
        if (InstallUtil.isUpdateInstall()) {
            if (TextUtils.isEmpty(localBPEStatus)) {
                PrefUtil.putString(context, "IS_BPE_OPEN", BPE_CLOSE);
                return false;
            }
            return BPE_OPEN.equals(localBPEStatus);
        }
        return BPE_OPEN.equals(localBPEStatus) && apiSupportsBpe;
    }

    /**
     * Only arabic, latin and persianios load a model; other languages return without touching
     * bpeReady. The equals calls are made on language itself, so it must be non-null here.
     */
    private void loadBpeModel(Context context) {
        boolean lstmResult = false, bpeResult = false, lstmIdTableResult = false, lstmCandidateResult = false;
        if (language.equals("arabic") || language.equals("latin") || language.equals("persianios")) {
            // All seven files are expected in the app's files directory. model.bin is only tested
            // for existence, while the other six paths are handed to native loaders.
            String dir = BaseApp.sContext.getFilesDir().getAbsolutePath() + "/";
            String modelPath = dir + "model.bin";
            File model = new File(modelPath);
            if (!model.exists()){
                bpeReady = false;
                return;
            }
            String embedPath = dir + "embed.bin";
            String softMaxPath = dir + "softMax.bin";
            String bpeWeightsPath = dir + "bpe_weights.bin";
            String fstStateToIdPath = dir + "fst_state_to_id.bin";
            String idTablePath = dir + "id_table.bin";
            String bpePath = dir + "bpe.model";

            File embed = new File(embedPath);
            File softMax = new File(softMaxPath);
            File bpeWeights = new File(bpeWeightsPath);
            File fstStateToId = new File(fstStateToIdPath);
            File idTable = new File(idTablePath);
            File bpe = new File(bpePath);
            // A single missing file clears bpeReady before any native load runs.
            if (!embed.exists() || !softMax.exists() || !bpeWeights.exists()
                    || !fstStateToId.exists() || !idTable.exists() || !bpe.exists()){
                bpeReady = false;
                return;
            }

            // This loader returns an int status where 0 means success; the raw value is kept for
            // the failure detail below.
            int lstmLoadResult = nativeLoadLSTMModel(embedPath, softMaxPath);
            lstmResult = lstmLoadResult == 0;
            LogUtil.debug("BPETEST", "nativeLoadLSTMModel = " + lstmResult);

            lstmIdTableResult = nativeLoadLSTMIdTable(idTablePath);
            LogUtil.debug("BPETEST", "nativeLoadLSTMIdTable = " + lstmIdTableResult);

            bpeResult = nativeLoadBPEModel(bpePath);
            LogUtil.debug("BPETEST", "nativeLoadBPEModel = " + bpeResult);

            lstmCandidateResult = nativeLoadLSTMCandidateResources(bpeWeightsPath, fstStateToIdPath);
            LogUtil.debug("BPETEST", "nativeLoadLSTMCandidateResources = " + lstmCandidateResult);

            // One BPEEngineLoad event per attempt carries all four outcomes as "true" or "false"
            // strings.
            EventReporter report = new EventReporter(BaseApp.sContext)
                    .setEvent("BPEEngineLoad")
                    .addArgument("lstmModel", lstmResult + "")
                    .addArgument("lstmIdTable", lstmIdTableResult + "")
                    .addArgument("bpemodel", bpeResult + "")
                    .addArgument("lstmCandidate", lstmCandidateResult + "");
            // The preference flag limits each detail argument to the first failure seen. Later
            // failures still show false in the main arguments but add no lstmFailUser or
            // bpeFailUser.
            if (!lstmResult && !PrefUtil.getBoolean(BaseApp.sContext, LSTM_RESULT_KEY, false)) {
                report.addArgument("lstmFailUser", lstmLoadResult + "");
                PrefUtil.putBoolean(BaseApp.sContext, LSTM_RESULT_KEY, true);
            }
            if (!bpeResult && !PrefUtil.getBoolean(BaseApp.sContext, BPE_RESULT_KEY, false)) {
                report.addArgument("bpeFailUser", "fail");
                PrefUtil.putBoolean(BaseApp.sContext, BPE_RESULT_KEY, true);
            }
            report.send();
            // All four loads must succeed for bpeReady to be true.
            bpeReady = (lstmResult && bpeResult && lstmIdTableResult && lstmCandidateResult);
        }
    }

    /**
     * Loads a back-off FST for arabic only, from the asset "arabicbackOff.png" opened as a
     * descriptor. IO failures are printed and ignored, and the descriptor is closed after the
     * native call returns.
     */
    private void loadBackOffFst(Context context) {
        if (!"arabic".equals(language)) {
            return;
        }
        String name = language + "backOff" + RESOURCE_FILE_SUFFIX;
        AssetFileDescriptor fd = null;
        try {
            fd = context.getAssets().openFd(name);
            boolean success = nativeLoadBackOffFSTFd(fd.getParcelFileDescriptor().getFd(),
                    fd.getStartOffset(), fd.getLength());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fd != null) {
                    fd.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Loads BPE only when it is enabled and the main dictionary took 12 ms or less. Examples:
     * enabled with a 9 ms main load, the model loads and LoadBpeTime reports result true with
     * mainTime "9". Enabled with 60 ms, loading is skipped, bpeReady is cleared and the event
     * reports result false with mainTime "50-75".
     */
    private void loadBpeIfSatisfied(Context context,
                                    boolean bpeEnabled,
                                    long mainDictLoadTime) {
        long bpeLoadTime = 0;
        boolean bpeLoadAttempted = true;
        boolean forceBpe = DebugSettings.Companion.isForceBpe();
        // The debug force flag enables BPE and replaces the measured time with 2 ms, so the load
        // always runs and the report shows mainTime "2".
        if (forceBpe) {
            mainDictLoadTime = 2;
            bpeEnabled = true;
        }
        if (bpeEnabled && mainDictLoadTime <= 12) {
            // The helper is prepared before the timer starts, so its work is not counted in
            // bpeTime.
            BpeModelHelper.getInstance().prepare(BaseApp.sContext);
            long bpeLoadStart = System.currentTimeMillis();
            loadBpeModel(context);
            bpeLoadTime = elapsedSince(bpeLoadStart);
        } else {
            bpeReady = false;
            bpeLoadAttempted = false;
        }
        if (bpeEnabled) {
            EventReporter report = new EventReporter(BaseApp.sContext)
                    .setEvent("LoadBpeTime")
                    .addArgument("result", bpeLoadAttempted + "")
                    .addArgument("mainTime", formatDuration(mainDictLoadTime));
            // A load finishing within the same millisecond measures 0 and leaves bpeTime out, as
            // does a skipped load.
            if (bpeLoadTime > 0) {
                report.addArgument("bpeTime", formatDuration(bpeLoadTime));
            }
            report.send();
        } else {
            // With BPE disabled only the main load time is reported, under a separate event name.
            new EventReporter(BaseApp.sContext)
                    .setEvent("LoadTimeWithoutBpe")
                    .addArgument("time", formatDuration(mainDictLoadTime))
                    .send();
        }
    }

    /**
     * supportIm or an API level above 24 selects the w2e28 asset, otherwise w2e24; e.g. latin on
     * API 24 without supportIm gives "latin.w2e24.png".
     */
    private void updateEmojiFileName(boolean supportIm) {
        if (supportIm) {
            emojiFileName = language + ".w2e28.png";
        } else if (Build.VERSION.SDK_INT <= 24) {
            emojiFileName = language + ".w2e24.png";
        } else {
            emojiFileName = language + ".w2e28.png";
        }
    }

    /**
     * Only latin, russian and kzlatin2 load word-to-emoji data. Other languages only get
     * emojiFileName set to "<language>.w2e.png", and nothing is opened for them. A failed open or
     * load is logged with the file name, and loading of later resources continues.
     */
    private void loadWord2Emoji(Context context, boolean supportIm) {
        if (!"latin".equals(language)
                && !"russian".equals(language)
                && !"kzlatin2".equals(language)) {
            emojiFileName = language + W2E_FILE_SUFFIX;
        } else {
            updateEmojiFileName(supportIm);
        }

        AssetFileDescriptor assetFileDescriptor = null;
        try {
            if ("latin".equals(language)
                    || "russian".equals(language)
                    || "kzlatin2".equals(language)) {
                assetFileDescriptor = context.getAssets().openFd(emojiFileName);
                nativeLoadWord2EmojiFd(assetFileDescriptor.getParcelFileDescriptor().getFd(),
                        assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            }
        } catch (Exception e) {
            LogUtil.exception(LOG_TAG, "Failed to load " + emojiFileName, e);
        } finally {
            try {
                if (assetFileDescriptor != null) {
                    assetFileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the extra dictionaries MoreDictManager lists for the current language, skipping any
     * whose version is below the threshold parsed here. Each native result is only logged. An
     * exception from the manager or a loader ends the loop silently, so dictionaries later in the
     * list are not loaded.
     */
    private void loadMoreDicts(Context context) {
        try {
            int appVersion = Integer.parseInt("20210716");
            MoreDictManager manager = MoreDictManager.getInstance();
            for (MoreDict dict : manager.getDicts(language)) {
                if (dict.getVersion() < appVersion) {
                    continue;
                }
                String filePath = manager.getDictPath(dict);
                boolean success = nativeLoadMoreFST(filePath);
                LogUtil.debug(LOG_TAG, "load more dict " + filePath + " : " + success);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * T9 mode at load time picks both the buffer asset and the save path: latin in T9 reads
     * "latinBufferT9.png" from assets and will save to files/latinBufferT9.bin. The save path is
     * assigned before the asset is opened, so saveResultBuffer still has a target when the asset
     * is missing.
     */
    private void loadResultBuffer(Context context) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            String language = this.language;
            String tag = T9Manager.getInstance().isT9Mode() ? BUFFER_T9_TAG : BUFFER_TAG;
            bufferFileName = language + tag + RESOURCE_FILE_SUFFIX;
            resultBufferPath = context.getFilesDir().getAbsolutePath() + "/" + language + tag + BUFFER_FILE_SUFFIX;
            assetFileDescriptor = context.getAssets().openFd(bufferFileName);
            boolean assets = nativeLoadResultBufferFd(assetFileDescriptor.getParcelFileDescriptor().getFd(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            LogUtil.debug(LOG_TAG, "assetsBuffer" + assets);
        } catch (Exception e) {
            LogUtil.debug(LOG_TAG, "assetsBuffer->" + e.getMessage());
        } finally {
            try {
                if (assetFileDescriptor != null) {
                    assetFileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The user dictionary lives at files/<language>.bin, e.g. russian.bin. Its path is kept even
     * when loading fails, and if the native call throws, dynamicDictLoaded keeps its previous
     * value.
     */
    private void loadDynamicDict(Context context) {
        deleteLegacyKzlatinFile(context);
        try {
            dynamicDictPath = context.getFilesDir().getAbsolutePath() + "/" + language + ".bin";
            dynamicDictLoaded = nativeLoadDynamicFST(dynamicDictPath);
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, "Failed to load DynamicDict " + e.getMessage());
        }
    }

    /**
     * Records the outcome for the four tracked languages only; any other language leaves every
     * per-language flag unchanged.
     */
    private void setLoadedState(boolean dictLoaded) {
        if ("english".equals(language)) {
            englishLoaded = dictLoaded;
        } else if ("russian".equals(language)) {
            russianLoaded = dictLoaded;
        } else if ("latin".equals(language)) {
            latinLoaded = dictLoaded;
        } else if ("kzlatin2".equals(language)) {
            kzlatinLoaded = dictLoaded;
        }
    }

    /**
     * A debug local dictionary configured for the language replaces the bundled asset; its native
     * loader returns 0 on success, and a toast is shown. Otherwise the asset "<language>.png" is
     * opened with openFd, and the native loader reads it through descriptor, start offset and
     * length.
     */
    @Override
    public void loadMainDict(Context context) {
        DebugSettings.Companion debugSettings = DebugSettings.Companion;
        if (debugSettings.hasLocalDict(language)) {
            String dictPath = debugSettings.getLocalDictPath(language);
            dictLoaded = nativeLoadStaticFST(dictPath) == 0;
            ToastUtil.show(BaseApp.sContext, "\u52a0\u8f7d\u672c\u5730\u8bcd\u5e93" + language);
            LogUtil.debug(LOG_TAG, "Load local Dict " + dictLoaded);
        } else {
            resourceFileName = language + RESOURCE_FILE_SUFFIX;
            AssetFileDescriptor assetFileDescriptor = null;

            try {
                assetFileDescriptor = context.getAssets().openFd(resourceFileName);
                dictLoaded = nativeLoadStaticFSTFd(assetFileDescriptor.getParcelFileDescriptor().getFd(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                if (dictLoaded) {
                    LogUtil.info(LOG_TAG, "Load resources successfully!");
                } else {
                    LogUtil.error(LOG_TAG, "Failed to load resources");
                }
                // MainDictLoad is sent only when the asset opened and the native call returned. An
                // exception skips the event and forces dictLoaded to false.
                new EventReporter(context)
                        .setEvent("MainDictLoad")
                        .addArgument("result", dictLoaded + "")
                        .send();
            } catch (Exception e) {
                dictLoaded = false;
                LogUtil.exception(LOG_TAG, "Failed to load resources:", e);
            } finally {
                try {
                    if (assetFileDescriptor != null) {
                        assetFileDescriptor.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Steps run in a fixed order. The BPE decision, with its preference writes, is made first, and
     * only loadMainDict is timed, so the BPE gate sees the main load time alone. The per-language
     * flag is set last from the final dictLoaded.
     */
    @Override
    public void loadResources(Context context, boolean supportIm) {
        // When the language is switched off and slide input is closed, nothing loads and bpeReady
        // is cleared, but dictLoaded keeps its previous value.
        if (!isLanguageSupported() && !SlideHelper.getInstance().isSlideOpen()) {
            bpeReady = false;
            return;
        }

        boolean bpeEnabled = isBpeEnabled(context);

        long dictLoadStartTime = System.currentTimeMillis();
        loadMainDict(context);
        long dictLoadTime = elapsedSince(dictLoadStartTime);

        // Word-to-emoji data is loaded only while emoji suggestions are enabled in settings.
        if (SettingHelper.getInstance().isEmojiSuggestEnabled()) {
            loadWord2Emoji(context, supportIm);
        }
        loadDynamicDict(context);
        loadMoreDicts(context);

        loadResultBuffer(context);
        loadBpeIfSatisfied(context, bpeEnabled, dictLoadTime);
        setLoadedState(dictLoaded);
    }

    @Override
    public boolean isDictLoaded() {
        return dictLoaded;
    }

    /**
     * Names outside the four tracked languages return defaultLoaded.
     */
    @Override
    public boolean isLanguageLoaded(String name) {
        if ("english".equals(name)) {
            return englishLoaded;
        }
        if ("russian".equals(name)) {
            return russianLoaded;
        }
        if ("latin".equals(name)) {
            return latinLoaded;
        }
        if ("kzlatin2".equals(name)) {
            return kzlatinLoaded;
        }
        return defaultLoaded;
    }

    /**
     * The cap mode is reset to 0 before the loaded check, so that native call runs even without a
     * dictionary.
     */
    @Override
    public int predict(int decimal) {
        nativeSetCapMode(0);
        if (!dictLoaded){
            return 0;
        }
        return nativePredict();
    }

    /**
     * Inputs of 16 or more characters are reported as a caught exception but still processed. The
     * search is submitted to EngineExecutor with id 1, and its Object result is cast to Integer
     * and unboxed here.
     */
    @Override
    public int t9ProcessKeys(char[] array, short[] bound, boolean isT9) {
        if (!dictLoaded){
            return ZERO;
        }

        if (array.length >= 16) {
            CrashReport.postCatchedException(new Exception("processKey too long"));
        }

        return (Integer) com.lantarex.ime.EngineExecutor.getInstance().execute(1,
                () -> nativeT9ProcessKeys(array, bound, DebugSettings.Companion.getSeekLimit()));
    }

    private static native int nativeT9ProcessKeys(char[] array, short[] bound, int jkSeekLimit);

    /**
     * Same guard and length report as t9ProcessKeys, but the native search is called directly
     * instead of through EngineExecutor.
     */
    @Override
    public int fastT9ProcessKey(char[] array, short[] bound, boolean isT9) {
        if (!dictLoaded){
            return ZERO;
        }

        if (array.length >= 16) {
            CrashReport.postCatchedException(new Exception("FastProcessKey too long"));
        }

        return nativeFastT9ProcessKey(array, bound, DebugSettings.Companion.getSeekLimit());
    }

    /**
     * Like t9ProcessKeys, but the string is turned into a char array inside the submitted lambda.
     */
    @Override
    public int processKey(String in, short[] bound, boolean isT9) {
        if (!dictLoaded){
            return ZERO;
        }

        if (in.length() >= 16) {
            CrashReport.postCatchedException(new Exception("processKey too long"));
        }

        return (Integer) com.lantarex.ime.EngineExecutor.getInstance().execute(1,
                () -> nativeProcessKey(in.toCharArray(), bound, DebugSettings.Companion.getSeekLimit()));
    }

    @Override
    public int fastProcessKey(String in, short[] bound, boolean isT9) {
        if (!dictLoaded) {
            return ZERO;
        }

        if (in.length() >= 16) {
            CrashReport.postCatchedException(new Exception("FastProcessKey too long"));
        }

        return nativeFastProcessKey(in.toCharArray(), bound, DebugSettings.Companion.getSeekLimit());
    }

    /**
     * Unlike the other key methods, this one has no dictLoaded guard and no length report.
     */
    @Override
    public int lineProcessKey(char[] array, short[] bound, int length) {
        return nativeLineProcessKey(array, bound, length);
    }

    /**
     * Without a dictionary the guarded getters return a fixed value instead of calling native
     * code: -1 here, "" for result text, 0 for positions, null for the origin input and false for
     * boolean checks.
     */
    @Override
    public int getState() {
        if (!dictLoaded){
            return INVALID_CODE;
        }
        return nativeGetState();
    }


    @Override
    public String getNthResult(int index) {
        if (!dictLoaded) {
            return "";
        }
        return nativeGetNthResult(index);
    }

    @Override
    public int getNthResultRealPosition(int index) {
        if (!dictLoaded){
            return ZERO;
        }
        return nativeGetNthResultRealPosition(index);
    }

    @Override
    public int isNthResultCorrected(int index) {
        if (!dictLoaded){
            return INVALID_CODE;
        }
        return nativeIsNthResultCorrected(index);
    }

    /**
     * Calls native code whatever dictLoaded is, as do getNHistory, getValidCodes and the
     * custom-dictionary methods below.
     */
    @Override
    public int[] getCorrectInfoArray() {
        return nativeGetCorrectInfoArray();
    }

    @Override
    public void reset() {
        if (!dictLoaded){
            return;
        }
        nativeReset();
    }


    @Override
    public void resetHistory() {
        if (!dictLoaded) {
            return;
        }

        nativeResetHistory();
    }

    @Override
    public void addHistory(char[] array) {
        if (!dictLoaded) {
            return;
        }

        nativeAddHistory(array);
    }

    @Override
    public String getNHistory(int count) {
        return nativeGetNHistory(count);
    }

    @Override
    public void setLineInputCapMode(int capMode) {
        nativeSetLineInputCapMode(capMode);
    }

    @Override
    public void interruptSearching() {
        nativeInterruptSearching();
    }

    /**
     * When dictLoaded is already false, the native release is skipped entirely.
     */
    @Override
    public void releaseResources() {
        if (!dictLoaded){
            return;
        }
        // The loaded flags are cleared before the native release.
        dictLoaded = false;
        setLoadedState(false);
        nativeReleaseResources();
    }

    @Override
    public void setKeyboardMode(int keyBoardMode) {
        nativeSetKeyboardMode(keyBoardMode);
    }

    @Override
    public void setT9PuncMap(short i, char[] puncs) {
        nativeSetT9PuncMap(i, puncs);
    }

    @Override
    public int getDictCode() {
        if (!dictLoaded){
            return INVALID_CODE;
        }
        return nativeGetDictCode();
    }

    @Override
    public int getDictVersion() {
        if (!dictLoaded){
            return INVALID_CODE;
        }
        return nativeGetDictVersion();
    }

    @Override
    public char[] getOriginInputArray() {
        if (!dictLoaded){
            return null;
        }
        return nativeGetOriginInputArray();
    }

    @Override
    public String getValidCodes() {
        return nativeGetValidCodes();
    }

    @Override
    public boolean isCodeValid(int code) {
        if (!dictLoaded){
            return false;
        }
        return nativeIsCodeValid(code);
    }

    /**
     * Successful adds advance a static counter shared with addUserPhrase; the modulo keeps it in 0
     * to 29, and the dynamic dictionary is saved when it reaches 29. From 0, the 29th success
     * saves, the 30th wraps to 0, and each later save follows 30 more successes. Failed adds leave
     * the counter unchanged.
     */
    @Override
    public boolean addUserWord(int index) {
        if (!dictLoaded){
            return false;
        }
        boolean result = nativeAddUserWord(index);
        userWordCounter += result ? 1 : 0;
        userWordCounter = userWordCounter % USER_SAVE_INTERVAL;
        if (result && userWordCounter + 1 == USER_SAVE_INTERVAL) {

            saveDynamicDict();
        }
        return result;
    }

    /**
     * Same shared counter and save rule as addUserWord.
     */
    @Override
    public boolean addUserPhrase() {
        if (!dictLoaded){
            return false;
        }
        boolean result = nativeAddUserPhrase();
        userWordCounter += result ? 1 : 0;
        userWordCounter = userWordCounter % USER_SAVE_INTERVAL;
        if (result && userWordCounter + 1 == USER_SAVE_INTERVAL) {

            saveDynamicDict();
        }
        return result;
    }

    @Override
    public int getLstmProcessReturn() {
        return nativeGetLstmProcessReturn();
    }

    /**
     * Nothing is saved without a dictionary or a path. When no file exists yet, the dictionary is
     * written at once and no event is sent. When a file exists, the load outcome is reported, and
     * the file is overwritten only if it loaded, so a file the native loader rejected stays as it
     * is.
     */
    @Override
    public boolean saveDynamicDict() {
        if (!dictLoaded) {
            return false;
        }
        if (TextUtils.isEmpty(dynamicDictPath)) {
            return false;
        }
        File dynamicFile = new File(dynamicDictPath);
        if (!dynamicFile.exists()) {
            return nativeSaveDynamicFST(dynamicDictPath);
        }
        String result = dynamicDictLoaded ? "success" : "fail";
        new EventReporter(BaseApp.sContext)
                .setEvent("UserDictLoad")
                .addArgument(language + "result", result)
                .addArgument("result", result)
                .send();
        return dynamicDictLoaded && nativeSaveDynamicFST(dynamicDictPath);
    }

    @Override
    public String getNthCustomListResult(int index) {
        return nativeGetNthCustomListResult(index);
    }

    @Override
    public int updateCustomList() {
        return nativeUpdateCustomList();
    }

    @Override
    public int addCustomWordFromCandidate(int index, int len) {
        return nativeAddCustomWordFromCandidate(index, len);
    }

    @Override
    public int deleteCustomWord(char[] word) {
        return nativeDeleteCustomWord(word);
    }

    @Override
    public int addCustomWord(char[] word) {
        return nativeAddCustomWord(word);
    }

    @Override
    public void saveCustomDict(String customFilePath, int dictionaryCODE) {
        nativeSaveCustomFST(customFilePath, dictionaryCODE);
    }

    @Override
    public void loadCustomDict(String customFilePath, int dictionaryCODE) {
        nativeLoadCustomFST(customFilePath, dictionaryCODE);
    }

    /**
     * T9 mode is checked on each call to choose between the T9 and normal native buffers.
     */
    @Override
    public void addResultBuffer(char[] resultBuffer) {

        if (!dictLoaded) {
            return;
        }
        if (T9Manager.getInstance().isT9Mode()){
            nativeAddT9ResultBuffer(resultBuffer);
        } else {
            nativeAddResultBuffer(resultBuffer);
        }
    }

    /**
     * resultBufferPath is null until loadResultBuffer has run; the save goes to the path built by
     * the most recent load.
     */
    @Override
    public boolean saveResultBuffer() {
        if (!dictLoaded){
            return false;
        }
        if (TextUtils.isEmpty(resultBufferPath)) {
            return false;
        }
        return nativeSaveResultBuffer(resultBufferPath);
    }

    @Override
    public void setT9KeyMap(short btnId, char[] array) {
        nativeSetT9KeyMap(btnId, array);
    }

    @Override
    public boolean setKeyboardPoints(char[] keys, short[] rows, double[] cols) {
        return nativeSetKeyboardPoints(keys, rows, cols);
    }

    @Override
    public boolean isLstmReady() {
        return nativeLstmReady();
    }

    @Override
    public boolean isInputInFst() {
        if (!dictLoaded) {
            return false;
        }
        return nativeInputIsInFST();
    }

    @Override
    public void setLstmOpen(boolean on) {
        nativeTurnLSTMOpen(on);
    }

    @Override
    public boolean isNthResultEmoji(int index) {
        if (!dictLoaded) {
            return false;
        }
        return nativeIsNthResultEmoji(index);
    }

    /**
     * Always false for this engine.
     */
    @Override
    public boolean isLegacyEngine() {
        return false;
    }

    @Override
    public void setMultiUnicodeKey(short key, char[] value) {
        nativeSetMultiUnicodeKey(key, value);
    }

    @Override
    public void setCurrentCustomDict(int customDictCode) {
        nativeSetCurrentCustomDict(customDictCode);
    }

    /**
     * Dictionary related interfaces
     */
    private static native int nativeLoadStaticFST(String filePath);
    /**
     * Loaders taking fd, off and len read a region of an open file, as given by an
     * AssetFileDescriptor's descriptor, start offset and length; the Java caller closes the
     * descriptor after the call.
     */
    private static native boolean nativeLoadStaticFSTFd(int fd, long off, long len);
    private static native int nativeGetDictCode();
    private static native int nativeGetDictVersion();
    /**
     * Its result is stored in dynamicDictLoaded by loadDynamicDict.
     */
    private static native boolean nativeLoadDynamicFST(String filePath);
    private static native boolean nativeSaveDynamicFST(String filePath);
    private static native char[] nativeGetOriginInputArray();
    private static native String nativeGetValidCodes();
    private static native boolean nativeIsCodeValid(int keyCode);
    private static native boolean nativeAddUserWord(int position);
    private static native boolean nativeAddUserPhrase();


    /**
     * Functions related to multiple-dictionary loading
     */
    private static native int nativeGetFSTCount();
    private static native int nativePeekStaticFSTFdVersion(int fd, long off, long len);
    private static native int nativeGetNthFSTVersion(int i);
    private static native String nativeGetNthFSTName(int i);
    private static native boolean nativeLoadCustomFST(String file, int dictionaryCODE);
    private static native boolean nativeSaveCustomFST(String file, int dictionaryCODE);
    private static native void nativeResetHistory();
    private static native void nativeAddHistory(char[] hist);
    private static native void nativeAddResultBuffer(char[] codes);
    private static native void nativeAddT9ResultBuffer(char[] codes);
    private static native boolean nativeLoadBackOffFST(String file);
    private static native boolean nativeLoadBackOffFSTFd(int fd, long off, long len);
    private static native boolean nativeSaveResultBuffer(String file);
    private static native boolean nativeExportCustomGraph(String fstFile, String nodeFile, String edgeFile);
    private static native boolean nativeLoadResultBuffer(String file);
    private static native boolean nativeLoadResultBufferFd(int fd, long off, long len);
    private static native void nativeSetLineInputCapMode(int capMode);

    /**
     *  Emoji related interfaces
     */
    private static native boolean nativeLoadWord2Emoji(String file);
    private static native boolean nativeLoadWord2EmojiFd(int fd, long off, long len);
    private static native String nativeGetNthEmojiResult(int n);

    /**
     * Query related interfaces
     */
    private static native void nativeSetKeyboardMode(int keyBoard);
    private static native String nativeGetHistory();
    private static native String nativeGetNHistory(int count);
    private static native void nativeSetCurrentCustomDict(int dictCode);
    private static native int nativeUpdateCustomList();
    private static native String nativeGetNthCustomListResult(int n);
    private static native int nativeAddCustomWord(char[] word);
    private static native int nativeAddCustomWordFromCandidate(int position, int type);
    private static native int nativeDeleteCustomWord(char[] word);
    private static native int nativeDeleteCustomWordFromCustomList(int n);

    private static native int nativeGetState();
    private static native String nativeGetNthResult(int index);
    private static native int nativeIsNthResultCorrected(int index);
    private static native int[] nativeGetCorrectInfoArray();
    private static native void nativeReset();
    private static native void nativeTurnLSTMOpen(boolean lstmOpen);
    private static native void nativeTurnAutoPrefixOnUyghur(boolean autoPrefix);
    private static native void nativeReleaseResources();
    /**
     * A return of -2 makes the constructor call it again; other values end the retries.
     */
    private static native int nativeInitEngine();
    private static native String nativeGetEngineVersion();
    private static native void nativeSetCapMode(int capMode);
    private static native int nativeLineProcessKey(char[] array, short[] bound, int length);
    private static native int nativeProcessKey(char[] array, short[] bound, int jkSeekLimit);
    private static native int nativeFastProcessKey(char[] array, short[] bound, int jkSeekLimit);
    private static native int nativeFastT9ProcessKey(char[] array, short[] bound, int jkSeekLimit);

    /**
     * T9键盘功能接口
     */
    private static native void nativeSetT9PuncMap(short i, char[] puncs);
    private static native void nativeSetT9KeyMap(short v, char[] array);
    private static native void nativeSetMultiUnicodeKey(short v, char[] array);

    private static native boolean nativeSetKeyboardPoints(char[] letters, short[] bound, double[] points);

    private static native boolean nativeIsNthResultEmoji(int index);

    private static native int nativeGetNthResultNgram(int index);

    private static native int nativeGetNthResultRealPosition(int index);

    private static native void nativeInterruptSearching();

    private static native int nativeGetLstmProcessReturn();

    private static native int nativePredict();

    private static native boolean nativeLstmReady();

    private static native boolean nativeInputIsInFST();

    private static native int nativeLoadRNNModel(String lstm, String embedding, String softMax, String dict);
    private static native int nativeLoadRNNModelFd(int fd, long off, long len);
    private static native void nativeSetRNNEngineParams(int param, boolean v);

    /**
     * Static, so the save cadence is shared by word and phrase adds and carries across getInstance
     * calls.
     */
    private static int userWordCounter = 0;

    /**
     * Successful user adds between automatic saves of the dynamic dictionary.
     */
    private static final int USER_SAVE_INTERVAL = 30;

    /**
     * Returns an int status, 0 meaning success, unlike the boolean loaders around it.
     */
    private static native int nativeLoadLSTMModel(String embedFile, String softMaxFile);

    private static native boolean nativeLoadLSTMIdTable(String idTable);

    private static native boolean nativeLoadBPEModel(String bpeModel);

    private static native boolean nativeLoadBPEModelFromSerializedProto(byte[] bytes);

    private static native boolean nativeLoadVocabulary(String vocabFile);

    private static native int nativeLoadVocabularyFd(int fd, long off, long len);

    private static native boolean nativeSaveVocabulary(String vocabFile);

    private static native boolean nativeSaveVocabularyFd(int fd, long off, long len);

    /**
     * loadBpeModel passes the bpe_weights path first and the fst_state_to_id path second.
     */
    private static native boolean nativeLoadLSTMCandidateResources(String bpe, String idTable);

    /**
     * Loads one extra dictionary by path; loadMoreDicts calls it once for each dictionary it
     * keeps.
     */
    private static native boolean nativeLoadMoreFST(String file);

    private static native boolean nativeLoadMoreFSTFd(int fd, long off, long len);

}
