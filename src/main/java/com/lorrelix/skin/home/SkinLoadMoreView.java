/*
 * Supplies the load-more footer layout and the ids of its three child views, which the adapter
 * library's LoadMoreView shows one at a time by load state.
 */
package com.lorrelix.skin.home;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lorrelix.softkeyboard.kazakhstan.R;

/** The last row of a skin list: loading, failed (tap to try again), or no more skins. */
public class SkinLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.skin_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
