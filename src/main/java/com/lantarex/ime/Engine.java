/*
 * Wraps a native prediction engine and exposes it as a CandidateManager.PredictEngine for keyboard
 * input, candidate selection, input history and user or custom dictionaries. attach() sets busy
 * and queues initDictionaries on AppExecutor. That loads the main dictionary from a local registry
 * path, a downloaded file or bundled assets, then the emoji and user dictionaries, and records the
 * result in dictLoaded and a per-language flag. Most input methods return a neutral value while
 * busy is set or dictLoaded is false. Otherwise they run a native process or choose step, prepare
 * results and return a count, and candidates are then read by index. destroy() raises busy and
 * schedules a save and native reset, and refresh() clears busy again.
 */
package com.lantarex.ime;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.device.yearclass.YearClass;
import com.getkeepsafe.relinker.ReLinker;
import com.lorrelix.LocalDicts;
import com.lorrelix.api.model.ResourceLoadEvent;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.DeviceUtils;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtils;
import com.lorrelix.ime.enfr.EnFrManager;
import com.lorrelix.ime.lang.GlobalKeyboards;
import com.lorrelix.ime.t9.T9Manager;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.slide.SlideInputManager;
import com.lorrelix.keyboard.slide.SlideStatus;
import com.lorrelix.setting.SettingHelper;
import com.lorrelix.util.ForbiddenWordUtil;
import com.lorrelix.util.LogUtils;
import com.lorrelix.util.StorageUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every native method is static, so all callers share one native engine state. The single Java
 * instance only keeps the current language, the load flags and the neighbour-key map.
 */
public class Engine implements CandidateManager.PredictEngine {
    /**
     * Created lazily by getInstance; its constructor runs the native init with retries.
     */
    private static Engine instance = null;
    private static final String TAG = "NewEngine";
    private static final String IMAGE_EXT = ".png";
    private static final String GRAM_SUFFIX = "_gram";
    private static final String BIN_EXT = ".2bin";
    private static final String TEMP_EXT = ".temp";

    /**
     * Written by loadBpeModels, cleared by attach when prediction is off, and cleared by
     * chooseCandidate when one choice takes longer than 220 ms.
     */
    public static volatile boolean bpeLstmReady;
    public static boolean engineFlag;

    /**
     * Per-language load flags read by isLanguageLoaded; setLanguageLoaded writes only the english,
     * russian, latin and kzlatin2 flags.
     */
    private volatile boolean englishLoaded;
    /**
     * Set by loadMainDict and cleared by releaseEngine. Nearly every dictionary, history and
     * candidate operation checks it first.
     */
    private volatile boolean dictLoaded;
    /**
     * Result of nativeLoadUserDict. saveUserDict uses it to choose between the temp-file save path
     * and a direct save.
     */
    private volatile boolean userDictLoaded;
    private volatile boolean arabicLoaded;
    private volatile boolean persianLoaded;
    private volatile boolean latinLoaded;
    private volatile boolean russianLoaded;
    private volatile boolean kzlatin2Loaded;
    private volatile boolean turkeyLoaded;
    private volatile boolean defaultLoaded;
    /**
     * Set true by attach and destroy and cleared only by clearBusy through refresh(). While it is
     * true, the input and query methods return early.
     */
    private volatile boolean busy;
    /**
     * Built by loadEmojiDict as "<language>.w2e28.png" and used for the asset name and log
     * messages.
     */
    private String emojiDictName = null;
    /**
     * Built in loadUserDict as filesDir/<language>.2bin; volatile because it is written on the
     * executor thread and read by saveUserDict.
     */
    private volatile String userDictPath = null;
    /**
     * Set by setLanguage on every getInstance call. File names, preference keys and every
     * per-language branch in this class depend on it.
     */
    private volatile String language = null;
    /**
     * Maps a key, as a one-character string, to its neighbour characters. setCodes and addCodes
     * fill it, and put replaces any earlier entry for the same key. processKey, inputKeysNext and
     * the T9 branch of processLineKeys read it.
     */
    public Map<String, char[]> codeMap = new HashMap<>();
    private static final String BPE_OPEN_VALUE = "bpeOpen";
    private static final String BPE_CLOSE_VALUE = "bpeClose";
    public static final int INVALID_VALUE = -1;
    /**
     * Holds the result of the last native init attempt, except that it is reset to 0 when every
     * attempt returned -2.
     */
    public static int initResult = 0;
    /**
     * Decremented once per init attempt in the constructor, so after construction it equals 5
     * minus the attempts made.
     */
    private int retryCount = 5;
    /**
     * Counts INVALID_VALUE results from the custom dictionary symbol check, shared across all
     * ime/source pairs. Once it exceeds 3, the failing custom dictionary file is deleted.
     */
    private int customDictFailCount;

    static {
        // If the plain load throws UnsatisfiedLinkError, ReLinker loads the same two libraries in
        // the same order using BaseApp.instance as the context.
        try {
            System.loadLibrary("fst");
            System.loadLibrary("ime_common");
        } catch (UnsatisfiedLinkError e) {
            ReLinker.loadLibrary(BaseApp.instance, "fst");
            ReLinker.loadLibrary(BaseApp.instance, "ime_common");
        }
    }

    /**
     * A result of -2 is retried, for up to five native init calls. Any other result stops the
     * loop. If all five return -2, initResult is reset to 0 and "exception" is reported.
     */
    private Engine() {
        int result = 0;
        for (int i = 0; i < 5; i++) {
            result = nativeInitEngine();
            // initResult is overwritten on each attempt, so it always reflects the latest native
            // result.
            initResult = result;
            retryCount--;
            if (result != -2) {
                break;
            }
        }
        if (result == -2) {
            initResult = 0;
            new EventReporter(BaseApp.instance).event("initEngine").param("init", "exception").report();
        } else {
            // Any result other than -2 is reported as its decimal string, for example "0" on
            // success.
            new EventReporter(BaseApp.instance).event("initEngine").param("init", "" + result).report();
            // A nonzero, non -2 result also sends a detail event carrying a fixed package string.
            if (result != 0) {
                new EventReporter(BaseApp.instance).event("initEngineDetail").param("pkg", "com.example.keyboard").report();
            }
        }
    }

    /**
     * Calls the native init once more, with no retry, no reporting and no use of its result; it
     * does not create the singleton.
     */
    public static void initEngine() {
        nativeInitEngine();
    }

