/*
 * Shows one album's image files as a paged grid of eight per page, with one indicator dot per
 * page. initViews, called from the album constructor or bindAlbum, inflates the layout, clears old
 * dots, and builds one fixed RecyclerView grid and one dot per page. It then hands the pages to
 * ViewArrayPagerAdapter and jumps to the last page. Each page change checks the matching dot and
 * tells the outer OnOffViewPager whether the inner pager sits on its first or last page. That way
 * the outer pager takes swipes only at the edges. Item clicks go to the ExpressionKeyboard set
 * through setCallback.
 */
package com.lorrelix.pic.expression;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrelix.baselibrary.utils.PrefUtil;
import com.lorrelix.baselibrary.utils.ResourceUtil;
import com.lorrelix.pic.ExpressionKeyboard;
import com.lorrelix.pic.OnOffViewPager;
import com.lorrelix.pic.adapter.GifGridAdapter;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.storage.ExpressionStorage;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.ExpressSkin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressionGridView extends LinearLayout {
    /**
     * Must equal columnCount times rowCount (4 x 2 = 8), so that one page fills the grid exactly.
     */
    private static final int pageSize = 8;
    private static final int columnCount = 4;
    private static final int rowCount = 2;
    public static final String iconFileName = "icon.png";
    public static final String infoFileName = "info.json";
    /**
     * pageViews and pageIndicators are parallel arrays of length pageCount, indexed by page
     * number.
     */
    private RecyclerView[] pageViews;
    private RadioButton[] pageIndicators;
    private ViewPager pager;
    private List<Gif> gifs = new ArrayList<>();
    private ExpressionKeyboard callback;
    private Context context;
    private LinearLayout radioGroupContainer;
    private GifAlbum album;
    /**
     * May be null, in which case the edge flags are never reported.
     */
    private OnOffViewPager parentPager;

    /**
     * This constructor builds no pages: album and pager stay null until bindAlbum runs initViews.
     */
    public ExpressionGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @org.jetbrains.annotations.NotNull
    private StateListDrawable createIndicatorDrawable(int size, ExpressSkin expressSkin) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(expressSkin.parse(expressSkin.midDotSel));
        float radius = (float) size / 2;
        selected.setCornerRadius(radius);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selected);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(expressSkin.parse(expressSkin.midDotNor));
        normal.setCornerRadius(radius);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    /**
     * Collects the files in the album's folder, apart from the icon and info files, then orders
     * them. A missing folder, or a null listing, gives an empty list.
     */
    private List<Gif> loadGifs() {
        List<Gif> gifs = new ArrayList<>();
        String path = ExpressionStorage.getRootPath(context) + "/" + album.getName() + "/";
        File root = new File(path);
        if (root.exists()) {
            File[] files = root.listFiles();
            if (files != null)
                for (File file : files) {
                    if (file.isFile() && !iconFileName.equals(file.getName()) && !infoFileName.equals(file.getName())) {
                        gifs.add(new Gif(file));
                    }
                }
        }
        // sort by the number in the file name; names that are not numbers leave the order as it is
        try {
            String albumName = album.getName();
            // The prefix and extensions are stripped before parsing. For album "cats",
            // "cats_12.gif" becomes 12 and sorts ascending. A name that is not a number throws,
            // and the empty catch below swallows it.
            if (!albumName.contains("emoji_maker") && !albumName.contains("gif_imageEditor"))
                Collections.sort(gifs, (lhs, rhs) -> {
                    String s1 = lhs.getFile().getName().replace(albumName + "_", "").replace(".png", "").replace(".gif", "").replace(".webp", "");
                    String s2 = rhs.getFile().getName().replace(albumName + "_", "").replace(".png", "").replace(".gif", "").replace(".webp", "");
                    Long i1 = Long.parseLong(s1);
                    Long i2 = Long.parseLong(s2);
                    return Long.compare(i1, i2);
                });
        } catch (Exception e) {

        }
        try {
            // On an empty list, get(0) throws, which is caught here and skips this sort.
            String path1 = gifs.get(0).getFile().getAbsolutePath();
            // Decided from the full path of the first file, not the album name.
            if (path1.contains("emoji_maker")) {
                Collections.sort(gifs, (lhs, rhs) -> {
                    String s1 = lhs.getFile().getName().replace("emoji_maker_", "").replace(".png", "").replace(".webp", "");
                    String s2 = rhs.getFile().getName().replace("emoji_maker_", "").replace(".png", "").replace(".webp", "");
                    Long i1 = Long.parseLong(s1);
                    Long i2 = Long.parseLong(s2);
                    // Arguments reversed for descending order: emoji_maker_5.png comes before
                    // emoji_maker_3.png. Only .png and .webp are stripped in this block.
                    return Long.compare(i2, i1);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String path1 = gifs.get(0).getFile().getAbsolutePath();
            if (path1.contains("gif_imageEditor")) {
                Collections.sort(gifs, (lhs, rhs) -> {
                    String s1 = lhs.getFile().getName().replace("gif_imageEditor_", "").replace(".png", "").replace(".webp", "");
                    String s2 = rhs.getFile().getName().replace("gif_imageEditor_", "").replace(".png", "").replace(".webp", "");
                    Long i1 = Long.parseLong(s1);
                    Long i2 = Long.parseLong(s2);
                    // Descending as well, so the highest number comes first.
                    return Long.compare(i2, i1);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gifs;
    }

    public ExpressionGridView(Context context, GifAlbum album, OnOffViewPager parentPager) {
        super(context);
        this.context = context;
        this.album = album;
        this.parentPager = parentPager;
        initViews();
    }

    private void initViews() {
        // The layout is inflated only on the first call; a later rebind reuses the existing pager
        // and dot container.
        if (pager == null)
            inflate(context, R.layout.partial_gif_list, this);
        pager = findViewById(R.id.pager);
        radioGroupContainer = findViewById(R.id.radio_group);
        // Old dots must go first, or each rebuild would append a new set after them.
        removeIndicators();
        buildPages();
        setupPager();
    }

    private void removeIndicators() {
        if (radioGroupContainer != null)
            radioGroupContainer.removeAllViews();
    }

    private void buildPages() {
        gifs = loadGifs();
        // Ceiling division: 17 items give 2 + 1 = 3 pages, 16 give 2, and 0 give none.
        pageCount = gifs.size() / pageSize + (gifs.size() % pageSize == 0 ? 0 : 1);
        pageViews = new RecyclerView[pageCount];
        pageIndicators = new RadioButton[pageCount];
        for (int i = 0; i < pageCount; ++i) {
            // The end index is clamped to the list size. With 17 items, page 2 is subList(16, 17),
            // a view onto gifs.
            final List<Gif> pageGifs = gifs.subList(i * pageSize, (i + 1) * pageSize > gifs.size() ? gifs.size() : (i + 1) * pageSize);
            // Reporting no scroll either way keeps the grid fixed. ViewPager then does not treat
            // the page as a scrollable child when it decides whether to take a horizontal drag.
            RecyclerView page = new RecyclerView(context) {
                @Override
                public boolean canScrollVertically(int direction) {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally(int direction) {
                    return false;
                }
            };
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, columnCount);
            page.setLayoutManager(layoutManager);
            GifGridAdapter adapter = new GifGridAdapter(context, pageGifs);
            adapter.setColumnCount(columnCount);
            adapter.setRowCount(rowCount);
            page.setBackgroundResource(android.R.color.transparent);
            page.setVerticalScrollBarEnabled(false);
            page.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.setAdapter(adapter);
            pageViews[i] = page;

            RadioButton indicator = new RadioButton(context);
            // One dimension serves as both the dot's width and height and as the basis of its
            // corner radius.
            int size = (int) ResourceUtil.getDimension(com.lorrelix.sound.R.dimen.d_6);
            ExpressSkin skin = SkinManager.getExpressSkin();
            // Without an express skin, the dot falls back to the bundled drawable resource.
            if (skin != null) {
                indicator.setBackground(createIndicatorDrawable(size, skin));
                // The background and the button each get their own drawable instance rather than
                // sharing one.
                indicator.setButtonDrawable(createIndicatorDrawable(size, skin));
            } else {
                indicator.setBackgroundResource(R.drawable.bkg_point);
                indicator.setButtonDrawable(R.drawable.bkg_point);
            }
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
            params.leftMargin = (int) ResourceUtil.getDimension(com.lorrelix.sound.R.dimen.d_20);
            radioGroupContainer.addView(indicator, params);
            pageIndicators[i] = indicator;

            // Copied into a final local so each click listener keeps its own page index.
            final int pageNum = i;
            indicator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(pageNum);
                }
            });

            adapter.setOnItemClickListener(new GifGridAdapter.OnItemClickListener() {
                @Override
                public void onGifClick(Gif gif) {
                    // callback is read at click time, so setCallback may be called after the pages
                    // are built.
                    callback.onGifSelected(gif);
                }

                @Override
                public void onExtraItemClick() {
                    callback.onExtraItemClick();
                }
            });
        }
    }

    /**
     * Set by buildPages and read by scrollToFirstPage and scrollToLastPage.
     */
    private int pageCount;

    private void setupPager() {
        // A fresh adapter is built on each setup, wrapping the page array just built.
        ViewArrayPagerAdapter adapter = new ViewArrayPagerAdapter(pageViews);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes pageIndicators, which has one dot per page.
                pageIndicators[position].setChecked(true);
                if (parentPager != null) {
                    // A single page is both first and last, so the outer pager may take swipes
                    // both ways. With 3 pages at position 1, both flags are false and the outer
                    // pager takes none.
                    if (pageIndicators.length <= 1) {
                        parentPager.setAtStart(true);
                        parentPager.setAtEnd(true);
                    } else {
                        if (position == 0)
                            parentPager.setAtStart(true);
                        else
                            parentPager.setAtStart(false);
                        if (pageIndicators.length == position + 1)
                            parentPager.setAtEnd(true);
                        else
                            parentPager.setAtEnd(false);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the last page. scrollToLastPage sets the outer flags itself rather than relying
        // on onPageSelected.
        scrollToLastPage();
    }

    public void scrollToFirstPage() {
        // false jumps without animation. The edge flags are then set directly to match.
        pager.setCurrentItem(0, false);
        if (parentPager != null) {
            parentPager.setAtStart(true);
            // With one page or none, the first page is also the last.
            parentPager.setAtEnd(pageCount <= 1);
        }
    }

    public void scrollToLastPage() {
        // With one page this is item 0, so atStart is true as well.
        pager.setCurrentItem(pageCount - 1, false);
        if (parentPager != null) {
            parentPager.setAtEnd(true);
            parentPager.setAtStart(pageCount <= 1);
        }
    }

    /**
     * Serves a fixed array of prebuilt pages. instantiateItem attaches the stored view and returns
     * it as its own key, which is why isViewFromObject compares by identity. destroyItem detaches
     * the view but keeps it for reuse.
     */
    public class ViewArrayPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private View[] views;

        /**
         * Swaps the page array and asks the ViewPager to refresh from it.
         */
        public void updateViews(View[] views) {
            this.views = views;
            notifyDataSetChanged();
        }

        public ViewArrayPagerAdapter(View[] views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views[position]);
            return views[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views[position]);
        }

        @Override
        public int getItemPosition(Object object) {
            // The default PagerAdapter answer is POSITION_UNCHANGED, so existing pages keep their
            // positions on refresh.
            return super.getItemPosition(object);
        }
    }


    /**
     * Rebuilds this view's pages only when the "custom_saved" preference is set and the given
     * view's album is named "custom". The flag is then cleared, so one save triggers one rebuild.
     */
    public void refreshIfCustomSaved(ExpressionGridView contentView) {
        Context mContext = getContext();
        boolean justSaved = PrefUtil.getBoolean(mContext, "custom_saved", false);
        if (justSaved && contentView.album.getName().equals("custom")) {
            removeIndicators();
            buildPages();
            setupPager();
            PrefUtil.putBoolean(mContext, "custom_saved", false);
        }
    }

    /**
     * Replaces the album and rebuilds pages, dots and adapter from its folder.
     */
    public void bindAlbum(GifAlbum gifAlbum) {
        this.album = gifAlbum;
        initViews();
    }

    public void setCallback(ExpressionKeyboard keyboard) {
        callback = keyboard;
    }
}
