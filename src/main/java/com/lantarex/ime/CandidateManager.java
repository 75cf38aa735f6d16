/*
 * Wraps one prediction engine and an optional emoji search engine behind a lazily created
 * singleton. It turns single key presses, buffered key sequences, line keys and externally
 * supplied word lists into a candidate count that is reported through CandidateListener. An engine
 * must first be set by switchEngine or attachEngine; until then most methods return a fallback
 * value and the search methods do nothing. Search paths replace candidateCount with the engine's
 * return value and clear the local candidate list, whereas onResultsReceived fills that list and
 * sets the count from its size. getCandidate then serves each position from the local list or from
 * the engine, depending on useLocalCandidates and the engine state.
 */
package com.lantarex.ime;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;


import androidx.annotation.Nullable;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.area.KeyboardAreaHelper;
import com.lorrelix.ime.enfr.EnFrManager;
import com.lorrelix.ime.t9.T9Manager;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.util.ForbiddenWordUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 候选管理器：封装预测引擎与表情搜索引擎，并通过 {@link CandidateListener} 回调候选结果。
 */
public class CandidateManager {

    /**
     * Slot types 0 to 2. setImeCode and saveCustomDicts configure each of the three.
     */
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;
    public static final int POS_FIRST = 0;
    public static final int POS_SECOND = 1;
    public static final int POS_THIRD = 2;

    /**
     * Prediction switches shared through static fields; loadPredictSettings overwrites five of
     * them from preferences when the singleton is built, and the other three are not set in this
     * class.
     */
    public static boolean enPredictOpen = true;
    public static boolean extraPredictOpen = true;
    public static boolean secondaryPredictOpen = true;
    public static boolean latinPredictOpen = true;
    public static boolean russianPredictOpen = true;
    public static boolean cyrillPredictOpen = true;
    public static boolean fallbackPredictOpen = true;
    public static boolean globalPredictOpen = true;

    private Context appContext;
    /**
     * The key, result and commit handlers do nothing while this is null, even with an engine
     * attached.
     */
    private CandidateListener listener;

    /** 当前候选总数 */
    private int candidateCount;
    /** 本地持有的候选词 */
    private List<String> candidates = new ArrayList<>(32);
    /** 逐次累积的首字符，出错时随事件上报 */
    private String typedPrefix = "";
    /**
     * Characters gathered by onInputKey; the next onKeyPressed sends them together with its key as
     * one sequence, and resetAll empties it.
     */
    private StringBuilder inputBuffer = new StringBuilder();
    /** 当前键盘配置是否使用本地候选列表 */
    private boolean useLocalCandidates;
    /** 表情搜索子引擎（按需创建） */
    private EmojiSearchEngine emojiEngine;
    /** 预测引擎 */
    private PredictEngine engine;

    /**
     * Turned on by initEmojiEngine and off by resetEmojiState; while on, onKeyPressed and
     * onKeysSequence record each key's neighbor string in neighborKeyMap for searchEmoji.
     */
    private boolean emojiEnabled = false;
    /** 主键 -> 邻接键串，用于表情搜索 */
    private HashMap<String, String> neighborKeyMap = new HashMap<>();

    /**
     * Built on the first getInstance call; the context passed to later calls is ignored.
     */
    private static CandidateManager instance;

    private CandidateManager(Context context) {
        // Only the application context is kept, because this object lives as long as the static
        // instance.
        this.appContext = context.getApplicationContext();
        // Preferences are read only once, when the singleton is constructed.
        loadPredictSettings();
    }

    public static CandidateManager getInstance(Context context) {
        if (instance == null) {
            instance = new CandidateManager(context);
        }
        return instance;
    }

    /**
     * 获取指定槽位的候选词
     * @param position 位置下标
     * @return 候选词，越界或无引擎时返回 null
     */
    public String getCandidate(int position) {
        // Bounds come from candidateCount, not from the list size, so a zero or negative count
        // from the engine makes every position return null.
        if (position < 0 || position >= candidateCount || engine == null) {
            return null;
        }
        // The local list is used only outside the predicting state and only for positions it
        // actually holds; with a count of 5 and a list of 3, position 4 is read from the engine
        // instead.
        if (useLocalCandidates && !isPredictingState() && position < candidates.size()) {
            return candidates.get(position);
        }
        return engine.getCandidateText(position);
    }

