/*
 * Loads the list of keyboard sounds from the server and installs a chosen sound under the app's
 * files/music directory. loadMusicList requests the list on an io thread and reports the loading
 * state, items or an error to the view on the main thread. selectMusic treats an existing
 * files/music/<name> directory as installed. Otherwise it downloads the sound's zip, unpacks it
 * into that directory on an io thread, and reports success or failure with the caller's position.
 * Both requests keep a Disposable, which onDestroy disposes before dropping the view.
 */
package com.lorrelix.setting.music;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.CommonListBean;
import com.lorrelix.api.model.VovInfo;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.cache.CacheObserver;
import com.lorrelix.baselibrary.utils.ZipUtils;

import app.constants.ServerUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import kotlin.io.FilesKt;

import okhttp3.ResponseBody;

public class MusicPresenter implements MusicContract.Presenter {

    private MusicContract.View view;

    private Disposable listDisposable;

    private Disposable downloadDisposable;

    public MusicPresenter(MusicContract.View view) {
        this.view = view;
    }

    @Override
    public void selectMusic(int position, VovInfo vovInfo) {
        String path = BaseApp.instance.getFilesDir() + "/music";
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        // The directory is named after the sound, the same path NativeMusicHelper fills for
        // bundled sounds. Those sounds therefore report success here without a download.
        File voDir = new File(path, vovInfo.name);
        if (voDir.exists()) {
            view.onDownloadSucceeded(position, vovInfo);
            return;
        }
        // The map step runs on the io scheduler, so unzipping happens off the main thread.
        downloadDisposable = ApiClient.get().download(vovInfo.url)
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) {
                        try {
                            String path = BaseApp.instance.getFilesDir() + "/music";
                            File file = new File(path);
                            if(!file.exists()){
                                file.mkdirs();
                            }
                            File voDir = new File(path, vovInfo.name);
                            if (voDir.exists()) {
                                voDir.delete();
                            }
                            // A false result from unzip becomes a failed download without
                            // throwing.
                            if (!ZipUtils.unzip(responseBody.byteStream(), voDir.getAbsolutePath(), true)) {
                                return false;
                            }
                        } catch (Exception e) {
                            // A failed unzip leaves no folder, so the sound is not counted as installed.
                            FilesKt.deleteRecursively(new File(BaseApp.instance.getFilesDir() + "/music", vovInfo.name));
                            return false;
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        try {
                            // Both outcomes pass the original position back, so the view can
                            // update that row.
                            if (success) {
                                view.onDownloadSucceeded(position, vovInfo);
                            } else {
                                view.onDownloadFailed(position, "下载失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or stream errors arrive here rather than in onNext, and they are
                        // reported with the same failure message.
                        if (view != null) {
                            view.onDownloadFailed(position, "下载失败");
                        }
                    }
                });
    }


    @Override
    public void loadMusicList(boolean offline) {
        if (view != null) {
            view.showLoading(true);
        }
        // The request asks for up to 100 entries of one topic, starting at offset 0.
        listDisposable = ApiClient.get().getCommonList(ServerUrls.COMMON_LIST_URL + "/api/list/get/?topic=asia_ime_key_effect&offset=0&limit=100")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CacheObserver<CommonListBean<VovInfo>>(BaseApp.instance, "mGetOnLineMusicsSubscribe") {
                    @Override
                    public void onFailed(Throwable e) {
                        if (view != null) {
                            // With offline set, a failure triggers one more request with offline
                            // cleared. Only that second failure is shown, together with hiding the
                            // loading indicator.
                            if (offline) {
                                loadMusicList(false);
                            } else {
                                view.showError(e != null ? e.getMessage() : "");
                                view.showLoading(false);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(CommonListBean<VovInfo> data) {
                        try {
                            view.showLoading(false);
                            // A result of 0 counts as success and shows the returned items; any
                            // other value shows the server's message. Loading is hidden in either
                            // case.
                            if (data.result == 0) {
                                view.showMusicList(data.data.items);
                            } else {
                                view.showError(data.message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Disposing both streams keeps results from reaching the view after it is gone.
        if (listDisposable != null && !listDisposable.isDisposed()) {
            listDisposable.dispose();
        }
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
        if (view != null) {
            view = null;
        }
    }

}
