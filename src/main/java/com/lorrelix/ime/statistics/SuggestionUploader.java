/*
 * Posts user dictionary changes to statistics endpoints on the I/O scheduler. Removed words go as
 * one batch and added words one at a time. Neither call waits for the result or returns it to the
 * caller.
 */
package com.lorrelix.ime.statistics;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.ForbiddenWord;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.util.ForbiddenWordUtil;

import java.util.List;

import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/** Sends the words the user removed from, or added to, the suggestions to the server. */
public class SuggestionUploader {

    private static final String FORBIDDEN_URL = "https://stat-a.example/api/forbidden_words";
    private static final String SUGGESTION_URL = "https://stat-a.example/api/suggestion";

    /** Uploads the kept words; once the server has them, the kept file is deleted. */
    public static void uploadForbiddenWords(List<ForbiddenWord> words) {
        // A null or empty list sends nothing and leaves the kept file alone.
        if (words == null || words.isEmpty()) {
            return;
        }
        ApiClient.getService().uploadForbiddenWords(FORBIDDEN_URL, words)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        // The file is deleted only after a server response arrives, so a failed
                        // upload leaves it in place.
                        ForbiddenWordUtil.deleteForbiddenFile();
                    }
                });
    }

    /** Sends a word the user added, with the keyboard layout and the dictionary it went to. */
    public static void uploadSuggestion(String word, String layout, String dict) {
        // The arguments go to the service as given, with no check here.
        ApiClient.getService().uploadSuggestion(SUGGESTION_URL, word, layout, dict)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<>());
    }
}
