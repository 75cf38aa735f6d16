/*
 * Number-row settings panel: a switch turns the keyboard's number row on or off, and a preview
 * image shows the number style. bind records the stored number-row flag and the current
 * Arabic-number mode, sets the switch from the flag and applies the skin colours. Nothing is saved
 * while the panel is open; onDetachedFromWindow compares the switch and the Arabic-number mode
 * with the values recorded in bind and then saves, reloads or refreshes the keyboard.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.hand.HandWriteConfig;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.common.util.ColorUtils;
import com.lorrelix.sound.SoundManager;

public class NumberRowView extends FrameLayout {
    private Context context;
    private SwitchCompat numberSwitch;
    private LorrelixSoftKeyboard keyboard;
    /**
     * IS_NUMBER_ROW as read in bind, compared with the switch on detach.
     */
    private boolean wasNumberRowOn;
    /**
     * Whether the Arabic-number mode was on at bind time; a different mode on detach triggers a
     * number-row refresh.
     */
    private boolean initialNumberMode;
    private FrameLayout rowContainer;
    private CheckBox checkBox;
    private int lastState;
    private ImageView imageView;
    private TextView titleView;
    private ImageView backButton;
    private int textColor;
    private int iconTint;

    public NumberRowView(Context context) {
        super(context);
        this.context = context;
    }

    public NumberRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Colours come from the skin; with a zero text colour none of the views are tinted, and any
     * exception is printed and ignored.
     */
    private void applyTheme() {
        try {
            SkinManager.applySkin(this, false);
            textColor = SkinManager.getColor("color_mini_setting_text", 0);
            // Two reduced-alpha variants of the text colour serve the unchecked state of the two
            // ColorStateLists below, while the checked state uses the full text colour.
            int alphaTextColor = ColorUtils.adjustAlpha(textColor, 153.0f);
            iconTint = SkinManager.getColor("color_mini_icon_tint", 0);
            if (textColor != 0) {
                SkinManager.tint(backButton, textColor);
                titleView.setTextColor(textColor);
                numberSwitch.V(new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                }, new int[]{
                        textColor,
                        ColorUtils.adjustAlpha(textColor, 75.0f)
                }));
                numberSwitch.Z(new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                }, new int[]{
                        textColor,
                        alphaTextColor
                }));
                SkinManager.tint(imageView, textColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 切换阿拉伯数字 / 普通数字
    private void onNumberTypeChecked(RadioGroup group, int checkedId) {
        if (checkedId == 2131362954) {
            imageView.setImageResource(R.drawable.num_row_ar);
            if (textColor != 0) {
                SkinManager.tint(imageView, textColor);
            }
            ArabicNumberManager.getInstance().setArabicNumber(true);
            new EventReporter(BaseApp.instance).category("numberRow").put("action", "\u5207\u6362\u963f\u62c9\u4f2f\u6570\u5b57").report();
        } else if (checkedId == 2131362952) {
            imageView.setImageResource(R.drawable.num_row_123);
            if (textColor != 0) {
                SkinManager.tint(imageView, textColor);
            }
            ArabicNumberManager.getInstance().setArabicNumber(false);
            new EventReporter(BaseApp.instance).category("numberRow").put("action", "\u5207\u6362\u666e\u901a\u6570\u5b57").report();
        }
    }

    public void bind(View root, LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        SoundManager.getInstance().register(root);
        numberSwitch = root.findViewById(R.id.number_row_switch);
        backButton = root.findViewById(R.id.number_row_back);
        checkBox = root.findViewById(R.id.number_row_checkbox);
        titleView = root.findViewById(androidx.media.R.id.title);
        imageView = root.findViewById(R.id.image_show);
        // Black is the default tint; applyTheme below retints the image when the skin has a text
        // colour.
        SkinManager.tint(imageView, Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT);
        wasNumberRowOn = PreferenceUtils.getBoolean(context, "IS_NUMBER_ROW", false);
        initialNumberMode = ArabicNumberManager.getInstance().isArabicNumber();
        // The switch is the control shown by bind and the checkbox is hidden.
        numberSwitch.setVisibility(VISIBLE);
        checkBox.setVisibility(GONE);
        numberSwitch.setChecked(wasNumberRowOn);

        // Plays the click sound, then swaps this panel for the mini settings panel by closing it
        // before showing the panel.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance().playClick(v);
                keyboard.closeMiniSettingView();
                keyboard.showMiniSettingPanel();
            }
        });
        applyTheme();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float candidateHeight = getResources().getDimension(R.dimen.candidate_height);
        Drawable background = getBackground();
        if (background != null) {
            // Background bounds match KzRowView: from minus the candidate height to the input-view
            // height minus it.
            background.setBounds(0, (int) -candidateHeight, getWidth(), (int) (keyboard.getInputViewHeight() - candidateHeight));
            background.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {

        // Without bind, keyboard is null and the switch was never found, so detach changes
        // nothing.
        if (keyboard != null) {
            boolean isNumberRowOn = numberSwitch.isChecked();
            // A flipped switch saves the new flag, reloads the keyboard and reports the on or off
            // action; only when the switch is unchanged is a changed number mode handled.
            if (wasNumberRowOn != isNumberRowOn) {
                // 数字行状态变化
                HandWriteConfig.INSTANCE.updateState(20);
                PreferenceUtils.putBoolean(context, "IS_NUMBER_ROW", isNumberRowOn);
                keyboard.reloadKeyboard(true, false, false, true);
                if (isNumberRowOn) {
                    new EventReporter(BaseApp.instance).category("numberRow").put("action", "\u6253\u5f00\u6570\u5b57\u884c").report();
                } else {
                    new EventReporter(BaseApp.instance).category("numberRow").put("action", "关闭数字行").report();
                }
            } else if (!ArabicNumberManager.getInstance().isArabicNumber() == initialNumberMode) {
                // 数字模式变更
                if (PreferenceUtils.getBoolean("IS_NUMBER_ROW", false)) {
                    HandWriteConfig.INSTANCE.updateState(20);
                    keyboard.refreshNumberRow();
                }
            }
        }
        super.onDetachedFromWindow();
    }

}