    /**
     * Passes the paths and language straight to native and returns its result code unchanged.
     */
    public static int convertUserDict(String newDictPath, String[] oldDictPaths, String[] newDictPaths, String language) {
        return nativeConvertUserDict(newDictPath, oldDictPaths, newDictPaths, language);
    }

    /**
     * Same conversion, with the main dictionary given as a file descriptor plus byte offset and
     * length, as an asset descriptor provides.
     */
    public static int convertUserDictFd(int fd, long offset, long length, String newMainDictIndex, String[] oldDictPaths,
            String[] newDictPaths, String language) {
        return nativeConvertUserDictFd(fd, offset, length, newMainDictIndex, oldDictPaths, newDictPaths, language);
    }

    /**
     * The first call builds the instance and runs the native init. Every call, the first included,
     * then replaces the language, so the most recent caller's language applies to everyone holding
     * the instance.
     */
    public static Engine getInstance(String language) {
        if (instance == null) {
            instance = new Engine();
        }
        instance.setLanguage(language);
        return instance;
    }

    private static native int nativeInitEngine();

    private static native void nativeSetDictIndexFileName(String path);

    private static native boolean nativeLoadDict(String path);

    private static native boolean nativeSaveMoreDict(String path, String ime);

    private static native int nativeConvertUserDict(String newDictPath, String[] oldDictPaths, String[] newDictPaths, String language);

    private static native int nativeConvertUserDictFd(int fd, long offset, long length, String newMainDictIndex, String[] oldDictPaths, String[] newDictPaths, String language);

    private static native boolean nativeLoadMoreDict(String path, String ime, int symbol);

    private static native boolean nativeLoadDictFd(int fd, long offset, long length);

    private static native boolean nativeLoadUserDict(String path);

    private static native boolean nativeLoadNgramDict(String path);

    private static native boolean nativeLoadNgramDictFd(int fd, long offset, long length);

    private static native boolean nativeLoadWord2EmojiFd(int fd, long offset, long length);

    private static native boolean nativeSaveUserDict(String path);

    private static native boolean nativeSaveUserDictWithCut(String path);

    private static native boolean nativeProcess(String mainKey, String[] neighborKeys, int[] penalties);

    private static native boolean nativeSlideProcess(String mainKey, String[] neighborKeys, int[] penalties);

    private static native boolean nativePrepareResults();

    private static native boolean nativePrepareSlideResults();

    private static native boolean nativeClear();

    private static native int nativeGetResultsCount();

    private static native String nativeGetResult(int index);

    private static native String nativeGetResultCorrection(int index);

    private static native String nativeGetValidCodes();

    private static native boolean nativeAddUserWord(String word, String ime);

    private static native boolean nativeDeleteUserWord(String word, String ime);

    public static native boolean nativeSetForceOrigin(boolean force);

    private static native boolean nativeIsInputWord();

    private static native String nativeGetMoreDictWord(int index);

    private static native void nativeSetKeyboardUpperCase(int mode);

    private static native boolean nativeChoose(int index);

    private static native int nativeGetMoreDictWords(String ime);

    private static native boolean nativeLoadLSTMCandidateResources(String idTablePath, String bpePath);

    private static native int nativeLoadLSTMModel(String embedPath, String modelPath);

    private static native boolean nativeLoadBPEModel(String bpeModel);

    private static native boolean nativeAddCustomWordFromCandidate(int score, String ime);

    private static native boolean nativeReset();

    private static native int nativeGetState();

    private static native boolean nativeIsNthResultCorrected(int index);

    private static native boolean nativeIsNthResultEmoji(int index);

    private static native boolean nativeBack();

    private static native boolean nativeIsCodeValid(String code);

    public static native boolean nativeIsOriginInputValid();

    private static native boolean nativeAddHistory(String history);

    private static native boolean nativeClearHistory();

    private static native int nativeCheckAndUpdateUserDictSymbol(String path);

    private static native int nativeCheckAndUpdateMoreDictSymbol(String path, String ime, int symbol);

    private static native boolean nativeSetKeyboardPoints(String[] keys, int[] rows, double[] cols);

    private static native int nativeSetCorrectFlag(int flag, int mask);

    private static native boolean nativeSetLstmOn(boolean on);

    private static native boolean nativeDeepClear();

    public static native String nativeGetOriginWord();

    private static native void nativeInterruptSearching();

    private int getResultsCount() {
        return nativeGetResultsCount();
    }

    /**
     * Callers pair this with getResultsCount after a native step that changes the input, so that
     * the count reflects the new results.
     */
    private boolean prepareResults() {
        return nativePrepareResults();
    }

    /**
     * With no-dot mode on, "arabic" becomes "arabicNodot". File names and preference keys then use
     * "arabicNodot", for example filesDir/arabicNodot.2bin.
     */
    private void setLanguage(String language) {
        if ("arabic".equals(language) && EnFrManager.getInstance().isNoDotEnabled()) {
            this.language = "arabicNodot";
        } else {
            this.language = language;
        }
    }

    /**
     * Reads "<language>_Index", defaulting to 0, and reports a rebuild unless it holds 192. For
     * example, a first run for "english" reads 0 from "english_Index" and returns true;
     * loadMainDict writes 192 only after deleting the old index.
     */
    private boolean needsIndexRebuild(String language) {
        String key = language + "_Index";
        int indexVersion = PreferenceUtils.getInt(key, 0);
        return indexVersion != 192;
    }

    /**
     * Stores the bundled asset length under a preference key equal to the language name itself.
     */
    private void recordDictLength(String language, long length) {
        PreferenceUtils.putLong(language, length);
    }

    /**
     * Maps the language to its CandidateManager prediction switch. Names not listed and not the
     * current global locale return true, so attach and setImeCode proceed for them.
     */
    private boolean isLanguageEnabled() {
        if ("english".equals(language)) {
            return CandidateManager.enPredictOpen;
        }
        if ("russian".equals(language)) {
            return CandidateManager.russianPredictOpen;
        }
        if ("latin".equals(language)) {
            return CandidateManager.cyrillPredictOpen;
        }
        if ("kzlatin2".equals(language)) {
            return CandidateManager.latinPredictOpen;
        }
        if (GlobalKeyboards.INSTANCE.isCurrentLocale(language)) {
            return CandidateManager.globalPredictOpen;
        }
        return true;
    }

