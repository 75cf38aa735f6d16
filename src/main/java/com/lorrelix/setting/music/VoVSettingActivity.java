/*
 * Hosts the keyboard sound settings screen: a toolbar, a MusicListFragment added on creation, and
 * a floating button drawn over the content that toggles the soft keyboard. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy. In between, each KeyboardCloseEvent sets
 * the button's selected state, which is selected while the keyboard is open.
 */
package com.lorrelix.setting.music;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.util.FeatureFlags;

import events.KeyboardCloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoVSettingActivity extends BaseActivity {

    private LorrelixToolbar toolbar;
    private ImageView fabButton;

    private void addFloatingButton() {
        // The button is added to the window's content root rather than to the inflated layout, so
        // it floats above the fragment.
        ViewGroup root = findViewById(android.R.id.content);
        fabButton = new ImageView(this);
        fabButton.setBackgroundResource(R.drawable.ime_skin_fab_sel);
        int size = ((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_50));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);

        // In right-to-left layouts the button sits at the bottom left with a left margin;
        // otherwise it sits at the bottom right with a right margin.
        if (FeatureFlags.isRtl()) {
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            layoutParams.leftMargin = ((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_12));
            layoutParams.bottomMargin = ((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_20));
        } else {
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            layoutParams.rightMargin = ((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_12));
            layoutParams.bottomMargin = ((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_20));
        }
        fabButton.setLayoutParams(layoutParams);
        fabButton.setOnClickListener(v -> toggleKeyboard(v));
        root.addView(fabButton);
    }


    private void toggleKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(toolbar, 0);
        // toggleSoftInput hides the keyboard if it is shown and shows it if it is hidden.
        imm.toggleSoftInput(0, 0);
    }


    private void closeActivity(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_vsetting);
        EventBus.getDefault().register(this);
        toolbar = findViewById(R.id.vol_setting_toolbar);
        toolbar.setBackClickListener(v -> closeActivity(v));
        toolbar.setTitleTypeface(FontManager.getInstance().getBaseSystemTypeface());
        toolbar.setTitle(R.string.music_keyboard);
        MusicListFragment fragment = MusicListFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment, fragment);
        transaction.commit();
        // Added after setContentView, so the button follows the layout in the content root and is
        // drawn above it.
        addFloatingButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching this instance once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardCloseEvent(KeyboardCloseEvent event) {
        // A null event is ignored, as is any event that arrives before the button exists.
        if (event != null) {
            if (fabButton != null) {
                fabButton.setSelected(!event.isClosed);
            }
        }
    }
}
