/*
 * Downloads the current global keyboard's dictionary files one after another and writes each one
 * through a temporary file. Once every file is saved, it asks the keyboard list to recheck the
 * download status. Nothing happens for a keyboard that cannot be downloaded or is already
 * available.
 */
package com.lorrelix.ime.lang;

import com.lorrelix.api.ApiClient;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.util.StorageUtils;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/** Fetches the chosen global keyboard's dictionary files when they are not on the device yet. */
public class GlobalLangDownload {

    private static final String DICT_URL = "https://dict.keyboard-service.example/global/";
    public static final GlobalLangDownload instance = new GlobalLangDownload();

    public void startDownload() {
        KeyboardConfig config = GlobalKeyboards.INSTANCE.getCurrentKeyboardInfo();
        if (!config.isDownloadable() || config.isAvailable()) {
            return;
        }
        String dict = config.getDictionary();
        // The Chinese dictionary needs three fixed files, and any other dictionary d needs d.png
        // and d_gram.png.
        String[] names = "global_chinese".equals(dict)
                ? new String[]{"global_chinese_mapping.bin", "global_chinese_cube.bin", "global_chinese_symbol.bin"}
                : new String[]{dict + ".png", dict + "_gram.png"};
        // concatMap requests the next file only after the previous one is saved. An error ends the
        // chain, so onComplete and the status refresh run only when every file has arrived.
        Observable.fromArray(names)
                .concatMap(name -> ApiClient.getService().download(DICT_URL + name).map(body -> save(body, name)))
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<File>() {
                    @Override
                    public void onComplete() {
                        GlobalKeyboards.INSTANCE.refreshDownloadStatus(config);
                    }
                });
    }

    /** Writes the file whole, so that a broken download leaves no file. */
    private static File save(ResponseBody body, String name) throws IOException {
        File file = new File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, name));
        // The data goes to name.tmp first, and only the finished file is renamed to the final
        // name.
        File temp = new File(file.getPath() + ".tmp");
        try (BufferedSink sink = Okio.buffer(Okio.sink(temp))) {
            sink.writeAll(body.source());
        }
        temp.renameTo(file);
        return file;
    }
}