    /**
     * Languages other than the four listed leave every flag unchanged.
     */
    private void setLanguageLoaded(boolean loaded) {
        if ("english".equals(language)) {
            englishLoaded = loaded;
            return;
        }
        if ("russian".equals(language)) {
            russianLoaded = loaded;
            return;
        }
        if ("latin".equals(language)) {
            latinLoaded = loaded;
            return;
        }
        if ("kzlatin2".equals(language)) {
            kzlatin2Loaded = loaded;
        }
    }

    /**
     * Devices on the default-on list return SDK >= 24 whatever flag is stored, and write the
     * default only when the flag is empty. On default-off devices an empty flag stores bpeClose
     * and returns false; otherwise the result is whether the flag equals bpeOpen, without checking
     * the SDK. On all other devices both the bpeOpen flag and SDK >= 24 are required. For example,
     * API 23 with bpeOpen stored returns false there.
     */
    private boolean isBpeEnabled(Context context) {
        boolean enabled = false;
        boolean supportBPE = Build.VERSION.SDK_INT >= 24;
        String bpeFlag = PreferenceUtils.getString(context, "IS_BPE_OPEN", "");
        if (DeviceUtils.isBpeDefaultOn()) {
            if (TextUtils.isEmpty(bpeFlag)) {
                // 如果版本支持7.0，则默认打开
                PreferenceUtils.putString(context, "IS_BPE_OPEN", supportBPE ? BPE_OPEN_VALUE : BPE_CLOSE_VALUE);
            }
            return supportBPE;
        }
        if (DeviceUtils.isBpeDefaultOff()) {
            if (TextUtils.isEmpty(bpeFlag)) {
                PreferenceUtils.putString(context, "IS_BPE_OPEN", BPE_CLOSE_VALUE);
            } else {
                enabled = BPE_OPEN_VALUE.equals(bpeFlag);
            }
        } else {
            if (BPE_OPEN_VALUE.equals(bpeFlag) && supportBPE) {
                enabled = true;
            } else {
                enabled = false;
            }
        }
        return enabled;
    }

