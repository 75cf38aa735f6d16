/*
 * Singleton that posts translation records in the background. The retry flag tells a fresh batch
 * from the kept failed records. Only a successful retry deletes the failure file, so a fresh
 * batch's success never touches records still waiting.
 */
package com.lorrelix.ime.statistics;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.TranslateItem;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.util.TranslateFailureUtil;

import java.util.List;

import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/** Sends translation records to the server. */
public class TranslateReporter {

    private static final String TRANSLATE_URL = "https://stat-a.example/api/translate_stat";
    private static final TranslateReporter INSTANCE = new TranslateReporter();

    public static TranslateReporter getInstance() {
        return INSTANCE;
    }

    /** retry: the items are the kept failed ones, whose file is deleted once they are sent. */
    public void reportTranslations(boolean retry, List<TranslateItem> items) {
        // Null or empty input sends nothing, so a retry with nothing kept leaves the failure file
        // alone.
        if (items == null || items.isEmpty()) {
            return;
        }
        ApiClient.getService().reportTranslations(TRANSLATE_URL, items)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        // A failed request reaches no onNext, so the failure file stays whether or
                        // not this was a retry.
                        if (retry) {
                            TranslateFailureUtil.deleteFailFile();
                        }
                    }
                });
    }
}
