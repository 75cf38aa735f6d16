/*
 * Fetches a category's skin page on the io scheduler, turns a failed or empty answer into an error
 * and marks the skins already installed before the view gets them on the main thread. Installs run
 * through a SkinDownloader that reports to the same view, and every tap or teardown cancels a
 * running install.
 */
package com.lorrelix.skin.detail;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.SkinSingleResp;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.skin.download.SkinDownloader;
import com.lorrelix.softkeyboard.skin.Skin;

import app.constants.ServerUrls;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** Loads a category's skins page by page from the server and installs the skins tapped. */
public class SkinDetailPresenter implements SkinDetailContract.Presenter {

    /**
     * The category id is appended to this path for each request.
     */
    public static final String LIST_URL = ServerUrls.IME_SKIN_URL + "api/skin/category/";

    private SkinDetailContract.View view;
    private final SkinDownloader downloader;
    private Disposable loading;

    public SkinDetailPresenter(SkinDetailContract.View view) {
        this.view = view;
        downloader = new SkinDownloader(view);
    }

    @Override
    public void loadSkins(int page, int categoryId, int pageSize) {
        // A page still loading is dropped first, so only the latest request reaches the view.
        RxUtils.dispose(loading);
        loading = ApiClient.get().getSkinList(LIST_URL + categoryId, page, pageSize)
                .subscribeOn(Schedulers.io())
                .map(SkinDetailPresenter::extractSkins)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // view is null after onDestroy, so a late answer is ignored.
                    if (view != null) {
                        view.showSkins(data);
                    }
                }, e -> {
                    if (view != null) {
                        // A null message becomes the text "null".
                        view.showError(String.valueOf(e.getMessage()));
                    }
                });
        RxUtils.add(loading);
    }

    /** The page's skins, each marked installed when its folder holds it. */
    public static SkinSingleResp.DataBean extractSkins(SkinSingleResp resp) throws Exception {
        // A non-zero result, a missing data block or a missing list all end in the error callback,
        // so the view shows "no skins".
        if (resp.getResult() != 0 || resp.getData() == null || resp.getData().getSkins() == null) {
            throw new Exception("no skins");
        }
        // Runs on the io thread, since map comes before observeOn.
        SkinDownloader.markInstalled(resp.getData().getSkins());
        return resp.getData();
    }

    /** An installed skin is applied by the view; an install still running stops. */
    @Override
    public void onInstalledSkinClick(Skin skin) {
        downloader.cancel();
    }

    /** A skin not installed was tapped: an install of another one still running stops. */
    @Override
    public void onUninstalledSkinClick(Skin skin) {
        downloader.cancel();
    }

    @Override
    public void installSkin(Skin skin) {
        downloader.download(skin);
    }

    @Override
    public void cancelInstall() {
        downloader.cancel();
    }

    @Override
    public void onDestroy() {
        view = null;
        RxUtils.dispose(loading);
        downloader.cancel();
    }
}