    /**
     * Looks for filesDir/temp/onlineDict/update_<name> and copies it into the dictionary
     * directory, deleting it only when the copy succeeds. The "<name>.png.index" file is deleted
     * whenever an update file exists, even after a failed copy. Exceptions are swallowed so that
     * the main dictionary load continues.
     */
    private void deleteStaleUpdate(String name) {
        try {
            String updatePath = BaseApp.instance.getFilesDir() + "/temp/onlineDict/update_" + name;
            File update = new File(updatePath);
            if (update.exists()) {
                String dictPath = StorageUtils.getDictDir(BaseApp.instance).getAbsolutePath();
                if (FileUtils.copyToDir(update.getAbsolutePath(), dictPath)) {
                    update.delete();
                }
                String indexPath = dictPath + "/" + name + ".png.index";
                File index = new File(indexPath);
                if (index.exists()) {
                    index.delete();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Custom dictionaries load only after the main dictionary, and dictLoaded is checked again
     * after the path lookup.
     */
    private void loadCustomDict(int source, int imeCode) {
        if (!dictLoaded) {
            return;
        }
        int symbol = -1;
        // Source 2 uses symbol 75 and every other source uses -1. The same symbol goes to both the
        // symbol check and the load.
        if (source == 2) {
            symbol = 75;
        }
        String dir = ForbiddenWordUtil.getDefaultFilePath(imeCode, source);
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        if (!dictLoaded) {
            return;
        }
        Context context = BaseApp.instance;
        // The key joins imeCode and source with no separator. For example, imeCode 1 with source 2
        // gives "12CustomDict".
        String key = "" + imeCode + source + "CustomDict";
        if (PreferenceUtils.getInt(context, key, 0) != 192) {
            // The symbol check runs until the key holds 192, and the marker is written afterwards
            // even when the check fails, so each key gets one check.
            int result = nativeCheckAndUpdateMoreDictSymbol(dir, "" + source, symbol);
            if (result == INVALID_VALUE) {
                customDictFailCount++;
                if (customDictFailCount > 3) {
                    File file = new File(dir);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            PreferenceUtils.putInt(BaseApp.instance, key, 192);
        }
        // The load runs whatever the check returned, including after the file was deleted above.
        boolean res = nativeLoadMoreDict(dir, "" + source, symbol);
        LogUtils.debug(TAG, "custom dict = " + res + " ; " + imeCode + " ; " + source);
    }

    /**
     * The order matters. BPE preference defaults are written first. The emoji and user
     * dictionaries check dictLoaded, so they come after loadMainDict(). The per-language loaded flag
     * is set last from the final dictLoaded.
     */
    private void initDictionaries(Context context, KeyboardConfig config) {
        // Computed before the main load because isBpeEnabled may write the default preference; the
        // value is passed on to onDictsLoaded.
        boolean supportBPE = isBpeEnabled(context);
        long startTime = System.currentTimeMillis();
        loadMainDict(context, config);
        // usedTime covers only the main dictionary load, not the emoji or user dictionaries.
        long usedTime = elapsedSince(startTime);
        if (SettingHelper.getInstance().isEmojiPredictEnabled()) {
            loadEmojiDict(context);
        }
        loadUserDict(context);
        onResourcesReady(context);
        onDictsLoaded(context, supportBPE, usedTime);
        setLanguageLoaded(dictLoaded);
    }

    @Override
    public void saveUserDict() {
        if (!dictLoaded) {
            return;
        }
        if (ConvertDictUtils.getInstance().isConverting()) {
            return;
        }
        // An empty path means loadUserDict never ran, so nothing is saved.
        if (!TextUtils.isEmpty(userDictPath)) {
            File uDict = new File(userDictPath);
            if (uDict.exists()) {
                String loadResult = userDictLoaded ? "success" : "fail";
                new EventReporter(BaseApp.instance).event("UserDictLoad")
                        .param(language + "result", loadResult)
                        .param("result", loadResult)
                        .report();
                // With a loaded user dictionary, the save goes to "<path>.temp" first and the real
                // file is replaced only after a successful native write. If the file exists but
                // failed to load, or the file does not exist yet, the native save writes straight
                // to the path.
                if (userDictLoaded) {
                    String tempPath = userDictPath + TEMP_EXT;
                    boolean res = nativeSaveUserDict(tempPath);
                    File tempFile = new File(tempPath);
                    if (res) {
                        File dictFile = new File(userDictPath);
                        try {
                            // A temp file of 1,048,576 bytes or more is saved again into the same
                            // temp path with nativeSaveUserDictWithCut, and the file is replaced
                            // only if that succeeds. A 1,048,575-byte file is moved as it is.
                            if (tempFile.length() > 1024 * 1024 - 1) {
                                res = nativeSaveUserDictWithCut(tempPath);
                                if (res) {
                                    replaceUserDict(tempFile, dictFile);
                                }
                            } else {
                                replaceUserDict(tempFile, dictFile);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    nativeSaveUserDict(userDictPath);
                }
            } else {
                nativeSaveUserDict(userDictPath);
            }
        }
    }

    /**
     * The old file is deleted before the rename because renameTo onto an existing file can fail.
     * On failure, the native save writes straight to userDictPath.
     */
    private void replaceUserDict(File tempFile, File dictFile) {
        if (dictFile.exists()) {
            dictFile.delete();
        }
        if (!tempFile.renameTo(dictFile)) {
            //重命名失败
            nativeSaveUserDict(userDictPath);
        }
    }

    /**
     * Durations up to 20 ms are returned as the exact number. Longer ones fall into ranges that
     * include their upper bound: 30 gives "20-30", 31 gives "30-40", 500 gives "400-500" and 501
     * gives "500+".
     */
    private String durationBucket(long duration) {
        if (duration <= 20) {
            return "" + duration;
        }
        if (duration <= 30) {
            return "20-30";
        }
        if (duration <= 40) {
            return "30-40";
        }
        if (duration <= 50) {
            return "40-50";
        }
        if (duration <= 75) {
            return "50-75";
        }
        if (duration <= 100) {
            return "75-100";
        }
        if (duration <= 150) {
            return "100-150";
        }
        if (duration <= 200) {
            return "150-200";
        }
        if (duration <= 250) {
            return "200-250";
        }
        if (duration <= 300) {
            return "250-300";
        }
        if (duration <= 350) {
            return "300-350";
        }
        if (duration <= 400) {
            return "350-400";
        }
        if (duration <= 500) {
            return "400-500";
        }
        return "500+";
    }

    @Override
    public void appendText(char[] text) {

    }

    /**
     * Only keyCodes[0] is used, so the array must be non-empty; positions and multiClick are
     * ignored.
     */
    @Override
    public int inputKeys(char[] keyCodes, short[] positions, boolean multiClick) {
        if (isBusy()) {
            return 0;
        }
        String key = String.valueOf(keyCodes[0]);
        // Backspace runs on the calling thread. A failed nativeBack gives -1. Native state -1 or 1
        // gives 0, and any other state prepares results and returns their count.
        if ("\b".equals(key)) {
            if (handleBack()) {
                int state = nativeGetState();
                if (state == -1 || state == 1) {
                    return 0;
                } else {
                    prepareResults();
                    return getResultsCount();
                }
            }
            return -1;
        }
        // Other keys run processKey on AppExecutor through submitAndWait and block until it
        // returns. The boxed Integer is unboxed on return.
        return (Integer) AppExecutor.getInstance().submitAndWait(1, () -> {
            return processKey(key);
        });
    }

    @Override
    public void setMode(int mode) {
        if (isBusy()) {
            return;
        }
        // The mode is passed to native unchanged; no dictLoaded check is made.
        nativeSetKeyboardUpperCase(mode);
    }

    @Override
    public boolean canSelectCandidate(int index) {
        if (!dictLoaded) {
            return false;
        }
        return nativeChoose(index);
    }

    @Override
    public void syncEngine() {

    }

    @Override
    public int searchWithNeighbors(String mainKey, String[] neighborKey, int[] neighborMap) {
        if (!dictLoaded) {
            return 0;
        }
        if (isBusy()) {
            return 0;
        }
        if ("\b".equals(mainKey)) {
            if (handleBack()) {
                int state = nativeGetState();
                if (state == -1 || state == 1) {
                    return 0;
                } else {
                    prepareResults();
                    return getResultsCount();
                }
            }
            return -1;
        }
        return (Integer) AppExecutor.getInstance().submitAndWait(1, () -> {
            return processKeys(mainKey, neighborKey, neighborMap);
        });
    }

    @Override
    public int scoreOf(int i) {
        return i;
    }

    @Override
    public boolean isSearching() {
        if (!dictLoaded) {
            return false;
        }
        return !isBusy();
    }


    /**
     * The dictionary id is passed to native as a string. Words are lowercased and trimmed, and
     * empty ones are skipped.
     */
    @Override
    public List<String> getCustomWords(int dictId) {
        List<String> candidates = new ArrayList<>();
        String ime = "" + dictId;
        // The count comes first, then indices 0..len-1 are read with nativeGetMoreDictWord, which
        // takes no dictionary id.
        int len = nativeGetMoreDictWords(ime);
        for (int i = 0; i < len; i++) {
            String word = nativeGetMoreDictWord(i);
            if (!TextUtils.isEmpty(word)) {
                candidates.add(word.toLowerCase().trim());
            }
        }
        return candidates;
    }

    /**
     * In T9 mode, neighbors come from codeMap with penalty 0. Otherwise keyCodes[0] is the main
     * key, and keyCodes[1..] are kept only if nativeIsCodeValid accepts them, each with penalty 15.
     * For example, keyCodes {'a','s','q','z'} with 'z' invalid gives main "a", neighbors ["s","q"],
     * scores [15,15].
     */
    @Override
    public int processLineKeys(String firstCode, char[] keyCodes, short[] weights, int mode) {
        if (isBusy()) {
            return 0;
        }
        boolean processed = false;
        // In T9 mode, keyCodes and weights are ignored, and a firstCode with no codeMap entry is
        // processed with empty neighbour arrays.
        if (T9Manager.getInstance().isT9Enabled()) {
            char[] keys = this.codeMap.get(firstCode);
            if (keys == null) {
                processed = nativeSlideProcess(firstCode, new String[0], new int[0]);
            } else {
                int len = keys.length;
                String[] array = new String[len];

                for (int j = 0; j < keys.length; j++) {
                    array[j] = String.valueOf(keys[j]);
                }

                int[] scores = new int[keys.length];
                Arrays.fill(scores, 0);
                processed = nativeSlideProcess(firstCode, array, scores);
            }
        } else {
            // The neighbour count is keyCodes.length minus one, floored at zero, so index 0 is
            // never a neighbour of itself.
            int count = keyCodes.length - 1 < 0 ? 0 : keyCodes.length - 1;
            String[] keys = new String[count];
            List<String> keyTmp = new ArrayList();
            for (int j = 1; j <= count; j++) {
                String key = String.valueOf(keyCodes[j]);
                if (nativeIsCodeValid(key)) {
                    keyTmp.add(key);
                }
            }
            int[] scores = new int[keyTmp.size()];
            Arrays.fill(scores, 15);
            String[] array = new String[keyTmp.size()];

            for (int j = 0; j < keyTmp.size(); j++) {
                array[j] = keyTmp.get(j);
            }
            processed = nativeSlideProcess(String.valueOf(keyCodes[0]), array, scores);
        }
        // Results are returned only when mode is 3 or 4. Any other value returns 0, even after a
        // successful slide process.
        if (processed && (mode == 3 || mode == 4) && nativePrepareSlideResults()) {
            return nativeGetResultsCount();
        } else {
            return 0;
        }
    }


    @Override
    public int getCandidateLimit() {
        return 0;
    }

    @Override
    public void notifyResourcesLoaded() {
        AppExecutor.getInstance().execute(() -> postResourceLoadEvent());
    }

    private static void postResourceLoadEvent() {
        EventBus.getDefault().post(new ResourceLoadEvent());
    }

    @Override
    public void setCodes(short key, char[] neighbors) {
        this.codeMap.put(String.valueOf((char) key), neighbors);
    }

    @Override
    public int getLanguageId() {
        if ("latin".equals(language)) {
            return 5;
        } else if ("russian".equals(language)) {
            return 6;
        } else if ("english".equals(language)) {
            return 22;
        } else if ("kzlatin2".equals(language)) {
            return 23;
        } else if ("global_turkey".equals(language)) {
            return 18;
        } else if ("global_arabic".equals(language)) {
            return 16;
        } else if ("french".equals(language)) {
            return 24;
        } else if ("global_persian".equals(language)) {
            return 21;
        } else if ("global_russian".equals(language)) {
            return 6;
        } else if ("global_spanish".equals(language)) {
            return 25;
        } else if ("global_italy".equals(language)) {
            return 26;
        } else if ("global_german".equals(language)) {
            return 27;
        } else if ("global_azerbaijan".equals(language)) {
            return 12;
        }
        return 0;

    }

    @Override
    public boolean isNumeric() {
        if (isBusy()) {
            return false;
        }
        if (SlideStatus.isSliding) {
            LogUtils.debug(TAG, "isSlidingStatus true");
            return false;
        }
        if (dictLoaded) {
            int state = nativeGetState();
            if (state == -1 || state == 1) {
                LogUtils.debug(TAG, "isInputInFST NoKey");
                // 还没输入的时候是不允许触发数字候选显示的
                return false;
            }
        }
        LogUtils.debug(TAG, "isSlidingStatus false");
        // Without a loaded dictionary the state check is skipped and the native answer is returned
        // directly.
        return nativeIsInputWord();
    }

    @Override
    public int getCorrectedFlag(int index) {
        if (isBusy()) {
            return 0;
        }

        // Maps the native boolean for the result at this index to 1 or 0.
        if (nativeIsNthResultCorrected(index)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public String getLastWord() {
        return null;
    }

    @Override
    public String getCurrentWord() {
        return null;
    }

    @Override
    public String getPrediction(int index) {
        return null;
    }

    @Override
    public void stop() {
        nativeInterruptSearching();
    }

    @Override
    public void loadUserDict(Context context) {
        if (!dictLoaded) {
            return;
        }
        try {
            userDictPath = context.getFilesDir().getAbsolutePath() + "/" + language + BIN_EXT;
            String key = language + "checkUserDict";
            // The symbol check runs until "<language>checkUserDict" holds 192, and the marker is
            // written whatever the native check returned.
            if (PreferenceUtils.getInt(BaseApp.instance, key, 0) != 192) {
                nativeCheckAndUpdateUserDictSymbol(userDictPath);
                PreferenceUtils.putInt(BaseApp.instance, key, 192);
            }
            // If an exception is thrown before this assignment, userDictLoaded keeps its earlier
            // value.
            userDictLoaded = nativeLoadUserDict(userDictPath);

        } catch (Exception e) {
            LogUtils.error(TAG, "Failed to load DynamicDict " + e.getMessage());
        }
    }

    private void loadEmojiDict(Context context) {
        // The name is set before the dictLoaded check, so it is available for logging even when
        // loading is skipped.
        emojiDictName = language + ".w2e28.png";
        if (!dictLoaded) {
            return;
        }
        AssetFileDescriptor afd = null;
        try {
            // Only latin, russian and kzlatin2 have an emoji map read from assets; other languages
            // load nothing here.
            if ("latin".equals(language)
                    || "russian".equals(language) || "kzlatin2".equals(language)) {
                afd = context.getAssets().openFd(emojiDictName);
                // Native reads the asset through the package file descriptor, using the asset's
                // start offset and length within that file.
                boolean result = nativeLoadWord2EmojiFd(afd.getParcelFileDescriptor().getFd(),
                        afd.getStartOffset(), afd.getLength());
                LogUtils.debug(TAG, "load Emoji Dict = " + emojiDictName + result);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "Failed to load" + emojiDictName, e);
        } finally {
            // The descriptor is closed in every case, and close errors are ignored.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void pause() {
        if (isBusy()) {
            return;
        }
        nativeDeepClear();
    }

    @Override
    public int commitWord(String value) {
        if (isBusy()) {
            return 0;
        }
        setHistory(value);
        prepareResults();
        return getResultsCount();

    }

    @Override
    public void replaceCodes(short i, char[] chars) {

    }

    @Override
    public void attach(Context context, KeyboardConfig config) {
        // Loading is skipped only when language prediction, slide input and predict-always-on are
        // all off.
        if (!isLanguageEnabled() && !SlideInputManager.getInstance().isSlideEnabled() && !config.isPredictAlwaysOn()) {
            bpeLstmReady = false;
            return;
        }

        // busy is raised before the load is queued. Until refresh() clears it, isBusy() is
        // true and the input methods return early instead of reaching a half-loaded native engine.
        busy = true;
        // initDictionaries runs on the executor thread, so dictLoaded and the other volatile flags
        // are written off the caller's thread.
        Runnable mLoadWorker = () -> {
            initDictionaries(context, config);
        };
        AppExecutor.getInstance().execute(mLoadWorker);
    }

    @Override
    public void setUnderline(boolean force) {
        if (!dictLoaded) {
            return;
        }
        nativeSetForceOrigin(force);
    }

    @Override
    public String getComposing() {
        return nativeGetValidCodes();
    }

    @Override
    public void refresh() {
        AppExecutor.getInstance().execute(() -> {
            clearBusy();
        });
    }

    @Override
    public void setImeCode(int imeCode, int source) {
        if (!isLanguageEnabled()) {
            return;
        }

        if (ConvertDictUtils.getInstance().isConverting()) {
            return;
        }

        // The arguments are swapped into loadCustomDict's (source, imeCode) order. loadCustomDict
        // checks dictLoaded again when the scheduled task runs.
        AppExecutor.getInstance().schedule(() -> {
            loadCustomDict(source, imeCode);
        });
    }

    @Override
    public boolean isBusy() {
        return busy;
    }


    @Override
    public boolean isLanguageLoaded(String lang) {
        if ("english".equals(lang)) {
            return englishLoaded;
        }
        if ("russian".equals(lang)) {
            return russianLoaded;
        }
        if ("latin".equals(lang)) {
            return latinLoaded;
        }
        if ("kzlatin2".equals(lang)) {
            return kzlatin2Loaded;
        }
        return defaultLoaded;
    }

    @Override
    public boolean isAutoCorrect() {
        return false;
    }

    @Override
    public int searchNeighbors(String mainKey, String[] neighborKeys, int[] penalties) {
        if (!dictLoaded) {
            return INVALID_VALUE;
        }
        if (isBusy()) {
            return INVALID_VALUE;
        }
        nativeProcess(mainKey, neighborKeys, penalties);
        return 0;
    }

    @Override
    public boolean matchLayout(char[] chars, short[] i, double[] d) {
        return false;
    }

    @Override
    public boolean matchKeys(String[] keys, int[] rows, double[] cols) {
        Runnable runnable = () -> {
            nativeSetKeyboardPoints(keys, rows, cols);
        };
        AppExecutor.getInstance().execute(runnable);
        return false;
    }

    private void clearBusy() {
        busy = false;
    }

    @Override
    public boolean hasCorrection() {
        return false;
    }

    @Override
    public int getCandidateTotal() {
        return -1;
    }

    @Override
    public int getMaxCandidates() {
        return 0;
    }

    private void onDictsLoaded(Context context, boolean bpe, long usedTime) {
    }

    /**
     * Only arabic, latin and persianios reach the model load; every other language clears
     * bpeLstmReady.
     */
    private void loadBpeModels(Context context) {
        if (language.equals("arabic") || language.equals("latin")
                || language.equals("persianios")) {
            String baseDir = BaseApp.instance.getFilesDir().getAbsolutePath() + "/";
            String modelPath = baseDir + "model.bin";
            File model = new File(modelPath);
            // model.bin is only checked for existence. The LSTM itself is loaded from embed.bin
            // and softMax.bin below.
            if (!model.exists()) {
                bpeLstmReady = false;
                return;
            }

            // 模型文件存在，进入bpe模型加载流程
            String embedPath = baseDir + "embed.bin";
            String softmaxPath = baseDir + "softMax.bin";
            String bpePath = baseDir + "bpe_weights.bin";
            String idTablePath = baseDir + "id_table.bin";
            String bpeModel = baseDir + "bpe.model";

            File embedFile = new File(embedPath);
            File softmaxFile = new File(softmaxPath);
            File bpeFile = new File(bpePath);
            File idTableFile = new File(idTablePath);
            File bpeModelFile = new File(bpeModel);

            if (!embedFile.exists() || !softmaxFile.exists() || !bpeFile.exists()
                    || !idTableFile.exists() || !bpeModelFile.exists()) {
                bpeLstmReady = false;
                return;
            }

            // A native return of 0 means success. All three loads run even when an earlier one
            // fails.
            int loadModelResult = nativeLoadLSTMModel(embedPath, softmaxPath);
            boolean modelResult = loadModelResult == 0;
            LogUtils.debug("BPETEST", "nativeLoadLSTMModel = " + modelResult);

            boolean bpeResult = nativeLoadBPEModel(bpeModel);
            LogUtils.debug("BPETEST", "nativeLoadBPEModel = " + bpeResult);

            boolean candidateResult = nativeLoadLSTMCandidateResources(idTablePath, bpePath);
            LogUtils.debug("BPETEST", "nativeLoadLSTMCandidateResources = " + candidateResult);
            EventReporter reporter = new EventReporter(BaseApp.instance).event("BPEEngineLoad")
                    .param("lstmModel", "" + modelResult)
                    .param("bpemodel", "" + bpeResult)
                    .param("lstmCandidate", "" + candidateResult);

            // Failure details are attached only the first time, because the preference flag is set
            // after that. For example, a second LSTM failure reports lstmModel=false without
            // lstmFailUser.
            if (!modelResult && !PreferenceUtils.getBoolean(BaseApp.instance, "LSTM_MODEL_RESULT", false)) {
                reporter.param("lstmFailUser", "" + loadModelResult);
                PreferenceUtils.putBoolean(BaseApp.instance, "LSTM_MODEL_RESULT", true);
            }
            if (!bpeResult && !PreferenceUtils.getBoolean(BaseApp.instance, "BPE_MODEL_RESULT", false)) {
                reporter.param("bpeFailUser", "fail");
                PreferenceUtils.putBoolean(BaseApp.instance, "BPE_MODEL_RESULT", true);
            }
            reporter.report();

            // Ready only when all three loads succeeded.
            bpeLstmReady = modelResult && bpeResult && candidateResult;
        } else {
            bpeLstmReady = false;
        }
    }

    private void onResourcesReady(Context context) {

    }

    private long elapsedSince(long startTime) {
        return System.currentTimeMillis() - startTime;
    }

    @Override
    public void loadMainDict(Context context, KeyboardConfig config) {
        LocalDicts.LocalDictRegistry registry = LocalDicts.registry;
        // A registry entry takes priority. Only the main dictionary is loaded from its path, with
        // no n-gram file, a toast and no MainDictLoad event.
        if (registry.hasLocalDict(language)) {
            String name = registry.getDictPath(language);
            dictLoaded = nativeLoadDict(name);
            ToastUtils.show(BaseApp.instance, "加载本地词库" + language);
            LogUtils.debug("NewEngine", "Load local Dict " + dictLoaded);
        } else {
            boolean custom = false;
            // A null config means bundled assets are used.
            if (config != null) {
                custom = config.isDownloadable();
            }
            AssetFileDescriptor bin = null;
            AssetFileDescriptor binGram = null;
            try {
                if (custom) {
                    if (config.isAvailable()) {
                        // Any pending downloaded update is moved into place before the paths are
                        // resolved.
                        deleteStaleUpdate(config.getDictionary());
                        String dir = StorageUtils.getDictFilePath(context, config.getDictionary() + IMAGE_EXT);
                        String dirGram = StorageUtils.getDictFilePath(context, config.getDictionary() + GRAM_SUFFIX + IMAGE_EXT);
                        File fGram = new File(dirGram);
                        // Both files must exist, for example "spanish.png" and "spanish_gram.png"
                        // for dictionary "spanish". If the gram file is missing, the main file is
                        // deleted and the config is marked unavailable.
                        if (fGram.exists()) {
                            boolean result = nativeLoadDict(dir);
                            boolean resultNgram = nativeLoadNgramDict(dirGram);
                            dictLoaded = result && resultNgram;
                        } else {
                            // 异常情况直接干掉已经有的文件
                            File fDict = new File(dir);
                            if (fDict.exists()) {
                                fDict.delete();
                            }
                            config.setAvailable(false);
                            dictLoaded = false;
                        }
                    } else {
                        dictLoaded = false;
                    }
                    // A failed downloadable load refreshes the keyboard's download status. On
                    // success applyCorrectFlag runs here and again in the shared block below.
                    if (!dictLoaded) {
                        GlobalKeyboards.INSTANCE.refreshDownloadStatus(config);
                    } else {
                        applyCorrectFlag();
                    }
                } else {
                    // The index path is filesDir/<language>.index. It is handed to native before
                    // the dictionary load, through nativeSetDictIndexFileName.
                    String path = BaseApp.instance.getFilesDir().getAbsolutePath() + "/" + language + ".index";
                    File file = new File(path);
                    if (needsIndexRebuild(language)) {
                        // The marker is written only after a successful delete, so a missing index
                        // file leaves the marker unset and the check repeats on the next load.
                        if (file.exists()) {
                            if (file.delete()) {
                                String key = language + "_Index";
                                PreferenceUtils.putInt(key, 192);
                            }
                        }
                    }
                    nativeSetDictIndexFileName(path);
                    // The assets are named "<language>.png" and "<language>_gram.png", for example
                    // english.png and english_gram.png. A missing asset makes openFd throw, which
                    // leads to the catch block.
                    bin = context.getAssets().openFd(language + IMAGE_EXT);
                    boolean result = nativeLoadDictFd(bin.getParcelFileDescriptor().getFd(), bin.getStartOffset(), bin.getLength());
                    recordDictLength(language, bin.getLength());
                    binGram = context.getAssets().openFd(language + GRAM_SUFFIX + IMAGE_EXT);
                    boolean resultNgram = nativeLoadNgramDictFd(binGram.getParcelFileDescriptor().getFd(), binGram.getStartOffset(), binGram.getLength());
                    // The dictionary counts as loaded only when both the main and the n-gram loads
                    // succeed.
                    this.dictLoaded = result && resultNgram;
                }
                if (dictLoaded) {
                    applyCorrectFlag();
                    LogUtils.info(TAG, "Load resources successfully!");
                } else {
                    LogUtils.error(TAG, "Failed to load resources");
                }
                new EventReporter(context).event("MainDictLoad")
                        .param("result", "" + dictLoaded)
                        .report();
            } catch (Exception e) {
                // Any exception leaves dictLoaded false, and a downloadable config that is still
                // available has its download status refreshed.
                this.dictLoaded = false;
                if (custom) {
                    if (config.isAvailable()) {
                        GlobalKeyboards.INSTANCE.refreshDownloadStatus(config);
                    }
                }
                LogUtils.error(TAG, "Failed to load resources:", e);
            } finally {
                // Both asset descriptors are closed even after a failure, and close errors are
                // ignored.
                if (bin != null) {
                    try {
                        bin.close();
                    } catch (Exception ignored) {
                    }
                }
                if (binGram != null) {
                    try {
                        binGram.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }


    @Override
    public int deleteUserWord(String value) {
        nativeDeleteUserWord(value, "2");
        return 0;

    }

    @Override
    public int addUserWord(String value) {
        // Same fixed id "2"; the return value is always 0.
        nativeAddUserWord(value, "2");
        return 0;

    }

    @Override
    public void applyCorrectFlag() {
        if (!dictLoaded) {
            return;
        }
        if (T9Manager.getInstance().isT9Enabled()) {
            boolean status = PreferenceUtils.getBoolean("IS_T9_TIMEOUT", false);
            int cpuScore = YearClass.get(BaseApp.instance);
            if (cpuScore <= 2013 || status) {
                nativeSetCorrectFlag(0x70, 0x70);
            } else {
                nativeSetCorrectFlag(0x77, 0x77);
            }
        } else {
            nativeSetCorrectFlag(0x77, 0x77);
        }
    }

    @Override
    public void setCustomCode(int column) {

    }

    @Override
    public String getCustomWord(int index) {
        return nativeGetMoreDictWord(index);
    }

    @Override
    public void setPredict(boolean on) {

    }

    @Override
    public void addCodes(short key, char[] neighbors) {
        this.codeMap.put(String.valueOf((char) key), neighbors);
    }

    /**
     * During slide input (isSliding), ASCII digits, Arabic-Indic digits and Extended Arabic-Indic
     * digits are rejected before the native check.
     */
    @Override
    public boolean isKeyValid(int keyCode, boolean isSliding) {
        if (isBusy()) {
            return false;
        }
        //滑动输入时过滤数字
        String key = String.valueOf((char) keyCode);
        if (isSliding) {
            if ("0123456789\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669\u0660\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9\u06f0".contains(key)) {
                return false;
            }
        }
        return nativeIsCodeValid(key);
    }

    /**
     * Runs on the executor for inputKeys. Mapped neighbours get penalty 0. For example, "2" mapped
     * to {'a','b','c'} gives neighbours ["a","b","c"] with scores [0,0,0].
     */
    private Integer processKey(String key) {
        char[] value = this.codeMap.get(key);
        if (value == null) {
            nativeProcess(key, new String[0], new int[0]);
            prepareResults();
            return getResultsCount();
        } else {
            String[] neighborsKey = new String[value.length];
            for (int i = 0; i < value.length; i++) {
                neighborsKey[i] = String.valueOf(value[i]);
            }
            int[] neighborsScore = new int[value.length];
            Arrays.fill(neighborsScore, 0);
            nativeProcess(key, neighborsKey, neighborsScore);
            prepareResults();
            return getResultsCount();
        }
    }

    private Integer processKeys(String firstKey, String[] neighborsKey, int[] neighborsScore) {
        boolean res = nativeProcess(firstKey, neighborsKey, neighborsScore);
        // prepareResults() is evaluated while the message string is built, so removing this log
        // line would also drop the result preparation.
        LogUtils.debug(TAG, "process, prepare Result = " + res + "; " + prepareResults());
        return getResultsCount();
    }

    @Override
    public int getState() {
        if (isBusy()) {
            return -1;
        }
        if (!dictLoaded) {
            return -1;
        }
        int state = nativeGetState();
        switch (state) {
            case 1:
                return 2;
            case 0:
            case 2:
                return 1;
            case -1:
            default:
                return 0;
        }
    }

    @Override
    public boolean isEmojiAt(int index) {
        if (isBusy()) {
            return false;
        }
        // Returns false while busy; otherwise it asks native whether the result at this index is
        // an emoji.
        return nativeIsNthResultEmoji(index);
    }

    @Override
    public boolean hasNoCandidates() {
        return false;
    }

    @Override
    public String getCandidateText(int index) {
        // Returns an empty string while busy, so callers never read results during a load or
        // release.
        if (isBusy()) {
            return "";
        }
        return nativeGetResult(index);
    }

    @Override
    public int chooseCandidate(int position) {
        // The timer starts before the guards. The measured time covers nativeChoose and
        // nativePrepareResults.
        long beginProcessTime = System.currentTimeMillis();
        if (isBusy()) {
            return 0;
        }
        if (!dictLoaded) {
            return 0;
        }
        boolean res = nativeChoose(position);
        if (res) {
            nativePrepareResults();
            long processTime = System.currentTimeMillis() - beginProcessTime;
            // 选词耗时过长时关闭LSTM
            if (processTime > 220) {
                nativeSetLstmOn(false);
                bpeLstmReady = false;
            }
            return getResultsCount();
        }
        return 0;
    }

    @Override
    public int addCustomWordFromCandidate(int position, int source) {
        // The candidate position is passed as native's first argument. Results are prepared and
        // counted whether or not the add succeeded, and busy is not checked.
        boolean result = nativeAddCustomWordFromCandidate(position, "" + source);
        LogUtils.debug(TAG, "nativeAddCustomWordFromCandidate" + result);
        prepareResults();
        return getResultsCount();

    }

    @Override
    public void setSearchMode(int searchMode) {

    }

    @Override
    public int inputKeysNext(char[] keyCodes, short[] positions, boolean multiClick) {
        if (isBusy()) {
            return 0;
        }
        String key = String.valueOf(keyCodes[0]);
        char[] value;
        value = this.codeMap.get(key);

        if (value == null) {
            nativeProcess(key, new String[0], new int[0]);
            return 0;
        } else {
            String[] neighborsKey = new String[value.length];
            for (int j = 0; j < value.length; j++) {
                neighborsKey[j] = String.valueOf(value[j]);
            }
            int[] neighborsScore = new int[value.length];
            Arrays.fill(neighborsScore, 0);
            nativeProcess(key, neighborsKey, neighborsScore);
            return 0;
        }
    }


    @Override
    public void destroy() {
        if (!dictLoaded) {
            return;
        }
        busy = true;
        Runnable runnable = () -> {
            releaseEngine();
        };
        AppExecutor.getInstance().schedule(runnable);
    }

    @Override
    public String getCorrection(int index) {
        // Reads the native correction string at this index with no busy or dictLoaded check.
        return nativeGetResultCorrection(index);
    }

    @Override
    public int[] getCorrectionMarks() {
        if (isBusy()) {
            return new int[0];
        }
        // Only result 1, the second entry, is inspected.
        String code = getCorrection(1);
        if (TextUtils.isEmpty(code)) {
            return new int[0];
        }
        // Each character of the correction string becomes one bit value: '*' 1, '+' 2, '-' 4, '<'
        // or '>' 8, '!' 16, '_' 32, '|' 64, anything else 0. For example, "a*b" gives [0,1,0].
        int[] scores = new int[code.length()];
        for (int j = 0; j < code.length(); j++) {
            String c = String.valueOf(code.charAt(j));
            switch (c) {
                case "*":
                    scores[j] = 1;
                    break;
                case "+":
                    scores[j] = 2;
                    break;
                case "-":
                    scores[j] = 4;
                    break;
                case "<":
                case ">":
                    scores[j] = 8;
                    break;
                case "!":
                    scores[j] = 16;
                    break;
                case "_":
                    scores[j] = 32;
                    break;
                case "|":
                    scores[j] = 64;
                    break;
                default:
                    scores[j] = 0;
                    break;
            }
        }
        return scores;
    }

    @Override
    public boolean isComposing() {
        // Depends only on busy, not on dictLoaded.
        return !isBusy();
    }

    @Override
    public char[] getKeyChars() {
        return new char[0];
    }

    @Override
    public void saveCustomDict(String path, int source) {
        if (ConvertDictUtils.getInstance().isConverting()) {
            return;
        }
        boolean result = nativeSaveMoreDict(path, "" + source);
        LogUtils.debug(TAG, "nativeSaveMoreDict" + result);
    }

    /**
     * Saving must happen before dictLoaded is cleared, because saveUserDict() returns at once when
     * dictLoaded is false. After release, busy stays true until refresh() clears it.
     */
    private void releaseEngine() {
        if (!dictLoaded) {
            return;
        }
        saveUserDict();
        // The per-language flag is cleared before the native reset, using whatever language is
        // current when the task runs.
        setLanguageLoaded(false);
        nativeReset();
        dictLoaded = false;
    }

    @Override
    public int getUserWordCount() {

        return nativeGetMoreDictWords("2");
    }

    private boolean handleBack() {
        return nativeBack();
    }

    @Override
    public void reset() {
        if (isBusy()) {
            return;
        }
        nativeClear();
    }

    @Override
    public void onEnter() {
        if (isBusy()) {
            return;
        }
        nativeClearHistory();
    }

    @Override
    public void setHistory(String history) {
        if (!dictLoaded) {
            return;
        }
        nativeAddHistory(history);
    }
}
