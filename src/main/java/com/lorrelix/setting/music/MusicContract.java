/*
 * Defines both sides of the keyboard sound settings screen. The presenter loads the sound list and
 * installs a chosen sound; the view receives the list, the loading state, errors and per-position
 * download results.
 */
package com.lorrelix.setting.music;

import com.lorrelix.api.model.VovInfo;

import java.util.List;

public class MusicContract {

    public interface Presenter {

        void selectMusic(int position, VovInfo info);

        void loadMusicList(boolean offline);

        void onDestroy();

    }

    public interface View {

         void showMusicList(List<VovInfo> musicList);

        void onDownloadSucceeded(int position, VovInfo vovInfo);

        void showLoading(boolean loading);

        void showError(String error);

        void onDownloadFailed(int position, String error);
    }

}
