/*
 * Groups the view, presenter and data-source interfaces of an emoji list screen. The presenter
 * takes user actions such as selection, loading, refresh and deletion; the data source returns
 * RxJava observables of downloads and emoji bases; and the view receives the list, progress,
 * errors, titles and per-emoji state.
 */
package com.lorrelix.fragment.emoji;

import android.content.Context;
import android.view.emojicon.bean.EmojiBase;
import android.view.emojicon.bean.EmojiInfo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

public class EmojiContract {

    public interface EmojiView {
        Context getContext();
        void updateEmojiState(EmojiInfo emoji, boolean isActive);
        void showEmojiList(List<EmojiInfo> emojis);
        void showErrorMessage(String message);
        void showProgress(int progress);
        void hideLoading();
        void refreshView();
        void showEmptyView();
        void showTitle(String title);
        void showToast(String string);
    }

    public interface EmojiPresenter {
        void onEmojiSelected(EmojiInfo emoji);
        void loadEmojis();
        void refresh();
        void deleteEmoji(EmojiInfo emoji);
        void onDestroy();
    }

    public interface EmojiDataSource {
        /**
         * Both downloads return the raw response body as an Observable and also receive the view.
         */
        Observable<ResponseBody> download(EmojiInfo emojiInfo, EmojiView view);
        Observable<ResponseBody> downloadPreview(EmojiInfo emojiInfo, EmojiView view);
        Observable<EmojiBase> getEmojiBases();
    }
}