    public int[] getCorrectionMarks() {
        if (engine != null) {
            return engine.getCorrectionMarks();
        }
        return null;
    }

    public void notifyResourcesLoaded() {
        if (engine == null) {
            return;
        }
        engine.notifyResourcesLoaded();
    }

    public String getComposingText() {
        if (engine != null) {
            return engine.getComposing();
        }
        return "";
    }

    public char[] getKeyChars() {
        if (engine != null) {
            return engine.getKeyChars();
        }
        return null;
    }

    public void setKeyCodes(short positions, char[] keyCodes) {
        if (engine != null) {
            engine.replaceCodes(positions, keyCodes);
        }
    }

    public void setListener(CandidateListener listener) {
        this.listener = listener;
    }

    private boolean hasLocalCandidates() {
        return useLocalCandidates && !candidates.isEmpty();
    }

    private static void beforeEngineLoad() {
    }

    private static void afterEngineLoad() {
    }

    public void setPredictEnabled(boolean enabled) {
        if (engine != null) {
            engine.setPredict(enabled);
        }
    }

    public void updateKeyCodes(short positions, char[] keyCodes) {
        if (engine != null) {
            engine.setCodes(positions, keyCodes);
        }
    }

    private void loadPredictSettings() {
        // A missing key yields true, matching the field defaults.
        enPredictOpen = PreferenceUtils.getBoolean(appContext, "IS_EN_PREDICT_OPEN", true);
        russianPredictOpen = PreferenceUtils.getBoolean(appContext, "IS_RUSSIAN_PREDICT_OPEN", true);
        latinPredictOpen = PreferenceUtils.getBoolean(appContext, "IS_LATIN_PREDICT_OPEN", true);
        cyrillPredictOpen = PreferenceUtils.getBoolean(appContext, "IS_CYRILL_PREDICT_OPEN", true);
        // The global flag is read through the context-free overload and, if the key was never
        // stored, written back so it exists from now on with the value just read.
        globalPredictOpen = PreferenceUtils.getBoolean("IS_GLOBAL_PREDICT_OPEN", true);
        if (!PreferenceUtils.hasKey("IS_GLOBAL_PREDICT_OPEN")) {
            PreferenceUtils.putBoolean("IS_GLOBAL_PREDICT_OPEN", globalPredictOpen);
        }
    }

    public String getInputText() {
        if (engine != null) {
            return engine.getCurrentWord();
        }
        return "";
    }

    public boolean isLanguageLoaded(String language) {
        if (engine != null) {
            return engine.isLanguageLoaded(language);
        }
        return false;
    }

    public void pauseEngine() {
        if (engine != null) {
            engine.pause();
        }
    }

    public void inputChars(char[] chars) {
        if (engine != null) {
            engine.appendText(chars);
        }
    }

    public void setCustomCode(int code) {
        if (engine != null) {
            engine.setCustomCode(code);
        }
    }

    public void attachEngine(PredictEngine engineInstance, KeyboardConfig config) {
        // Destroying first also runs resetAll, so the old engine's candidates and the input buffer
        // never carry over to the new one.
        destroyEngine();
        boolean hasLocalEngine = config.isLocalCandidateEnabled();
        // The local-candidate mode follows the new configuration; updateKeyboardConfig can change
        // it later without replacing the engine.
        this.useLocalCandidates = hasLocalEngine;
        engine = engineInstance;
        engineInstance.attach(appContext, config);
    }

    public void updateKeyboardConfig(KeyboardConfig keyboardConfig) {
        useLocalCandidates = keyboardConfig.isLocalCandidateEnabled();
    }

    public void refreshEngine() {
        if (engine != null) engine.refresh();
    }

    public void commitText(String text, int index) {
        if (engine != null && listener != null) {
            // With a non-empty local list the word is committed by its text, otherwise the engine
            // picks candidate index; either return value becomes the new count.
            int total = hasLocalCandidates() ? engine.commitWord(text) : engine.chooseCandidate(index);
            candidateCount = total;
            // The local list is dropped after a commit, so later getCandidate calls go to the
            // engine until onResultsReceived fills it again.
            candidates.clear();
            listener.onTextCommitted(candidateCount, text);
        }
    }

