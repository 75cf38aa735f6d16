/*
 * Hosts three emoji tabs in a ViewPager with a tab strip: an emoji chooser, the normal emoji pack
 * page and the custom emoji grid. onCreate reads the starting page from the arguments, and
 * initViews later builds the pages and selects that page. The shared position field tracks the
 * selected page and decides what the toolbar's right icon opens.
 */
package com.lorrelix.fragment.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseFragment;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.common.util.FontUtils;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.pic.DeleteEmojiActivity;
import com.lorrelix.pic.DeleteImageActivity;
import com.lorrelix.pic.expression.ExpressionManagerActivity;
import com.lorrelix.pic.expression.ExpressionSortLogger;
import com.lorrelix.softkeyboard.kazakhstan.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerFragment extends BaseFragment {
    private static final String TAG = "EmojiFragment";

    /**
     * Bundle key for the starting page; onCreate requires arguments, so only instances built by
     * newInstance work.
     */
    public static final String ARG_POSITION = TAG + ".POSITION";

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private EmojiPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Index of the selected page; the default 1 is overwritten in onCreate and then kept current
     * by the page listener.
     */
    private int position = 1;
    private LorrelixToolbar toolbar;

    private void initViews(View view) {
        FontUtils.applyTypeface(view);
        toolbar = view.findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.gif_album));
        toolbar.setRightIcon(R.drawable.ic_emoji_setting);
        toolbar.setTitleTypeface(FontManager.getInstance().getBaseSystemTypeface());
        updateToolbar();
        toolbar.setRightIconClickListener(v -> onToolbarAction(v));
        tabStrip = view.findViewById(R.id.smart_tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        fragments = new ArrayList<>();

        // The page order must match titles and the 0/1/2 branches in onPageSelected and
        // onToolbarAction: 0 emoji, 1 normal emoji, 2 custom emoji.
        EmojiChooseFragment emojiFragment = new EmojiChooseFragment();
        Fragment normalEmojiFragment = NormalEmojiFragmentKt.newInstance();
        CustomEmojiFragment customEmojiFragment = CustomEmojiFragment.newInstance(CustomEmojiFragment.TYPE_EMOJI);

        fragments.add(emojiFragment);
        fragments.add(normalEmojiFragment);
        fragments.add(customEmojiFragment);

        String[] titles = {getString(com.lorrelix.emojicon.R.string.emoji_tab_name), getString(R.string.normal_emoji_tab), getString(R.string.express_title)};
        pagerAdapter = new EmojiPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Selected before the listener is added, so the starting page sends no EmojiPage event.
        viewPager.setCurrentItem(position);
        // A limit of 2 keeps all three pages alive, so switching tabs does not recreate the custom
        // grid or repeat its load.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stores the page in the field, since the parameter shadows it.
                EmojiPagerFragment.this.position = position;
                if (position == 0) {
                    new EventReporter(BaseApp.instance).setEvent("EmojiPage").addArg("enter", "emoji").report();
                } else if (position == 1) {
                    new EventReporter(BaseApp.instance).setEvent("EmojiPage").addArg("enter", "表情包").report();
                } else if (position == 2) {
                    new EventReporter(BaseApp.instance).setEvent("EmojiPage").addArg("enter", "表情制作").report();
                }
                updateToolbar();
            }
        });
    }
    /**
     * The toolbar icon opens a page-specific screen: emoji deletion on page 0, the expression
     * manager on page 1, and the custom image delete screen with DATA_KEY 2 on page 2, which is
     * logged first.
     */
    private void onToolbarAction(View v) {
        if (position == 0) {
            startActivity(new Intent(getActivity(), DeleteEmojiActivity.class));
        } else if (position == 1) {
            startActivity(new Intent(getActivity(), ExpressionManagerActivity.class));
        } else if (position == 2) {
            ExpressionSortLogger.log(getContext(), "点击表情面板删除表情按钮");
            Intent intent = new Intent(getContext(), DeleteImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("DATA_KEY", 2);
            getActivity().startActivity(intent);
        }
    }


    /**
     * The only supported constructor path; onCreate throws if the arguments are missing.
     */
    public static EmojiPagerFragment newInstance(int position) {
        Bundle args = new Bundle();
        EmojiPagerFragment fragment = new EmojiPagerFragment();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns early while the toolbar is null, before initViews has run.
     */
    private void updateToolbar() {
        if (toolbar == null) {
            return;
        }
        if (position == 0) {
            toolbar.setRightIconVisibility(View.VISIBLE);
        } else {
            toolbar.setRightIconVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.emoji_fragment;
    }

    @Override
    protected void initView() {
        initViews(rootView);
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * Returns the fragments it was given; titles is indexed by the same position, so it needs at
     * least as many entries as fragments.
     */
    public class EmojiPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;
        private String[] titles;

        public EmojiPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] title) {
            super(fm);
            // An empty page list is rejected at construction.
            if (fragments == null || fragments.size() == 0) {
                throw new RuntimeException("参数 fragments 不能为空");
            }
            fragmentList = fragments;
            titles = title;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    /**
     * Ignored until the views exist; once the page changes, the page listener updates position and
     * the toolbar.
     */
    public void selectPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args == null) {
            throw new RuntimeException("必须使用newInstance方法创建实例");
        } else {
            // getInt returns 0 when the key is absent, so a bundle without it opens the emoji tab.
            position = args.getInt(ARG_POSITION);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
