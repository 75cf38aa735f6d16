/*
 * Shows skin categories as tiles in a two-column grid that can be pulled to refresh. onCreate
 * wires the views, the toolbar and the grid before creating the presenter, because creating the
 * presenter triggers a load that uses the adapter. Results come back through the View callbacks,
 * which stop the refresh spinner and fill or report. Tapping a tile reports the category and opens
 * the detail screen with the tile's name, id and remark.
 */
package com.lorrelix.skin.category;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.skinhome.SkinHomeStats;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.SkinCategoryResp;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.RtlGridLayoutManager;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.toast.ToastUtils;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.skin.detail.SkinCategoryDetailActivity;
import com.lorrelix.softkeyboard.kazakhstan.R;

import java.util.List;

public class SkinCategoryActivity extends BaseActivity implements SkinCategoryContract.View,
    SwipeRefreshLayout.OnRefreshListener {

  private LorrelixToolbar toolbar;
  private RecyclerView recyclerView;
  private CategoryAdapter adapter;
  private SwipeRefreshLayout swipeRefresh;
  private SkinCategoryContract.Presenter presenter;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_skin_category);
    findViews();
    initToolbar();
    initRecycler();
    // Must run last: it calls onRefresh, which touches the adapter that initRecycler creates.
    initPresenter();
  }

  /**
   * Destroying the presenter clears its view and disposes the request, so a late response cannot
   * reach this finished screen.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.onDestroy();
      presenter = null;
    }
  }

  private void initPresenter() {
    presenter = new CategoryPresenter(this);
    // A refresh started in code does not show the spinner by itself, so it is turned on here;
    // onError or onCategoriesLoaded turn it off.
    swipeRefresh.setRefreshing(true);
    onRefresh();
  }

  private void initRecycler() {
    final RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 2);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new CategoryAdapter(R.layout.item_skin_category, null);
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new GridSpacingDecoration());
    adapter.setOnItemClickListener(
        (quickAdapter, view, position) -> onItemClick(quickAdapter, view, position));
  }

  private void initToolbar() {
    toolbar.setTitleTypeface(FontManager.getInstance().getBaseSystemTypeface());
    toolbar.setTitle(getString(R.string.category));
    toolbar.setBackClickListener(view -> onToolbarBack(view));
  }

  private void findViews() {
    toolbar = findViewById(R.id.lorrelix_toolbar);
    recyclerView = findViewById(R.id.sc_recycler);
    swipeRefresh = findViewById(R.id.lorrelix_swipe);
    swipeRefresh.setOnRefreshListener(this);
    swipeRefresh.setColorSchemeColors(getResources().getColor(com.lorrelix.emojicon.R.color.keyboard_primary_color));
  }

  @Override public void onRefresh() {
    // Stale tiles are removed before the new request so the grid is empty while the spinner runs.
    adapter.getData().clear();
    adapter.notifyDataSetChanged();
    // Passes the API version and a fixed area code to the presenter.
    presenter.loadCategories(ApiClient.getVersion(), "kzyu");
  }

  private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
    final List data = quickAdapter.getData();
    // Guards against a tap whose position no longer exists, for example after a refresh emptied
    // the list.
    if (data == null
        || data.isEmpty()
        || position < 0
        || position >= data.size()) {
      return;
    }

    final SkinCategoryResp.DataBean.Detail detail =
        (SkinCategoryResp.DataBean.Detail) data.get(position);

    // The remark goes both to the stats report and to the detail screen.
    final String remark = detail.getRemark();
    SkinHomeStats.reportCategory(BaseApp.instance, remark);
    final int categoryId = detail.getId();
    final String categoryName = detail.getName();

    SkinCategoryDetailActivity.start(this, categoryName, categoryId, remark);
  }

  private void onToolbarBack(View view) {
    onBackPressed();
  }

  /**
   * Left empty: the spinner is shown by initPresenter or the pull gesture and stopped in onError
   * or onCategoriesLoaded.
   */
  @Override public void onLoadStart() {

  }

  @Override public void onLoadComplete() {

  }

  @Override public void onError(String err) {
    swipeRefresh.setRefreshing(false);
    ToastUtils.show(this, err);
  }

  @Override public void onCategoriesLoaded(List<SkinCategoryResp.DataBean.Detail> data) {
    swipeRefresh.setRefreshing(false);
    // Replaces the whole list, so repeated refreshes do not append duplicates.
    adapter.setNewData(data);
  }

  /**
   * Binds each category to a tile with its name and its icon, using a placeholder colour while the
   * icon loads.
   */
  public class CategoryAdapter extends BaseQuickAdapter<SkinCategoryResp.DataBean.Detail, BaseViewHolder> {

    public CategoryAdapter(int layoutResId, @Nullable List<SkinCategoryResp.DataBean.Detail> data) {
      super(layoutResId, data);
    }

    @Override protected void convert(BaseViewHolder helper, SkinCategoryResp.DataBean.Detail item) {
      helper.setText(R.id.isc_text, item.getName());
      helper.setTypeface(R.id.isc_text, Typeface.DEFAULT);
      ImageLoader.loadUrl(
          getApplication(),
          item.getIcon(),
          R.color.shimmer_loading_color,
          helper.getView(R.id.isc_icon));
    }
  }
}