    /**
     * Replaces any current engine with the one for imeType's keyboard name, then loads its main
     * and user dictionaries, applies the code to all three slots, refreshes it and sets custom
     * code 2.
     */
    public void switchEngine(int imeType) {
        destroyEngine();
        // The two load hooks are queued on AppExecutor around the loading steps that run on the
        // calling thread.
        AppExecutor.getInstance().execute(CandidateManager::beforeEngineLoad);
        engine = Engine.getInstance(KeyboardAreaHelper.getKeyboardName(imeType));
        // The main dictionary gets no keyboard configuration here, unlike attachEngine, which
        // passes one to attach.
        engine.loadMainDict(appContext, null);
        engine.loadUserDict(appContext);
        setImeCode(imeType);
        refreshEngine();
        AppExecutor.getInstance().execute(CandidateManager::afterEngineLoad);
        setCustomCode(2);
    }

    public String getPredictions(int count) {
        if (engine != null) {
            return engine.getPrediction(count);
        }
        return "";
    }

    public boolean hasEngine() {
        return engine != null;
    }

    public void destroyEngine() {
        // Local state is reset through the still-attached engine before that engine is destroyed
        // and dropped.
        resetAll();
        if (engine != null) {
            engine.destroy();
        }
        engine = null;
    }

    public int getMaxCount() {
        if (engine != null) {
            return engine.getMaxCandidates();
        }
        return 100;
    }

    public void setImeCode(int imeCode) {
        if (engine != null) {
            // 13 在 EnFr 开启时按 16 处理
            if (imeCode == 13 && EnFrManager.getInstance().isEnabled()) {
                imeCode = 16;
            }
            // The same code goes to all three slots, TYPE_FIRST to TYPE_THIRD.
            engine.setImeCode(imeCode, 0);
            engine.setImeCode(imeCode, 1);
            engine.setImeCode(imeCode, 2);
        }
    }

    public void saveCustomDicts(int imeCode) {
        if (engine != null) {
            // The same remap as setImeCode, so each slot's dictionary is saved under the code the
            // slots were configured with.
            if (imeCode == 13 && EnFrManager.getInstance().isEnabled()) {
                imeCode = 16;
            }
            // Each slot writes to the default path ForbiddenWordUtil gives for that code and slot.
            engine.saveCustomDict(ForbiddenWordUtil.getDefaultFilePath(imeCode, 0), 0);
            engine.saveCustomDict(ForbiddenWordUtil.getDefaultFilePath(imeCode, 1), 1);
            engine.saveCustomDict(ForbiddenWordUtil.getDefaultFilePath(imeCode, 2), 2);
        }
    }

