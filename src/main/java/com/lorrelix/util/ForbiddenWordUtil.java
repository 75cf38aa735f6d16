/*
 * Keeps a list of forbidden-word records and some per-tag counters in local storage. The words are
 * stored as one JSON list in a file under a "forbidden" folder of the cache directory, falling
 * back to the files directory and then the external cache directory. saveForbiddenWord appends to
 * that file off the main thread, loadForbiddenWords reads it back and deleteForbiddenFile removes
 * it. The counters live in preferences keyed by tag and are raised on an I/O thread. The remaining
 * helpers build file names and paths in the same ime<n>type<m> scheme, and the shared mode chooses
 * which names apply.
 */
package com.lorrelix.util;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.lorrelix.api.model.ForbiddenWord;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.IoUtils;
import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import app.state.SharedState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;

public class ForbiddenWordUtil {
    /**
     * Added to a cache file name only when isNewBin is true, matching the names getFileNames
     * returns for isNewBin true.
     */
    private static final String FILE_SUFFIX = ".2bin";
    /**
     * These fill the ime and type parts of the forbidden-word file's name, giving
     * ime1001type1001.2bin.
     */
    private static final int FORBIDDEN_IME_ID = 1001;
    private static final int FORBIDDEN_IME_TYPE = 1001;

    /**
     * The new count goes to a BaseObserver and the caller gets nothing back; getCount reads it
     * later.
     */
    public static void increaseCountAsync(String wordTag) {
        Observable.create(emitter -> increaseCount(wordTag, emitter))
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<>());
    }

    /**
     * Static synchronized, so two concurrent increments cannot both read the old value: a stored 3
     * becomes 4 and 4 is emitted. A tag never counted reads as 0, so its first call stores 1.
     */
    private static synchronized void increaseCount(String wordTag, ObservableEmitter emitter) throws Exception {
        try {
            int count = PreferenceUtils.getInt(BaseApp.instance, wordTag, 0);
            PreferenceUtils.putInt(BaseApp.instance, wordTag, count + 1);
            emitter.onNext(count + 1);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
    /**
     * Appends one record by reading the whole list, adding to it and rewriting the file. Nothing
     * is deduplicated, so saving the same word twice keeps two entries. Failures are only logged.
     * Saves run one at a time on one thread, so none reads the list while another writes it.
     */
    public static void saveForbiddenWord(String word, String language, String type) {

        Observable.just(word)
                .subscribeOn(Schedulers.single())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        FileReader fileReader = null;
                        BufferedSink sink = null;
                        File file = null;
                        try {

                            // The fixed ids send every save to ime1001type1001.2bin. A null file
                            // means no storage directory was found, and the word is dropped.
                            file = getCacheFile(FORBIDDEN_IME_ID, FORBIDDEN_IME_TYPE, true);
                            if (file == null) {
                                return;
                            }
                            List<ForbiddenWord> list;
                            if (!file.exists()) {
                                // A fresh file starts an empty list, which the write below fills.
                                file.createNewFile();
                                list = new ArrayList<>();
                            } else {
                                fileReader = new FileReader(file);
                                Type typeToken = new TypeToken<List<ForbiddenWord>>() {
                                }.getType();
                                list = JsonUtils.getGson().fromJson(fileReader, typeToken);
                                // An empty file, left by an interrupted write, holds no list.
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                            }

                            ForbiddenWord forbiddenWord = new ForbiddenWord();
                            forbiddenWord.word = word;
                            forbiddenWord.language = language;
                            forbiddenWord.type = type;
                            list.add(forbiddenWord);

                            String jsonStr = JsonUtils.getGson().toJson(list);

                            // Okio.sink(File) truncates, so the file is replaced by the whole list
                            // rather than appended to.
                            sink = okio.Okio.buffer(okio.Okio.sink(file));
                            sink.writeString(jsonStr, Charset.forName("utf-8"));
                            sink.flush();
                        } catch (Exception e) {
                            onError(e);
                        } finally {
                            IoUtils.close(sink);
                            IoUtils.close(fileReader);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log("SuggestionDeleteUtil", e == null ? "save suggestion failed." : e.getMessage());
                    }
                });
    }

    /**
     * Returns true when there is nothing to delete, including when no storage directory is found,
     * and false only when an existing file can't be removed.
     */
    public static boolean deleteForbiddenFile() {
        File file = getCacheFile(FORBIDDEN_IME_ID, FORBIDDEN_IME_TYPE, true);
        if (file == null) {
            return true;
        }
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Builds ime<ime>type<type>, plus .2bin when isNewBin is true, inside <root>/forbidden. For
     * example, (2, 0, true) gives .../forbidden/ime2type0.2bin. It creates the folder as a side
     * effect but never the file, and returns null only when all three roots are null.
     */
    public static File getCacheFile(int ime, int type, boolean isNewBin) {
        String cacheFileName = "ime" + ime + "type" + type;
        if (isNewBin) {
            cacheFileName += FILE_SUFFIX;
        }
        File rootFile = BaseApp.instance.getCacheDir();
        if (rootFile == null) {
            rootFile = BaseApp.instance.getFilesDir();
            if (rootFile == null) {
                rootFile = BaseApp.instance.getExternalCacheDir();
            }
        }
        if (rootFile == null) {
            LogUtils.log("SuggestionDeleteUtil", "can't get file dir.");
            return null;
        }
        File dirFile = new File(rootFile, "forbidden");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return new File(dirFile, cacheFileName);
    }

    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Same as getFilePath with isNewBin true.
     */
    public static String getDefaultFilePath(int ime, int type) {
        return getFilePath(ime, type, true);
    }

    public static String getFilePath(int ime, int type, boolean isNewBin) {
        File file;
        // ime 14 resolves to the ime 16 file, so (14, 1, true) yields
        // .../forbidden/ime16type1.2bin, and the empty string when no directory exists.
        if (ime == 14) {
            ime = 16;
        }
        file = getCacheFile(ime, type, isNewBin);
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Reads the counter raised by increaseCountAsync, which is 0 for a tag never counted. Right
     * after an increaseCountAsync call it may not include that increment yet, because the
     * increment runs on another thread.
     */
    public static int getCount(String tag) {
        return PreferenceUtils.getInt(BaseApp.instance, tag, 0);
    }

    @Nullable
    public static String getForbiddenDir() {
        File rootFile = BaseApp.instance.getCacheDir();
        if (rootFile == null) {
            rootFile = BaseApp.instance.getFilesDir();
            if (rootFile == null) {
                rootFile = BaseApp.instance.getExternalCacheDir();
            }
        }
        return rootFile != null ? (rootFile.getAbsolutePath() + "/forbidden") : null;
    }

    @Nullable
    public static String[] getFileNames(boolean isNewBin) {
        String type = isNewBin ? ".2bin" : "";
        // The mode picks which ime numbers' files apply, each listed with types 0 to 2. Modes 5
        // and 11 share one list, and any mode not listed returns null.
        int mode = SharedState.getMode();
        if (mode == 5 || mode == 11) {
            return new String[]{
                    "ime2type0" + type, "ime2type1" + type, "ime2type2" + type,
                    "ime13type0" + type, "ime13type1" + type, "ime13type2" + type,
                    "ime15type0" + type, "ime15type1" + type, "ime15type2" + type,
                    "ime16type0" + type, "ime16type1" + type, "ime16type2" + type,
            };
        } else if (mode == 4) {
            return new String[]{
                    "ime2type0" + type, "ime2type1" + type, "ime2type2" + type,
                    "ime8type0" + type, "ime8type1" + type, "ime8type2" + type
            };
        } else if (mode == 3) {
            return new String[]{
                    "ime3type0" + type, "ime3type1" + type, "ime3type2" + type,
                    "ime6type0" + type, "ime6type1" + type, "ime6type2" + type,
                    "ime2type0" + type, "ime2type1" + type, "ime2type2" + type,
                    "ime16type0" + type, "ime16type1" + type, "ime16type2" + type,

            };
        } else if (mode == 9) {
            return new String[]{
                    "ime2type0" + type, "ime2type1" + type, "ime2type2" + type,
                    "ime3type0" + type, "ime3type1" + type, "ime3type2" + type,
            };
        } else if (mode == 6) {
            return new String[]{
                    "ime3type0" + type, "ime3type1" + type, "ime3type2" + type,
                    "ime7type0" + type, "ime7type1" + type, "ime7type2" + type,
                    "ime6type0" + type, "ime6type1" + type, "ime6type2" + type,
            };
        }
        return null;
    }

    /**
     * Returns null when there is no directory, when the file is missing (FileReader then throws)
     * or when the JSON can't be parsed. Callers must handle null as well as an empty list.
     */
    public static List<ForbiddenWord> loadForbiddenWords() {
        FileReader fileReader = null;
        try {
            File file = getCacheFile(FORBIDDEN_IME_ID, FORBIDDEN_IME_TYPE, true);
            if (file == null) {
                return null;
            }
            fileReader = new FileReader(file);
            Type typeToken = new TypeToken<List<ForbiddenWord>>() {
            }.getType();
            return JsonUtils.getGson().fromJson(fileReader, typeToken);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.close(fileReader);
        }
    }
}
