/*
 * Pairs the category detail screen with its presenter. Both extend the download contracts, adding
 * paged skin loading, error display and presenter teardown.
 */
package com.lorrelix.skin.detail;

import com.lorrelix.api.model.SkinSingleResp;
import com.lorrelix.skin.download.SkinDownloader;

public class SkinDetailContract {

  public interface View extends SkinDownloader.SkinDownloadListener {
    void showSkins(SkinSingleResp.DataBean skinList);

    void showError(String err);
  }

  public interface Presenter extends SkinDownloader.SkinDownloadPresenter {
    void loadSkins(int page, int categoryId, int pageSize);

    void onDestroy();
  }
}