    public void onActionKey(int keyCode) {
        // 66: 回车键
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            onEnterKey();
        }
    }

    /**
     * Clears engine input, emoji results, the local list, the count and the input buffer; the
     * emoji engine stays open and neighborKeyMap is kept.
     */
    public void resetAll() {
        if (engine != null) {
            engine.reset();
        }
        if (emojiEngine != null) {
            emojiEngine.reset();
        }
        candidates.clear();
        candidateCount = 0;
        clearInputBuffer();
    }

    public void onEnterKey() {
        if (engine != null) {
            engine.onEnter();
        }
    }

    public void setUnderline(boolean enabled) {
        if (engine != null) {
            engine.setUnderline(enabled);
        }
    }

    public boolean matchKeys(String[] keys, int[] positions, double[] distances) {
        if (engine != null) {
            return engine.matchKeys(keys, positions, distances);
        }
        return false;
    }

    @Nullable
    public String getCorrection(int index) {
        if (engine != null) {
            return engine.getCorrection(index);
        }
        return null;
    }

    public boolean hasExtraMode() {
        return false;
    }

    public void setHistory(String history) {
        if (engine != null) {
            engine.setHistory(history);
        }
    }

    public int getEngineState() {
        if (engine != null) {
            return engine.getState();
        }
        return 0;
    }

    public boolean hasNoCandidates() {
        if (engine != null) {
            return engine.hasNoCandidates();
        }
        return false;
    }

    public boolean matchKeysOnLayout(char[] keys, short[] positions, double[] distances) {
        if (engine != null) {
            return engine.matchLayout(keys, positions, distances);
        }
        return false;
    }

    public void onResultsReceived(List<String> results) {
        if (engine != null && listener != null) {
            // Everything is reset first, so the engine check below sees the engine after its
            // reset, and earlier local candidates are discarded.
            resetAll();
            // Only lists with at least two results are filtered; a single result is kept as given.
            if (results.size() > 1 && !engine.hasNoCandidates()) {
                // Words from custom dictionaries 0 and 1 form the set of words to drop; a null
                // list is skipped.
                List<String> firstList = getCustomWords(0);
                List<String> secondList = getCustomWords(1);
                List<String> existing = new ArrayList<>();
                if (firstList != null) {
                    existing.addAll(firstList);
                }
                if (secondList != null) {
                    existing.addAll(secondList);
                }
                if (existing.size() > 0) {
                    // 去掉与引擎已有候选重复的结果，全部重复时保留第一个
                    List<String> filtered = new ArrayList<>();
                    for (int i = 0; i < results.size(); i++) {
                        // Matching and storing both use the lowercased, trimmed word: results
                        // "Hello" and "World " with custom word "hello" leave only "world".
                        String word = results.get(i).toLowerCase().trim();
                        if (!existing.contains(word)) {
                            filtered.add(word);
                        }
                    }
                    if (filtered.isEmpty()) {
                        // If every result was dropped, the first one is restored exactly as
                        // received, without lowercasing or trimming.
                        filtered.add(results.get(0));
                    }
                    // The caller's list is rewritten in place, so it must be mutable when
                    // filtering happens.
                    results.clear();
                    results.addAll(filtered);
                }
            }
            candidates.addAll(results);
            candidateCount = candidates.size();
            // Results from this path always report true as the second argument, whatever
            // useLocalCandidates is.
            listener.onCandidatesUpdated(candidateCount, true);
        }
    }

    public int processLineKeys(int[] code, char[] keys, int mode, List<Character> subKeys) {
        if (engine != null && listener != null) {
            // The first code becomes a one-character string, or an empty string when code is
            // empty.
            String firstCode = code.length > 0 ? String.valueOf((char) code[0]) : "";
            // The key string is expanded by splitKeys and then the sub keys are added with weight
            // 0; keys "ab" with sub key 'x' become "abx" with weights 0, 15, 0.
            Pair<String, short[]> pair = appendSubKeys(KeySplitter.splitKeys(String.valueOf(keys)), subKeys);
            candidateCount = engine.processLineKeys(firstCode, pair.first.toCharArray(), pair.second, mode);
            candidates.clear();
            if (!TextUtils.isEmpty(pair.first) && pair.first.length() > 0) {
                // typedPrefix grows by the first key character on every call until a mode 3 or 4
                // call ends the run.
                typedPrefix = typedPrefix + pair.first.charAt(0);
            }
            if (mode == 3 || mode == 4) {
                listener.onLineKeysProcessed(candidateCount);
                // A result of -2 in those modes is reported as an event carrying the characters
                // collected during the run.
                if (candidateCount == -2) {
                    new EventReporter(BaseApp.appContext).setEvent("vov_error").addParam("lineProcessKey", typedPrefix).report();
                }
                // The prefix is emptied after each mode 3 or 4 call, whether or not an event was
                // sent.
                typedPrefix = "";
            }
        }
        // Without an engine or listener this returns the count left by the previous operation.
        return candidateCount;
    }

    public void onKeyPressed(String key, @Nullable String neighborKeys) {
        if (engine == null || listener == null) {
            return;
        }
        // An empty buffer means a single key search; otherwise the buffered characters and this
        // key are searched as one sequence.
        if (inputBuffer.length() == 0) {
            if (neighborKeys == null) {
                // Without neighbors the engine gets empty arrays rather than null.
                candidateCount = engine.searchWithNeighbors(key, new String[0], new int[0]);
            } else {
                // Neighbor strings are remembered only while emoji search is on, for later use by
                // searchEmoji.
                if (emojiEnabled) {
                    neighborKeyMap.put(key, neighborKeys);
                }
                Pair<String[], int[]> split = KeySplitter.splitNeighborKeys(key, neighborKeys);
                candidateCount = engine.searchWithNeighbors(key, split.first, split.second);
            }
            // Read before the list is cleared, since hasLocalCandidates would always be false
            // afterwards.
            boolean hasLocal = hasLocalCandidates();
            candidates.clear();
            listener.onCandidatesUpdated(candidateCount, hasLocal);
        } else {
            // Each character becomes its own key with no neighbors: buffer "ab" and key "c" give
            // the keys "a", "b" and "c".
            String joined = inputBuffer.toString() + key;
            clearInputBuffer();
            List<String> keysList = new ArrayList<>();
            for (int i = 0; i < joined.length(); i++) {
                keysList.add(String.valueOf(joined.charAt(i)));
            }
            inputBuffer.setLength(0);
            // onKeysSequence starts with resetAll, which resets the engine before the whole
            // sequence is fed in.
            onKeysSequence(keysList);
        }
    }

    public void inputCode(int code) {
        if (engine != null && listener != null) {
            // One code is sent with a single zero position and multi-click off, and the update
            // reports no local candidates.
            candidateCount = engine.inputKeys(new char[]{(char) code}, new short[1], false);
            candidates.clear();
            listener.onCandidatesUpdated(candidateCount, false);
        }
    }

    public void onKeysSequence(List<String> keys) {
        if (engine != null && listener != null && keys != null) {
            // The whole sequence is replayed from a reset engine, so any earlier input is dropped
            // rather than extended.
            resetAll();
            int size = keys.size();
            int result = 0;
            for (int i = 0; i < size; i++) {
                String key = keys.get(i);
                // The T9 setting is checked for each key, and both branches read the first
                // character, so each entry must have at least one character.
                if (T9Manager.getInstance().isT9Enabled()) {
                    // Every key except the last uses the Next call, and only the last uses
                    // inputKeys; a single key goes straight to inputKeys.
                    result = i == size - 1 ? engine.inputKeys(new char[]{key.charAt(0)}, new short[1], false)
                            : engine.inputKeysNext(new char[]{key.charAt(0)}, new short[1], false);
                } else {
                    // 每项首字符为主键，其余为邻接键
                    String mainKey = String.valueOf(key.charAt(0));
                    // For "abc" the main key is "a" and the neighbors "bc" are split with their
                    // weights by KeySplitter.
                    String neighborKeys = key.substring(1);
                    if (emojiEnabled) {
                        neighborKeyMap.put(mainKey, neighborKeys);
                    }
                    Pair<String[], int[]> split = KeySplitter.splitNeighborKeys(mainKey, neighborKeys);
                    // Same pattern as the T9 branch: searchNeighbors for earlier keys and
                    // searchWithNeighbors for the last.
                    result = i == size - 1 ? engine.searchWithNeighbors(mainKey, split.first, split.second)
                            : engine.searchNeighbors(mainKey, split.first, split.second);
                }
            }
            // Only the last engine call's return becomes the count; an empty list gives 0.
            candidateCount = result;
            candidates.clear();
            listener.onKeysProcessed(candidateCount);
        }
    }

    public void appendKeyCodes(short positions, char[] keyCodes) {
        if (engine != null) {
            engine.addCodes(positions, keyCodes);
        }
    }

    public void deleteUserWord(String word) {
        if (engine != null && !TextUtils.isEmpty(word)) {
            engine.deleteUserWord(word);
        }
    }

    public int getUserWordCount() {
        return engine != null ? engine.getUserWordCount() : 0;
    }

    public List<String> getCustomWords(int dictId) {
        if (engine != null) {
            return engine.getCustomWords(dictId);
        }
        return null;
    }

    public int getLanguageId() {
        return engine != null ? engine.getLanguageId() : -1;
    }

    public String getLastWord() {
        return engine != null ? engine.getLastWord() : "";
    }

    public void setMode(int mode) {
        if (engine != null) {
            engine.setMode(mode);
        }
    }

    public Pair<String, short[]> appendSubKeys(Pair<String, short[]> srcPair, List<Character> subKeys) {
        // An empty sub-key list returns the same pair object, not a copy.
        if (subKeys.isEmpty()) {
            return srcPair;
        }
        int appendCount = subKeys.size();
        String key = srcPair.first;
        // Existing weights are copied first and each appended character gets weight 0, so the
        // weight array grows by exactly the number of appended characters.
        short[] scores = new short[srcPair.second.length + subKeys.size()];
        for (int i = 0; i < srcPair.second.length; i++) {
            scores[i] = srcPair.second[i];
        }
        for (int i = 0; i < appendCount; i++) {
            String subKey = String.valueOf(subKeys.get(i));
            key = key + subKey;
            scores[srcPair.second.length + i] = 0;
        }
        return new Pair<>(key, scores);
    }

    public String getCustomWord(int index) {
        if (engine != null) {
            return engine.getCustomWord(index);
        }
        return "";
    }

    public boolean isBusy() {
        if (engine != null) {
            return engine.isBusy();
        }
        return false;
    }

    public boolean isAutoCorrectOn() {
        if (engine != null) {
            return engine.isAutoCorrect();
        }
        return false;
    }

    public boolean canSelect(int index) {
        // Selection is refused in the predicting state regardless of what the engine would answer.
        if (engine != null && engine.getState() != 2) {
            return engine.canSelectCandidate(index);
        }
        return false;
    }

    public boolean isNumericInput() {
        if (engine != null) {
            return engine.isNumeric();
        }
        return false;
    }

    public void setSearchMode(int mode) {
        if (engine != null) {
            engine.setSearchMode(mode);
        }
    }

    public void resetEmojiState() {
        if (emojiEngine != null) {
            // Unlike resetEmojiSearch, this releases the emoji engine, turns neighbor recording
            // off and forgets every stored neighbor string.
            emojiEngine.release();
        }
        emojiEnabled = false;
        neighborKeyMap.clear();
    }

    public void initEmojiEngine() {
        // The emoji engine is initialised, then opened, and only then is neighbor recording
        // switched on.
        emojiEngine = EmojiSearchEngine.getInstance();
        emojiEngine.init();
        emojiEngine.open();
        emojiEnabled = true;
    }

    public String getEmojiAt(int position) {
        return emojiEngine != null ? emojiEngine.getResult(position) : "";
    }

    public void resetEmojiSearch() {
        if (emojiEngine != null) {
            emojiEngine.reset();
        }
    }

    public void searchEmoji(String key) {
        if (emojiEngine != null) {
            // A key never recorded gives a null neighbor string, which splitNeighborKeys treats as
            // the key alone, giving empty arrays.
            Pair<String[], int[]> split = KeySplitter.splitNeighborKeys(key, neighborKeyMap.get(key));
            emojiEngine.input(key, split.first, split.second);
            emojiEngine.search();
        }
    }

    public int getEmojiCount() {
        return emojiEngine != null ? emojiEngine.getResultCount() : 0;
    }

    public void addUserWord(String word) {
        if (engine != null && !TextUtils.isEmpty(word)) {
            engine.addUserWord(word);
        }
    }

    public void applyCorrectFlag() {
        if (engine != null) {
            engine.applyCorrectFlag();
        }
    }

    public int getLimit() {
        if (engine != null) {
            return engine.getCandidateLimit();
        }
        return -999;
    }

    public void saveUserDict() {
        engine.saveUserDict();
    }

    public void flushEngine() {
        engine.syncEngine();
    }

    public boolean hasPendingInput() {
        if (engine != null) {
            return engine.isSearching();
        }
        return false;
    }

    public int addCustomWordFromCandidate(int position, int type) {
        if (engine != null) {
            return engine.addCustomWordFromCandidate(position, type);
        }
        return 0;
    }

    public boolean isKeyValid(int keyCode) {
        return isKeyValid(keyCode, false);
    }

    public boolean isKeyValid(int keyCode, boolean multiClick) {
        if (engine != null) {
            return engine.isKeyValid(keyCode, multiClick);
        }
        return false;
    }

    public int getCandidateScore(int position) {
        // Uses the same bounds as getCandidate; out-of-range positions or a missing engine give
        // -1.
        if (position >= 0 && position < candidateCount && engine != null) {
            return engine.scoreOf(position);
        }
        return -1;
    }

    public boolean isPredictingState() {
        // 引擎状态 2 为预测状态
        return engine != null && engine.getState() == 2;
    }

    public void onInputKey(String key) {
        // A backspace removes the last buffered character; on an empty buffer it changes nothing.
        if ("\b".equals(key)) {
            if (inputBuffer.length() > 0) {
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            } else {
                inputBuffer.setLength(0);
            }
        } else {
            inputBuffer.append(key);
        }
        if (listener != null) {
            // The listener hears the whole buffer after every key, including after a backspace.
            listener.onComposingChanged(inputBuffer.toString());
        }
    }

    public int getCandidateCount() {
        return candidateCount;
    }

    public void clearInputBuffer() {
        inputBuffer.setLength(0);
    }

    public String getInputBuffer() {
        return inputBuffer.toString();
    }

    public boolean isComposing() {
        return engine != null && engine.isComposing();
    }

    public int getCorrectedFlag(int position) {
        if (engine != null) {
            return engine.getCorrectedFlag(position);
        }
        return -1;
    }

    public boolean usesLocalCandidates() {
        return useLocalCandidates;
    }

    public boolean isEmojiAt(int position) {
        if (engine != null) {
            return engine.isEmojiAt(position);
        }
        return false;
    }

    /**
     * 候选结果回调
     */
    public interface CandidateListener {
        /**
         * Called by onResultsReceived with true, by onKeyPressed with whether local candidates
         * existed before clearing, and by inputCode with false.
         */
        void onCandidatesUpdated(int totalCount, boolean hasLocalEngine);

        /**
         * Called once at the end of onKeysSequence with the last engine result.
         */
        void onKeysProcessed(int resultCount);

        /**
         * Called by commitText with the engine's new total and the committed text.
         */
        void onTextCommitted(int totalCount, String committedText);

        /**
         * Called by onInputKey with the full buffer after each change.
         */
        void onComposingChanged(String composingText);

        /**
         * Called by processLineKeys only for modes 3 and 4.
         */
        void onLineKeysProcessed(int resultCount);
    }

    /**
     * 预测引擎接口。
     */
    public interface PredictEngine {
        /**
         * Used for a lone code and for the last key of a T9 sequence; its return becomes the
         * candidate count.
         */
        int inputKeys(char[] keyCodes, short[] positions, boolean multiClick);

        void appendText(char[] codeArray);

        void stop();

        void setSearchMode(int mode);

        boolean canSelectCandidate(int index);

        void notifyResourcesLoaded();

        /**
         * Used for a single key press and for the last key of a non-T9 sequence; the returned
         * count is what the listener receives.
         */
        int searchWithNeighbors(String primaryKey, String[] neighbors, int[] positions);

        int scoreOf(int index);

        boolean isBusy();

        List<String> getCustomWords(int dictId);

        /**
         * Its result becomes candidateCount; -2 in mode 3 or 4 triggers an error event.
         */
        int processLineKeys(String firstCode, char[] keyCodes, short[] scores, int mode);

        void attach(Context context, KeyboardConfig config);

        int getCandidateLimit();

        void applyCorrectFlag();

        void setCodes(short positions, char[] keyCodes);

        int getLanguageId();

        int getCorrectedFlag(int position);

        void syncEngine();

        void loadUserDict(Context context);

        void pause();

        /**
         * Used by commitText when local candidates exist; chooseCandidate is used otherwise.
         */
        int commitWord(String word);

        void replaceCodes(short positions, char[] keyCodes);

        void setUnderline(boolean visible);

        String getCurrentWord();

        void refresh();

        void setImeCode(int imeCode, int type);

        boolean isNumeric();

        boolean hasCorrection();

        String getCandidateText(int index);

        void setPredict(boolean enabled);

        void addCodes(short positions, char[] keyCodes);

        int getUserWordCount();

        boolean hasNoCandidates();

        void loadMainDict(Context context, KeyboardConfig config);

        int deleteUserWord(String word);

        int addUserWord(String word);

        int chooseCandidate(int index);

        String getLastWord();

        void onEnter();

        boolean isKeyValid(int keyCode, boolean multiClick);

        /**
         * Compared with 2 by isPredictingState and canSelect.
         */
        int getState();

        void setCustomCode(int code);

        boolean isLanguageLoaded(String language);

        /**
         * Fed every key of a non-T9 sequence except the last.
         */
        int searchNeighbors(String primaryKey, String[] neighbors, int[] positions);

        boolean matchLayout(char[] keys, short[] positions, double[] distances);

        int getCandidateTotal();

        String getComposing();

        String getPrediction(int index);

        int[] getCorrectionMarks();

        char[] getKeyChars();

        void saveCustomDict(String path, int type);

        void setMode(int mode);

        void destroy();

        String getCorrection(int index);

        boolean isAutoCorrect();

        String getCustomWord(int index);

        boolean matchKeys(String[] keys, int[] positions, double[] distances);

        void reset();

        boolean isEmojiAt(int index);

        int addCustomWordFromCandidate(int position, int type);


        /**
         * Fed every key of a T9 sequence except the last.
         */
        int inputKeysNext(char[] keyCodes, short[] positions, boolean multiClick);

        boolean isSearching();

        void setHistory(String history);

        boolean isComposing();

        int getMaxCandidates();

        void saveUserDict();
    }
}
