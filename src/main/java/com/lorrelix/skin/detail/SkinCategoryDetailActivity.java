/*
 * Shows the skins of one category as a two-column grid that is paged and can be pulled to refresh.
 * Tapping a skin applies it, installs it, or offers it for purchase. The category id, name and
 * remark come from the intent built by start or startFromMain. Pages are requested through the
 * presenter, which answers with showSkins or showError. Install progress arrives through the
 * download callbacks, which drive a progress dialog. page always holds the number of the next page
 * to request; only showSkins advances it and only onRefresh resets it.
 */
package com.lorrelix.skin.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.skinhome.SkinHomeStats;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrelix.MainActivity;
import com.lorrelix.api.model.SkinSingleResp;
import com.lorrelix.areatype.widget.ActionDialog;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.RtlGridLayoutManager;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.LoadingUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtils;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.customskin.SkinChangedEvent;
import com.lorrelix.gifts.GiftsTracker;
import com.lorrelix.gifts.SubscriptionsDialogActivity;
import com.lorrelix.gifts.TaskAccountUtil;
import com.lorrelix.gifts.VipDetailActivity;
import com.lorrelix.gifts.VipSkinDialog;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.skin.category.GridSpacingDecoration;
import com.lorrelix.skin.home.SkinLoadMoreView;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.view.InputTestActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SkinCategoryDetailActivity extends BaseActivity implements SkinDetailContract.View,
    SwipeRefreshLayout.OnRefreshListener {
  public static final String CATEGORY_ID_KEY = "category_id";
  public static final String CATEGORY_NAME_KEY = "category_name";
  public static final String REMARK_KEY = "remark";

  /**
   * Number of skins requested per page; showSkins also uses it to decide whether more pages
   * remain.
   */
  private static final int PAGE_SIZE = 20;

  private RecyclerView recyclerView;
  private SkinAdapter adapter;
  private LorrelixToolbar toolbar;
  private SwipeRefreshLayout swipeRefresh;
  private String categoryName;
  private int categoryId;
  private SkinDetailContract.Presenter presenter;
  /**
   * One-based number of the next page to request, not the last page loaded.
   */
  private int page = 1;
  private ActionDialog progressDialog;
  private VipSkinDialog vipDialog;
  /**
   * Static, so it is shared by every instance and holds whichever value start or startFromMain set
   * last.
   */
  private static boolean returnToMain;
  private String remark;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_skin_single);
    // Runs first because initToolbar needs the category name. finish() does not return from
    // onCreate, so the remaining setup still runs when the intent is rejected.
    readIntent();
    findViews();
    initToolbar();
    initSwipeRefresh();
    initRecycler();
    initPresenter();
  }

  private void initPresenter() {
    presenter = new SkinDetailPresenter(this);
    swipeRefresh.setRefreshing(true);
    onRefresh();
  }

  private void readIntent() {
    // -1 is the missing-id marker, the same value start and startFromMain refuse.
    categoryId = getIntent().getIntExtra(CATEGORY_ID_KEY, -1);
    categoryName = getIntent().getStringExtra(CATEGORY_NAME_KEY);
    remark = getIntent().getStringExtra(REMARK_KEY);
    if (categoryId == -1 || TextUtils.isEmpty(categoryName)) {
      ToastUtils.show(this, "no category id or category name");
      finish();
    }
  }

  private void initRecycler() {
    final RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 2);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new GridSpacingDecoration());
    adapter = new SkinAdapter(R.layout.skin_list_item, null);
    recyclerView.setAdapter(adapter);
    adapter.setLoadMoreView(new SkinLoadMoreView());
    // The load-more footer asks for the page currently held in page.
    adapter.setOnLoadMoreListener(() -> loadNextPage(), recyclerView);
    adapter.setOnItemClickListener(
        (quickAdapter, view, position) -> onItemClick(quickAdapter, view, position));
  }

  private void initSwipeRefresh() {
    swipeRefresh.setOnRefreshListener(this);
    swipeRefresh.setColorSchemeColors(getResources().getColor(com.lorrelix.emojicon.R.color.keyboard_primary_color));
  }

  private void initToolbar() {
    toolbar.setTitleTypeface(FontManager.getInstance().getBaseSystemTypeface());
    toolbar.setTitle(categoryName);
    toolbar.setBackClickListener(view -> onToolbarBack(view));
  }

  private void findViews() {
    recyclerView = findViewById(R.id.ss_recycler);
    toolbar = findViewById(R.id.lorrelix_toolbar);
    swipeRefresh = findViewById(R.id.ss_swipe);
  }

  @Override
  public void onRefresh() {
    page = 1;
    adapter.getData().clear();
    adapter.notifyDataSetChanged();
    // Load-more stays off until the first page arrives, so the footer cannot request page 2
    // alongside page 1; showSkins turns it back on.
    adapter.setEnableLoadMore(false);
    presenter.loadSkins(page, categoryId, PAGE_SIZE);
  }

  /**
   * A skin is locked only when the VIP feature is on, the skin is VIP-only, the user does not
   * already own it and is not VIP. The account state is refreshed before these checks.
   */
  private boolean isVipLocked(Skin skin) {
    com.lorrelix.AccountState.INSTANCE.refresh();
    return vip.VipManager.getInstance().isVipEnabled()
        && skin.isVip_only()
        && !TaskAccountUtil.getInstance().isSkinOwned(skin.getName())
        && !vip.VipManager.getInstance().isVip();
  }

  @Override
  protected void onDestroy() {
    // The presenter is torn down first, then any open progress dialog and VIP dialog are closed.
    presenter.onDestroy();
    onInstallEnd();
    dismissVipDialog();
    super.onDestroy();
  }

  /**
   * Closing the progress dialog, including by the user, cancels the running install.
   */
  private void onProgressDismissed(DialogInterface dialog) {
    presenter.cancelInstall();
    progressDialog = null;
  }

  @Override
  public void showSkins(SkinSingleResp.DataBean skinList) {
    List<Skin> data = skinList.getSkins();
    swipeRefresh.setRefreshing(false);
    adapter.addData(data);
    // page still holds the page just loaded. With a total of 45, page 1 gives 20 < 45 and page 2
    // gives 40 < 45, so more pages follow. Page 3 gives 60 >= 45, so the footer shows the end.
    if (page * PAGE_SIZE < skinList.getTotal()) {
      adapter.loadMoreComplete();
      adapter.setEnableLoadMore(true);
    } else {
      adapter.loadMoreEnd();
    }
    // Advanced only after a successful page, so a failed page is retried with the same number.
    page++;
  }

  @Override
  public void onSkinSelected(Skin skin) {
    reportSkinSelected(skin);
  }

  @Override
  public void onInstallProgress(int progress) {
    if (progressDialog != null) {
      // Progress only moves forward, so an older or lower value never makes the bar go back.
      if (progressDialog.getProgress() < progress) {
        progressDialog.setProgress(progress);
      }
    }
  }

  @Override
  public void showError(String err) {
    swipeRefresh.setRefreshing(false);
    if (page == 1) {
      // A failed first load or refresh leaves the grid empty, which shows no footer, so the error
      // is told instead.
      ToastUtils.show(this, err);
    }
    if (adapter != null) {
      // Shows the failed footer of a later page so the user can retry.
      adapter.loadMoreFail();
    }
  }

  @Override
  public void onInstallEnd() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  @Override
  public void onSkinInstalled(Skin skin) {
    // Marking it installed makes the next tap on this tile take the apply branch instead of
    // installing again.
    skin.setInstalled(true);
    applySkin(skin);
  }

  @Override
  public void onInstallFailed() {
    ToastUtils.showError(this, R.string.skin_install_fail);
  }

  @Override
  public void onInstallStart(String title, String content) {
    // Only one progress dialog is shown, because purchaseSkin calls this and the install flow may
    // call it again.
    if (progressDialog == null) {
      showProgressDialog(title, content);
    }
  }

  /**
   * Installed skins are applied at once. Uninstalled skins either open the VIP dialog when locked
   * or start an install.
   */
  private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
    if (quickAdapter == null) return;
    final List data = quickAdapter.getData();
    if (data == null || data.isEmpty() || position < 0 || position >= data.size()) return;

    final Skin skin = (Skin) data.get(position);
    // Both reports use "Category_" followed by the id as the source, so each click is counted
    // under this category.
    SkinHomeStats.reportCategorySkin(BaseApp.instance, "Category_" + categoryId, skin.getName());
    SkinHomeStats.reportSkinClick(BaseApp.instance, "Category_" + categoryId, skin.getName());

    if (skin.isInstalled()) {
      presenter.onInstalledSkinClick(skin);
      applySkin(skin);
      reportSkinSelected(skin);
    } else {
      presenter.onUninstalledSkinClick(skin);
      if (isVipLocked(skin)) {
        showVipDialog(skin);
      } else {
        GiftsTracker.INSTANCE.onSkinDownload(skin.getName());
        presenter.installSkin(skin);
      }
    }
  }

  private void onToolbarBack(View view) {
    onBackPressed();
  }

  /**
   * Has three outcomes. An owned skin installs at once. A price above the balance opens the VIP
   * page. Otherwise the price is spent first, and the install starts only after the spend
   * succeeds.
   */
  private void purchaseSkin(Skin skin, String title) {
    dismissVipDialog();
    if (TaskAccountUtil.getInstance().isSkinOwned(skin.getName())) {
      LoadingUtils.getInstance().dismiss();
      onInstallStart(getString(R.string.skin_install), getString(R.string.skin_installing));
      presenter.installSkin(skin);
    } else if (skin.getPrice() > TaskAccountUtil.getInstance().getBalance()) {
      startActivity(new Intent(this, VipDetailActivity.class));
    } else {
      LoadingUtils.getInstance().show(this);
      TaskAccountUtil.getInstance().spend(
          title,
          skin.getPrice(),
          new TaskAccountUtil.TaskCallBack() {

            @Override
            public void onSuccess(@Nullable Object result) {
              LoadingUtils.getInstance().dismiss();
              onInstallStart(
                  getString(R.string.skin_install), getString(R.string.skin_installing));
              presenter.installSkin(skin);
            }

            @Override
            public void onFail() {
              // The global application context is used because this callback can run after the
              // screen is gone.
              ToastUtils.showError(BaseApp.instance, R.string.try_after_connect_network);
              LoadingUtils.getInstance().dismiss();
            }
          });
    }
  }

  private void openSubscriptions(String name) {
    dismissVipDialog();
    startActivity(new Intent(this, SubscriptionsDialogActivity.class));
  }

  private void openVip() {
    dismissVipDialog();
    startActivity(new Intent(this, VipDetailActivity.class));
  }

  /**
   * Rejects a missing id or name, the same check readIntent makes, and sets back navigation to
   * plain finishing.
   */
  public static void start(Context context, String name, int id, String remark) {
    if (id == -1 || TextUtils.isEmpty(name)) return;
    returnToMain = false;
    final Intent starter = new Intent(context, SkinCategoryDetailActivity.class);
    starter.putExtra(CATEGORY_ID_KEY, id);
    starter.putExtra(CATEGORY_NAME_KEY, name);
    starter.putExtra(REMARK_KEY, remark);
    context.startActivity(starter);
  }

  public static void startFromMain(Context context, String name, int id, String remark) {
    if (id == -1 || TextUtils.isEmpty(name)) return;
    returnToMain = true;
    final Intent starter = new Intent(context, SkinCategoryDetailActivity.class);
    starter.putExtra(CATEGORY_ID_KEY, id);
    starter.putExtra(CATEGORY_NAME_KEY, name);
    starter.putExtra(REMARK_KEY, remark);
    // NEW_TASK lets this start from a context that is not an Activity.
    starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(starter);
  }

  private void loadNextPage() {
    // Requests page, which showSkins has already advanced past the last page loaded.
    presenter.loadSkins(page, categoryId, PAGE_SIZE);
  }

  private void reportSkinSelected(Skin skin) {
    new EventReporter(getApplication())
        .setEvent("onSelectSkinSuccess")
        .addParam("skin", skin == null ? "default" : skin.getReportName())
        .report();
  }

  private void applySkin(Skin skin) {
    // Stores the skin as the current one, then shows the input test screen and posts
    // SkinChangedEvent so other listeners reload the skin.
    SkinManager.setCurrentSkin(BaseApp.instance, skin);
    // SkinAdapter reads this name for the selected marker. notifyDataSetChanged rebinds the tiles so
    // the marker moves.
    PreferenceUtils.putString(getApplication(), "current_skin_name", skin == null ? "default" : skin.getName());
    adapter.notifyDataSetChanged();
    InputTestActivity.start(this);
    EventBus.getDefault().post(new SkinChangedEvent());
  }

  /**
   * Any previous VIP dialog is closed first, so at most one is open and vipDialog always refers to
   * the visible one.
   */
  private void showVipDialog(Skin skin) {
    dismissVipDialog();
    vipDialog = new VipSkinDialog(
        this,
        skin.getPreview_url(),
        skin.getTitle(),
        skin.getName(),
        skin.getPrice(),
        R.style.DialogStyle,
        skin.getVipBkg(), skin.getVipDetails(), skin.getVip_vd_bkg());
    vipDialog.show();
    vipDialog.setOnBuyListener(title -> purchaseSkin(skin, title));
    vipDialog.setOnSubscribeListener(name -> openSubscriptions(name));
    vipDialog.setOnVipClickListener(() -> openVip());
  }

  private void showProgressDialog(String title, String content) {
    progressDialog =
        new ActionDialog(this)
            .init()
            .setLayout(R.layout.dialog_progress)
            .setTitle(getString(R.string.installing), R.id.tv_title, R.id.btn_ok, R.color.save_text_color)
            .build()
            .setOnDismissListener(dialog -> onProgressDismissed(dialog));
    progressDialog.show();
  }

  private void dismissVipDialog() {
    if (vipDialog != null) {
      vipDialog.dismiss();
      vipDialog = null;
    }
  }

  @Override
  public void onBackPressed() {
    // When opened through startFromMain, MainActivity is started before the normal back handling
    // finishes this screen.
    if (returnToMain) {
      startActivity(new Intent(SkinCategoryDetailActivity.this, MainActivity.class));
    }
    super.onBackPressed();
  }
}
