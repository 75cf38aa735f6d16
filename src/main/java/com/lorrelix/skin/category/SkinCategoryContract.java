/*
 * Declares the two sides of loading skin categories: a view told of the start, the end, errors and
 * the loaded details, and a presenter asked to load them by version and area.
 */
package com.lorrelix.skin.category;

import com.lorrelix.api.model.SkinCategoryResp;

import java.util.List;

public class SkinCategoryContract {

    public interface View {
        void onLoadStart();

        void onLoadComplete();

        void onError(String err);

        void onCategoriesLoaded(List<SkinCategoryResp.DataBean.Detail> data);
    }

    public interface Presenter {
        void loadCategories(int version, String area);

        void onDestroy();
    }
}
