/*
 * Shows the user's own and maker-made emoji images as a five-column grid, and lets the user share
 * them, create new ones or open the delete screen. On lazy load, a pull to refresh, a
 * RefreshCustomEmojiEvent or a local "emoji_maker" broadcast, loadData runs loadEmojiItems on an
 * IO thread. loadEmojiItems unpacks the bundled assets if needed, scans the emoji_maker folder and
 * hands one list to CustomEmojiAdapter on the main thread. The span lookup and the adapter share
 * the item type codes: 4 is the maker header, 1 a section title, 2 an image and 3 an empty cell.
 */
package com.lorrelix.fragment.emoji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrelix.api.model.RefreshCustomEmojiEvent;
import com.lorrelix.baseapp.AppInitializer;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.BaseViewHolder2;
import com.lorrelix.baselibrary.RtlGridLayoutManager;
import com.lorrelix.baselibrary.base.BaseFragment;
import com.lorrelix.baselibrary.base.BaseListAdapter;
import com.lorrelix.baselibrary.utils.IOUtils;
import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.baselibrary.utils.ZipUtils;
import com.lorrelix.expressmaker.ExpressMkrActivity;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.pic.DeleteImageActivity;
import com.lorrelix.pic.model.CustomEmojiItem;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.PicPathUtils;
import com.lorrelix.pic.util.PicSortUtils;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.util.FeatureFlags;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomEmojiFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Type value passed to newInstance by the pager; onDestroyView unregisters the broadcast
     * receiver only when type equals this value.
     */
    public static final String TYPE_EMOJI = "TYPE_EMOJI";
    /**
     * FileProvider authority used to turn emoji file paths into content URIs for sharing; if it
     * matches no provider declared for the app, getUriForFile throws and the share is skipped.
     */
    private static final String AUTHORITY = "com.lorrelix.softkeyboard.kazakhstan.gif";
    /**
     * Bundle key that newInstance writes and initArguments reads.
     */
    private static final String ARG_TYPE = "AHSDFHU";
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CustomEmojiAdapter adapter;
    /**
     * Holds the latest load subscription; each loadData call overwrites it, and every subscription
     * is also handed to RxUtils.
     */
    private Disposable disposable;
    private RtlGridLayoutManager layoutManager;
    private String type = TYPE_EMOJI;
    /**
     * The receiver, manager and filter are built on the first onViewCreated and reused each time
     * the view is recreated.
     */
    private BroadcastReceiver receiver;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;

    private void initViews(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Five columns; the span lookup below decides which rows take the full width.
        layoutManager = new RtlGridLayoutManager(getActivity(), 5);
        layoutManager.setRtl(FeatureFlags.isRtl());
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; loadData fills it later.
        adapter = new CustomEmojiAdapter(BaseApp.instance, null, false);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.lorrelix.emojicon.R.color.keyboard_primary_color));
        swipeRefreshLayout.setOnRefreshListener(this);

        final View emptyView = LayoutInflater.from(BaseApp.instance).inflate(R.layout.empty_layout, (ViewGroup) recyclerView.getParent(), false);

        adapter.setEmptyView(emptyView);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setLoadFailedView(R.layout.load_fail_layout);
        adapter.setLoadEndView(R.layout.load_end_layout);
        // There are no further pages, so a load-more request immediately marks the list as ended.
        adapter.setOnLoadMoreListener(loadMore -> onLoadMore(loadMore));
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                if (itemViewType == 1) {
                    return layoutManager.getSpanCount();
                } else if (itemViewType == 4) {
                    return layoutManager.getSpanCount();
                } else if (itemViewType == 2) {
                    return 1;
                } else if (itemViewType == 3) {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });
        // A tap goes to onItemClick and a long press to onDeleteClick.
        adapter.setOnItemClickListener((holder, item, position, viewType) -> onItemClick(holder, item, position, viewType));
        adapter.setOnItemLongClickListener((holder, item, position, viewType) -> onDeleteClick(holder, item, position, viewType));
    }

    private void onLoadMore(boolean loadMore) {
        adapter.loadEnd();
    }

    /**
     * Title rows carry no ImageItem and return at once. The maker image opens the expression maker
     * after initializing it. Any other image is sent with ACTION_SEND as a FileProvider content
     * URI typed image/png, even for gif or webp files. Errors such as a path outside the provider
     * roots are only logged.
     */
    private void onItemClick(BaseViewHolder2 holder, CustomEmojiItem item, int position, int viewType) {
        CustomEmojiItem.ImageItem imageItem = item.getImageItem();
        if (imageItem == null) {
            return;
        }
        if ("emoji_maker_28988323688888.png".equals(imageItem.getName())) {
            AppInitializer.getInstance().initExpressMaker(BaseApp.instance);
            ExpressMkrActivity.start(getContext(), false);
            return;
        }
        try {
            File file = new File(imageItem.getPath());
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(
                    BaseApp.instance, AUTHORITY, file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/png");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A long press on any image except the maker header opens DeleteImageActivity with DATA_KEY 2,
     * the same screen the pager toolbar opens on this tab; the pressed item is not passed on.
     * Failures, such as a detached fragment with no activity, are swallowed.
     */
    private void onDeleteClick(BaseViewHolder2 holder, CustomEmojiItem item, int position, int viewType) {
        CustomEmojiItem.ImageItem imageItem = item.getImageItem();
        if (imageItem == null) {
            return;
        }
        if ("emoji_maker_28988323688888.png".equals(imageItem.getName())) {
            return;
        }
        try {
            Intent intent = new Intent(getContext(), DeleteImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("DATA_KEY", 2);
            getActivity().startActivity(intent);
        } catch (Exception e) {
        }
    }


    /**
     * Orders images by file name using PicSortUtils mode 2; both items must carry an ImageItem,
     * which holds for the type-2 items this is applied to.
     */
    private static int compareByName(CustomEmojiItem o1, CustomEmojiItem o2) {
        return PicSortUtils.compareName(o1.getImageItem().getName(), o2.getImageItem().getName(), 2);
    }

    /**
     * Runs on the IO scheduler and emits a single list: the maker header (4), the title (1), then
     * the images (2) sorted by name. A failed unzip, a missing or unparsable info.json, or a
     * detached fragment at getString each end in onError.
     */
    private void loadEmojiItems(ObservableEmitter<List<CustomEmojiItem>> e) {
        FileReader fileReader = null;
        try {
            String emojiDir = PicPathUtils.getRootPath(BaseApp.instance) + "/emoji_maker";
            File dir = new File(emojiDir);
            // A plain file with the directory's name would block mkdirs, so it is removed first.
            if (dir.isFile()) {
                dir.delete();
            }
            // unpack the bundled emoji maker assets on first use
            if (!dir.exists()) {
                dir.mkdirs();
                InputStream is = BaseApp.instance.getAssets().open("emoji_maker" + ".zip");
                // Unzips into the root path, not into emoji_maker, so the archive entries need the
                // emoji_maker/ prefix for the paths below to resolve. A directory that exists but
                // is empty is never unpacked again.
                ZipUtils.unzip(is, PicPathUtils.getRootPath(BaseApp.instance), true);
            }

            List<CustomEmojiItem> list = new ArrayList<>();
            // The maker entry is always first and is added even if its file is missing; its name
            // is the value onItemClick and onDeleteClick test for.
            File emojiMaker = new File(PicPathUtils.getRootPath(BaseApp.instance),
                    "emoji_maker" + File.separator + "emoji_maker_28988323688888.png");
            CustomEmojiItem.ImageItem imageItem = new CustomEmojiItem.ImageItem(emojiMaker.getName(), emojiMaker.getAbsolutePath());
            list.add(new CustomEmojiItem(4, imageItem));

            String emojiPath = PicPathUtils.getRootPath(BaseApp.instance) + "/emoji_maker/info.json";
            // info.json must exist and parse, otherwise FileReader or Gson throws and the whole
            // load fails; the reader is closed in finally.
            fileReader = new FileReader(emojiPath);

            GifAlbum gifAlbum = JsonUtils.getGson()
                    .fromJson(fileReader, GifAlbum.class);
            gifAlbum.setStatus(2);

            String path = PicPathUtils.getRootPath(BaseApp.instance) + "/emoji_maker/";
            File folder = new File(path);
            // Only fails if the folder disappeared after the unzip step.
            if (!folder.exists()) {
                e.onError(new Exception("folder not exists"));
                return;
            }
            // listFiles returns null when the path is not a directory or an I/O error occurs.
            File[] files = folder.listFiles();
            if (files == null) {
                e.onError(new Exception("folder image null"));
                return;
            }

            // getString needs the fragment attached; if it was detached while this ran, it throws
            // and the catch reports onError.
            String customTitle = getString(R.string.custom_me);

            CustomEmojiItem customItem = new CustomEmojiItem(1, customTitle);
            // The title gets an empty content list; the images follow it as flat siblings in the
            // list, not inside it.
            customItem.setContentList(new ArrayList<>());
            list.add(customItem);
            List<CustomEmojiItem> emojiItems = new ArrayList<>();
            for (File file : files) {
                String name = file.getName();
                // Only top-level gif, png and webp files count; subfolders are ignored. icon.png,
                // the maker image (already the header) and 0.gif are skipped, so a.png, b.gif,
                // icon.png and notes.txt yield a.png and b.gif.
                if (file.isFile() && (name.endsWith(".gif") || name.endsWith(".png") || name.endsWith(".webp"))) {
                    if (!"icon.png".equals(name)
                            && !"emoji_maker_28988323688888.png".equals(name)
                            && !"0.gif".equals(name)
                    ) {
                        CustomEmojiItem.ImageItem image = new CustomEmojiItem.ImageItem(file.getName(), file.getAbsolutePath());
                        CustomEmojiItem emojiItem = new CustomEmojiItem(2, image);
                        emojiItems.add(emojiItem);
                    }
                }
            }
            try {
                // If the sort fails, the images keep listFiles order instead of failing the load.
                Collections.sort(emojiItems, CustomEmojiFragment::compareByName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            list.addAll(emojiItems);


            // The observer clears the spinner in onComplete, so both calls are needed.
            e.onNext(list);
            e.onComplete();
        } catch (Exception ex) {
            e.onError(ex);
        } finally {
            IOUtils.closeQuietly(fileReader);
        }


    }


    /**
     * Shows the spinner, then replaces the adapter's data with the emitted list on the main
     * thread.
     */
    private void loadData() {
        swipeRefreshLayout.setRefreshing(true);
        disposable = Observable.create(this::loadEmojiItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<List<CustomEmojiItem>>() {
                    @Override
                    public void onNext(List<CustomEmojiItem> customEmojiItems) {
                        adapter.setNewData(customEmojiItems);
                    }

                    @Override
                    public void onComplete() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The previous data stays in place and the adapter switches to its failure
                        // state.
                        adapter.loadFailed();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

        RxUtils.add(disposable);
    }

    public static CustomEmojiFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        CustomEmojiFragment fragment = new CustomEmojiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments() {
        try {
            // A missing bundle throws here and is logged, and type keeps TYPE_EMOJI.
            type = getArguments().getString(ARG_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_emoji_fragment;
    }

    @Override
    protected void initView() {
        initViews(rootView);
    }

    @Override
    protected void onLazyLoad() {
        // The first lazy load fills the grid.
        loadData();
    }

    @Override
    public void onDestroy() {
        // Stops a running scan so its callbacks cannot reach views after destroy.
        RxUtils.dispose(disposable);
        RxUtils.clear();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (type.equals(TYPE_EMOJI)) {
            if (localBroadcastManager != null && receiver != null) {
                localBroadcastManager.unregisterReceiver(receiver);
            }
        }
        // Pairs with the register call in onViewCreated, so each view creation and destruction
        // registers and unregisters once.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread and reloads the list like a pull to refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshCustomEmojiEvent event) {
        onRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            EventBus.getDefault().register(this);
            if (receiver == null) {
                intentFilter = new IntentFilter();
                intentFilter.addAction("emoji_maker");
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        loadData();
                    }
                };
                localBroadcastManager = LocalBroadcastManager.getInstance(BaseApp.instance);
            }
            // Registers on every new view, reusing the receiver built the first time.
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Chooses a layout per item type and binds only titles and images; header and empty cells use
     * their static layouts.
     */
    public static class CustomEmojiAdapter extends BaseListAdapter<CustomEmojiItem> {

        public CustomEmojiAdapter(Context context, List<CustomEmojiItem> datas, boolean isOpen) {
            super(context, datas, isOpen);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            if (viewType == 1) {
                return R.layout.custom_emoji_title;
            } else if (viewType == 4) {
                return R.layout.emoji_maker_list_head;
            } else if (viewType == 3) {
                return R.layout.custom_empty_grid;
            }
            return R.layout.custom_emoji_grid;
        }

        @Override
        protected void convert(BaseViewHolder2 holder, CustomEmojiItem data, int position, int viewType) {
            if (viewType == 1) {
                TextView textView = holder.getView(androidx.media.R.id.title);
                textView.setText(data.getTitleName());
                textView.setTypeface(Typeface.DEFAULT);
            } else if (viewType == 2) {
                ImageView imageView = holder.getView(com.lorrelix.sound.R.id.image);
                CustomEmojiItem.ImageItem imageItem = data.getImageItem();
                // Type 0 loads from a URL and type 1 from a local file; any other type leaves the
                // view as bound before.
                if (imageItem.getType() == 0) {
                    ImageLoader.loadUrl(mContext,
                            imageItem.getUrl(), R.drawable.custom_emoji_placeholder, imageView);
                } else if (imageItem.getType() == 1) {
                    ImageLoader.loadFile(mContext,
                            new File(imageItem.getPath()), R.drawable.custom_emoji_placeholder, imageView);
                }
            }

        }

        @Override
        protected int getViewType(int position, CustomEmojiItem data) {
            // Positions inside the data use the item's own type; any other position gets 10002,
            // which getItemLayoutId maps to the grid layout.
            if (mDatas != null && mDatas.size() > position) {
                return mDatas.get(position).getType();
            }
            return 10002;
        }
    }

}
