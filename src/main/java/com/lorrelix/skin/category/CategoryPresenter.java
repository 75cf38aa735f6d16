/*
 * Fetches the skin category list from the remote service and passes it to the view on the main
 * thread. loadCategories first signals the start to the view. It then runs the request on an IO
 * thread and unwraps the response with extractCategories. The view then receives either the list
 * or an error message, followed by the completion call. The subscription is registered with
 * RxUtils so that onDestroy can dispose it after clearing the view. Every callback checks for a
 * null view because a response can arrive after onDestroy.
 */
package com.lorrelix.skin.category;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.SkinCategoryResp;
import com.lorrelix.baseapp.GlEffectManager;
import com.lorrelix.baselibrary.utils.RxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CategoryPresenter implements SkinCategoryContract.Presenter {
  public static final String LIST_URL = "https://skin-api.example/api/category/get_list/";

  private SkinCategoryContract.View view;
  private Disposable disposable;

  public CategoryPresenter(SkinCategoryContract.View view) {
    this.view = view;
  }

  @Override public void loadCategories(int version, String area) {
    view.onLoadStart();
    // Kept in a field so onDestroy can dispose this request; a second call overwrites it with the
    // newer request.
    disposable =
        ApiClient.getService()
            .getSkinCategoryList(
                LIST_URL,
                version,
                area,
                "com.lorrelix.softkeyboard.kazakhstan",
                GlEffectManager.yearClass)
            .subscribeOn(Schedulers.io())
            .map(resp -> extractCategories(resp))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                new io.reactivex.observers.DisposableObserver<List<SkinCategoryResp.DataBean.Detail>>() {
                  @Override public void onNext(List<SkinCategoryResp.DataBean.Detail> data) {
                    if (view == null) return;

                    // An empty list is reported as an error so the screen stops its spinner
                    // instead of showing an empty grid silently.
                    if (data == null || data.isEmpty()) {
                      view.onError("no data error");
                    } else {
                      view.onCategoriesLoaded(data);
                    }
                  }

                  @Override public void onError(Throwable e) {
                    if (view == null) return;

                    view.onError(e == null ? "unKnow error" : e.getMessage());
                    view.onLoadComplete();
                  }

                  @Override public void onComplete() {
                    if (view != null) {
                      view.onLoadComplete();
                    }
                  }
                });

    RxUtils.add(disposable);
  }

  @Override public void onDestroy() {
    this.view = null;
    RxUtils.dispose(disposable);
  }

  /**
   * A failed response (non-zero result) or missing data yields null. In RxJava 2 a null from map
   * becomes a NullPointerException, so these cases reach onError rather than onNext.
   */
  private static List<SkinCategoryResp.DataBean.Detail> extractCategories(SkinCategoryResp resp) throws Exception {
    if (resp == null || resp.getResult() != 0
        || resp.getData() == null) {
      return null;
    }
    return resp.getData().getCategories();
  }
}
