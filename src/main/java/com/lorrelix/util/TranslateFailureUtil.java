/*
 * Keeps translate items that failed as a JSON list in <root>/trans/tfail. The root is the cache,
 * files or external cache directory, whichever is found first. saveFailedItems appends a batch on
 * an I/O thread by reading the whole list, adding to it and rewriting the file. loadFailedItems
 * reads the list back, deleteFailFile removes it, and getFailFilePath gives the location as a
 * string.
 */
package com.lorrelix.util;

import com.google.gson.reflect.TypeToken;
import com.lorrelix.api.model.TranslateItem;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.IoUtils;
import com.lorrelix.baselibrary.utils.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

public class TranslateFailureUtil {
    /**
     * Returns at once. The work runs on Schedulers.io(), so saves started close together are not
     * ordered against each other. Any exception while reading, parsing or writing goes to onError.
     */
    public static void saveFailedItems(List<TranslateItem> items) {
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        FileReader fileReader = null;
                        BufferedSink sink = null;
                        File file = null;
                        try {
                            file = getFailFile();
                            if (file == null) {
                                return;
                            }
                            List<TranslateItem> list;
                            if (!file.exists()) {
                                // A new file starts from an empty list, so the first save writes
                                // just the given items.
                                file.createNewFile();
                                list = new ArrayList<>();
                            } else {
                                fileReader = new FileReader(file);
                                Type typeToken = new TypeToken<List<TranslateItem>>() {
                                }.getType();
                                list = JsonUtils.getGson().fromJson(fileReader, typeToken);
                            }
                            list.addAll(items);
                            String jsonStr = JsonUtils.getGson().toJson(list);
                            // Okio.sink(File) truncates, so the file ends up holding the whole
                            // merged list. For example, 3 stored items plus 2 new ones are
                            // rewritten as 5.
                            sink = Okio.buffer(Okio.sink(file));
                            sink.writeString(jsonStr, Charset.forName("utf-8"));
                            sink.flush();
                        } catch (Exception e) {
                            onError(e);
                        } finally {
                            IoUtils.close(fileReader);
                            IoUtils.close(sink);
                        }
                    }
                });
    }

    /**
     * Returns true when there is no directory or no file, and false only when an existing file
     * can't be deleted.
     */
    public static boolean deleteFailFile() {
        File file = getFailFile();
        if (file == null) {
            return true;
        }
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Creates the trans folder if needed but not the tfail file, and returns null only when all
     * three roots are null.
     */
    public static File getFailFile() {
        File rootFile = BaseApp.instance.getCacheDir();
        if (rootFile == null) {
            rootFile = BaseApp.instance.getFilesDir();
            if (rootFile == null) {
                rootFile = BaseApp.instance.getExternalCacheDir();
            }
        }
        if (rootFile == null) {
            LogUtils.log("TranslateReportUtil", "can't get file dir.");
            return null;
        }
        File dirFile = new File(rootFile, "trans");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return new File(dirFile, "tfail");
    }

    public static String getFailFilePath() {
        File file = getFailFile();
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            // Empty string when no storage directory is found.
            return "";
        }
    }

    /**
     * Returns null when no directory exists, when the file is missing or when its JSON can't be
     * parsed.
     */
    public static List<TranslateItem> loadFailedItems() {
        File file = getFailFile();
        if (file == null) {
            return null;
        }
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            Type typeToken = new TypeToken<List<TranslateItem>>() {
            }.getType();
            return JsonUtils.getGson().fromJson(fileReader, typeToken);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.close(fileReader);
        }
    }
}
