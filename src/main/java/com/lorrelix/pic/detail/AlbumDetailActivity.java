/*
 * Shows one GIF album as a four-column image grid under a full-width header holding the title,
 * description, icon and a status-dependent button. The album comes either serialized in the
 * launching intent or as the first album of a keyword search. onCreate picks that path, then
 * buildAlbumView creates the adapter and touch handling, and initPopup creates the preview popup
 * that the touch handling uses. A long press shows a larger image in a popup above the pressed
 * cell, and dragging switches the preview between cells until the finger lifts. Downloads go to a
 * presenter, which reports back through the DownloadView methods; a success rebuilds the grid with
 * the downloaded status.
 */
package com.lorrelix.pic.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.api.ApiClient;
import com.lorrelix.areatype.widget.ActionDialog;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.RtlGridLayoutManager;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtils;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.fragment.emoji.AlbumRefreshEvent;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.pic.download.AlbumDownloadContract;
import com.lorrelix.pic.download.AlbumDownloadPresenter;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.model.OnlineAlbumResponse;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.view.InputTestActivity;
import com.lorrelix.util.LogUtils;

import app.model.ExpressPageInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AlbumDetailActivity extends BaseActivity implements AlbumDownloadContract.DownloadView {

    private static final String TAG = "AlbumDetailActivity";
    /**
     * Bundle key written by createAlbumIntent and read in onCreate; the two must stay identical.
     */
    private static final String ALBUM_KEY = "AlbumDetailActivity_Album";
    private static final String GROUP_KEY = "asdgre";
    /**
     * Extra set only by createSearchIntent; onCreate starts a search from it when no album was
     * passed.
     */
    private static final String EXTRA_EXPRESSION_NAME = "EXPRESSION_NAME";

    private LorrelixToolbar toolbar;
    private AlbumDownloadContract.Presenter downloader;
    private RecyclerView recyclerView;
    /**
     * Passed unchanged to the presenter on download; it stays null when the activity was opened
     * through the search intent.
     */
    private String group;
    private PopupWindow popupWindow;
    private FrameLayout popupView;
    private ActionDialog progressDialog;
    /**
     * Written by each onDownloadResult and read by onBackPressed, so the last result wins: a
     * failure after a success clears it.
     */
    private boolean downloadSuccess = false;
    private static final int NO_POSITION = -1;
    /**
     * Adapter position of the cell last previewed, with the header at 0; onTouchEvent compares
     * against it so the preview reloads only when the finger enters another cell.
     */
    private int selectedPosition = NO_POSITION;
    /**
     * Set by the long-press callback and cleared on lift or cancel; while it is true the touch
     * listener intercepts the event stream, so a drag moves the preview instead of scrolling the
     * grid.
     */
    private boolean longPressed;
    private Disposable disposable;
    private ProgressBar loadingBar;
    private RtlGridLayoutManager layoutManager;
    private ImageView popupImage;
    private ProgressBar popupProgress;
    /**
     * Pixel height given to every grid cell in onCreateViewHolder; buildAlbumView sets it before
     * the adapter is created.
     */
    private int itemSize;
    private AlbumAdapter adapter;

    /**
     * Called for the first build and again after a successful download; each call makes a new
     * layout manager, header view and adapter, so the header button reflects the album's current
     * status.
     */
    private void buildAlbumView(final GifAlbum gifAlbum) {
        // A rebuild after a download keeps the spacing and touch listener of the first build.
        boolean rebuild = adapter != null;
        recyclerView = findViewById(R.id.detail_recycler);

        layoutManager = new RtlGridLayoutManager(getApplicationContext(), 4);
        layoutManager.setRtl(false);
        // The lookup reads the adapter field when it runs, so it sees the adapter assigned later
        // in this method and, after a rebuild, the newest one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == AlbumAdapter.TYPE_HEAD) {
                    // 如果是头部view，则占满
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        final int padding = (int) DimenUtils.getDimension(R.dimen.d_8);
        // Four columns leave five gaps (two edges and three between columns). Example: width 1080
        // and padding 24 give (1080 - 120) / 4 = 240 px per cell, truncated by the cast.
        itemSize = (int) ((getResources().getDisplayMetrics().widthPixels - padding * 5) / 4f);
        // Adding the decoration again on a rebuild would stack a second set of offsets on every
        // cell.
        if (!rebuild) recyclerView.addItemDecoration(new SpacingItemDecoration(padding, padding, false));

        View view = LayoutInflater.from(this).inflate(R.layout.head_album_detail, recyclerView, false);
        TextView btnDownload = view.findViewById(R.id.button);
        me.grantland.widget.AutofitHelper.create(btnDownload);
        btnDownload.setEnabled(true);
        int statusTextRes;
        int statusButtonBackgroundRes;
        // Status 2 shows the downloaded label and background, status 1 offers an update, and any
        // other value offers a download; onDownloadResult sets 2 before rebuilding.
        if (gifAlbum.getStatus() == 2) {
            statusTextRes = R.string.gif_downloaded;
            statusButtonBackgroundRes = R.drawable.bkg_gif_album_downloaded;
        } else if (gifAlbum.getStatus() == 1) {
            statusTextRes = R.string.app_update;
            statusButtonBackgroundRes = R.drawable.bkg_gif_album_download;
        } else {
            statusTextRes = R.string.app_download;
            statusButtonBackgroundRes = R.drawable.bkg_gif_album_download;
        }

        btnDownload.setText(statusTextRes);
        btnDownload.setTextColor(Color.WHITE);
        btnDownload.setBackgroundResource(statusButtonBackgroundRes);
        TextView albumName = view.findViewById(R.id.name);
        albumName.setTextColor(getResources().getColor(R.color.album_detail_head_name_color));
        albumName.setText(gifAlbum.getTitle());
        TextView albumDescription = view.findViewById(R.id.description);
        albumDescription.setText(gifAlbum.getDescription());
        ImageView albumIcon = view.findViewById(R.id.icon);
        ImageLoader.loadUrl(this, gifAlbum.getIconUrl(), R.color.shimmer_loading_color, albumIcon);

        btnDownload.setTypeface(Typeface.DEFAULT);
        albumName.setTypeface(Typeface.DEFAULT);
        albumDescription.setTypeface(Typeface.DEFAULT);
        // The lambda captures the album given to this build, so after a rebuild the new header's
        // button acts on the updated status.
        view.findViewById(R.id.button).setOnClickListener(v -> onDownloadButtonClick(gifAlbum, v));

        setupHeadPreview(view, gifAlbum);

        TextView tips = view.findViewById(R.id.album_detail_tips);
        tips.setTypeface(Typeface.DEFAULT);

        // The adapter returns this header view as the cell at position 0.
        adapter = new AlbumAdapter(view);
        adapter.setImages(gifAlbum.getUrls());
        recyclerView.setAdapter(adapter);

        // The long press records the pressed position and starts the preview. For the header cell,
        // position 0 becomes index -1 in showPreviewAt; the exception is caught there and no popup
        // appears.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView == null) return;
                selectedPosition = recyclerView.getChildLayoutPosition(childView);
                longPressed = true;
                showPreviewAt(e);
            }
        });
        // Registered only once; it reads the adapter and popupWindow fields on every event, so
        // after a rebuild it works on the new adapter.
        if (!rebuild) recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                boolean longPress=false;
                try {
                    // Every event goes to the detector first so that it can time the press and
                    // fire onLongPress.
                    gestureDetector.onTouchEvent(e);
                    if (popupWindow.isShowing() && (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)) {
                        longPressed = false;
                        popupWindow.dismiss();
                    }
                    // Returning true once a long press has begun routes the rest of the gesture to
                    // onTouchEvent below instead of to the children or to scrolling.
                    longPress = longPressed;
                } catch (Exception e2) {

                }
                return longPress;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                try {
                    // Lifting or cancelling ends the preview and the intercept, since longPressed
                    // goes back to false.
                    if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                        longPressed = false;
                        popupWindow.dismiss();
                        return;
                    }
                    if (longPressed) {
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (childView == null) return;
                        int position = recyclerView.getChildLayoutPosition(childView);

                        // The finger is still over the same cell, so the preview already shown is
                        // kept.
                        if (selectedPosition == position) return;
                        selectedPosition = position;

                        // Over the header the position is recorded but no preview is shown; moving
                        // back onto an image cell then differs from selectedPosition and shows
                        // one.
                        if (adapter.getItemViewType(position) == AlbumAdapter.TYPE_HEAD) {
                            return;
                        }

                        if (e.getAction() == MotionEvent.ACTION_MOVE) {
                            showPreviewAt(e);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * With a null or empty list the adapter has only the header, so the album picture is shown in
     * the header in place of the grid tips.
     */
    private void setupHeadPreview(View view, GifAlbum gifAlbum) {
        // 没有图片列表时，显示专辑封面作为预览
        List<GifAlbum.ImageInfo> images = gifAlbum.getUrls();
        if (images == null || images.size() == 0) {
            ImageView ivPreview = view.findViewById(R.id.album_detail_preview);
            ivPreview.setVisibility(View.VISIBLE);
            view.findViewById(R.id.album_detail_tips).setVisibility(View.GONE);

            ImageLoader.loadUrl(this, gifAlbum.getPicUrl(), R.color.shimmer_loading_color, ivPreview);
        }
    }

    /**
     * A downloaded album (status 2) posts its name in an ExpressPageInfo event and opens
     * InputTestActivity. Any other status asks the presenter to download, and the outcome returns
     * through onDownloadResult.
     */
    private void onDownloadButtonClick(GifAlbum album, View anchor) {
        if (album.getStatus() == 2) {
            ExpressPageInfo info = new ExpressPageInfo(1, album.getName());
            org.greenrobot.eventbus.EventBus.getDefault().post(info);
            InputTestActivity.start(BaseApp.instance);
        } else {
            downloader.download(album, 0, "page", group);
        }
    }


    private void onNavigationClick(View anchor) {
        onBackPressed();
    }

    /**
     * Set as the progress dialog's dismiss listener in showProgressDialog; it cancels the
     * presenter's download and drops the dialog reference, so onDownloadProgress stops updating
     * it.
     */
    private void onProgressDialogDismiss(DialogInterface dialog) {
        downloader.cancelDownload();
        progressDialog = null;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a context that is not an activity.
     */
    public static Intent createAlbumIntent(Context context, GifAlbum album, String group) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ALBUM_KEY, album);
        bundle.putString(GROUP_KEY, group);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Uses the application instance as the context and sets only the search name, so onCreate
     * finds no album and takes the search path.
     */
    public static Intent createSearchIntent(String expressionName) {
        Intent intent = new Intent(BaseApp.instance, AlbumDetailActivity.class);
        intent.putExtra(EXTRA_EXPRESSION_NAME, expressionName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Shows the loading bar, runs the request on the IO scheduler and handles results on the main
     * thread. The subscription is kept in disposable and registered with RxUtils so that onDestroy
     * can dispose it.
     */
    private void searchAlbum(String expressionName) {
        loadingBar.setVisibility(View.VISIBLE);
        RxUtils.add(disposable = ApiClient.get().searchEmoticon("http://api.example/api/emoticon/search/", 1, 20, 192, expressionName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<OnlineAlbumResponse>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                onSearchFailed();
            }

            @Override
            public void onNext(OnlineAlbumResponse response) {
                List<GifAlbum> gifAlbums = response.getData().getList();
                // A missing or empty list is handled like a network error: toast and close.
                if (gifAlbums == null || gifAlbums.isEmpty()) {
                    onSearchFailed();
                } else {
                    // Only the first album returned is shown; any others are ignored.
                    GifAlbum album = gifAlbums.get(0);
                    // Status has to be set before buildAlbumView, which picks the button text and
                    // click action from it.
                    album.initStatus(BaseApp.instance);
                    buildAlbumView(album);
                    // initPopup creates the popup that the touch listener uses. Both the album path and
                    // the search path call it after buildAlbumView.
                    initPopup();
                    loadingBar.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Shared by request errors and empty results; the activity closes, since it has nothing to
     * show.
     */
    private void onSearchFailed() {
        loadingBar.setVisibility(View.GONE);
        ToastUtils.show(getApplicationContext(), getString(R.string.load_fail));
        finish();
    }

    /**
     * Passing false shows the spinner while a bitmap loads; true hides it once the image is set.
     */
    private void showPopupGif(boolean showGif) {
        try {
            popupProgress.setVisibility(showGif ? View.GONE : View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adapter position p maps to image p - 1 because the header holds position 0. The popup is
     * centred over the cell and placed above it by size plus margin. Example: a cell at x 300 with
     * width 240 and a popup size of 400 give x = 300 - (400 - 240) / 2 = 220. Any exception is
     * caught and yields false.
     */
    private boolean showPreviewAt(MotionEvent e) {
        try {
            // 进入预览
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            int position = recyclerView.getChildLayoutPosition(childView);

            GifAlbum.ImageInfo imageInfo = adapter.getImages().get(position - 1);

            // Dismissing first lets the popup reappear at the new cell's location.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            int[] location = new int[2];
            childView.getLocationInWindow(location);
            int size = (int) getResources().getDimension(R.dimen.popup_detail_size);
            int margin = (int) DimenUtils.getDimension(R.dimen.d_20);
            int y = location[1] - size - margin;
            int x = location[0] - (size - childView.getWidth()) / 2;
            popupWindow.showAtLocation(childView, Gravity.NO_GRAVITY, x, y);
            showPopupGif(false);

            // The popup loads the lg image, while grid cells load the sm image.
            ImageLoader.loadBitmap(this, imageInfo.lg, new ImageLoader.BitmapCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    popupImage.setImageBitmap(bitmap);
                    showPopupGif(true);
                }

                @Override
                public void onFailed() {
                    try {
                        showPopupGif(false);
                        ToastUtils.show(getApplicationContext(), getString(R.string.load_fail));
                    } catch (Exception e1) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.load_fail));

                        e1.printStackTrace();
                    }
                }
            });
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * The popup neither takes focus nor receives touches, so the finger's events keep reaching the
     * RecyclerView listener and a drag can move the preview. The toolbar is passed only to resolve
     * layout parameters; the view is not attached to it.
     */
    public void initPopup() {
        // 预览
        popupView = (FrameLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_album_detail, toolbar, false);

        popupImage = popupView.findViewById(R.id.popup_album_gif);
        popupProgress = popupView.findViewById(R.id.popup_album_pro);
        int width = (int) getResources().getDimension(R.dimen.popup_detail_size);
        int height = (int) getResources().getDimension(R.dimen.popup_detail_size);

        popupWindow = new PopupWindow(popupView, width, height, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(false);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    /**
     * The refresh event is posted only when the last download result was a success.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (downloadSuccess) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new AlbumRefreshEvent());
        }

    }

    /**
     * The presenter is created before any view can trigger a download. Reading the extras is
     * wrapped because a missing bundle would throw. An album in the intent wins, a non-empty
     * search name comes next, and otherwise the activity closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        downloader = new AlbumDownloadPresenter(this);
        toolbar = findViewById(R.id.toolbar);
        loadingBar = findViewById(R.id.push_progressbar);
        toolbar.setTitle(R.string.gif_album);
        toolbar.setTitleTypeface(FontManager.getInstance().getBaseSystemTypeface());
        toolbar.setBackClickListener(this::onNavigationClick);
        //获取intent中传递的值
        GifAlbum album = null;
        try {
            album = (GifAlbum) getIntent().getExtras().getSerializable(ALBUM_KEY);
            group = getIntent().getExtras().getString(GROUP_KEY);
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }

        String expressionName = "";
        try {
            expressionName = getIntent().getStringExtra(EXTRA_EXPRESSION_NAME);
        } catch (Exception ignore) {
        }

        if (album != null) {
            buildAlbumView(album);
            initPopup();
        } else if (!TextUtils.isEmpty(expressionName)) {
            searchAlbum(expressionName);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog, disposes the search subscription and releases the
        // presenter before the activity goes away.
        dismissProgressDialog();
        RxUtils.dispose(disposable);
        downloader.destroy();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDownloadResult(boolean success, int position, GifAlbum album) {
        if (success) {
            album.setStatus(2);
            buildAlbumView(album);
            downloadSuccess = true;
        } else {
            downloadSuccess = false;
        }
    }

    @Override
    public void showProgressDialog() {
        // A new dialog is created on each call, and its dismiss listener ties the dialog's life to
        // the download.
        progressDialog = new ActionDialog(this)
                .create()
                .setContentLayout(R.layout.dialog_progress)
                .setTitle(getString(R.string.downloading), R.id.tv_title, R.id.btn_ok, R.color.save_text_color)
                .build()
                .setOnDismissListener(this::onProgressDialogDismiss);
        progressDialog.show();
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Progress only moves forward: 40 followed by 30 leaves the dialog at 40.
        if (progressDialog != null && progressDialog.getProgress() < progress) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Position 0 is the header, and positions 1 to n show images[p - 1]; three images give four
     * items.
     */
    private class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ItemViewHolder> {

        static final int TYPE_HEAD = 0;
        static final int TYPE_ITEM = 1;
        private View headView;
        private List<GifAlbum.ImageInfo> images;

        public AlbumAdapter(View headView) {
            this.headView = headView;
        }

        public List<GifAlbum.ImageInfo> getImages() {
            return images;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_ITEM) {
                GifAlbum.ImageInfo imageInfo = images.get(position - 1);
                ImageView view = (ImageView) holder.itemView;

                // A null entry shows only the placeholder colour.
                if (imageInfo == null) {
                    view.setImageResource(R.color.shimmer_loading_color);
                } else {
                    ImageLoader.loadUrl(view.getContext(), imageInfo.sm, R.color.shimmer_loading_color, view);

                }
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEAD) {
                // The same inflated header view is returned whenever a header holder is requested.
                return new ItemViewHolder(headView, viewType);
            }
            ImageView view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // Width fills the single span, and height is the itemSize computed in buildAlbumView.
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemSize));
            return new ItemViewHolder(view, viewType);
        }

        @Override
        public int getItemCount() {
            return images != null ? images.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEAD : TYPE_ITEM;
        }

        public void setImages(List<GifAlbum.ImageInfo> images) {
            this.images = images;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(View itemView, int viewType) {
                super(itemView);
            }
        }
    }
}
