/*
 * A panel that turns the Kazakh help on or off, backed by the boolean preference IS_KZ_HELP. setup
 * wires the return button and the two radio buttons and checks the one that matches the stored
 * value. Radio clicks only change checked state. The choice is saved, passed to the keyboard
 * through setKzHelpEnabled and logged only in onDetachedFromWindow. The return button asks the
 * keyboard to close the help and refresh. onDraw offsets the skin background by the candidate bar
 * height.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.CompoundButtonCompat;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

public class KzHelpView extends FrameLayout {

    private Context context;
    private LorrelixSoftKeyboard keyboard;
    private ImageView returnButton;
    private RadioButton offRadio;
    private RadioButton onRadio;

    public KzHelpView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public KzHelpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void applyTextColor() {
        try {
            SkinManager.setBackground(this, false);
            int color = SkinManager.getColor("color_mini_setting_text", 0);
            // A result of 0, the fallback passed to getColor, keeps the layout's own colors.
            // Otherwise the text, the return icon and both radio buttons all take the same skin
            // color.
            if (color != 0) {
                ((TextView) findViewById(R.id.kz_help_text)).setTextColor(color);
                SkinManager.setImageColor(returnButton, color);
                CompoundButtonCompat.setButtonTintList(onRadio, ColorStateList.valueOf(color));
                CompoundButtonCompat.setButtonTintList(offRadio, ColorStateList.valueOf(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setup(View view, LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        returnButton = view.findViewById(R.id.kz_help_return);
        offRadio = view.findViewById(R.id.kz_off_radio);
        onRadio = view.findViewById(R.id.kz_on_radio);
        // If the preference was never saved, the default true checks "on".
        if (PreferenceUtils.getBoolean(BaseApp.instance, "IS_KZ_HELP", true)) {
            onRadio.setChecked(true);
            offRadio.setChecked(false);
        } else {
            onRadio.setChecked(false);
            offRadio.setChecked(true);
        }
        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is not saved here; saving happens when the view detaches.
                KzHelpView.this.keyboard.closeKzHelp();
                KzHelpView.this.keyboard.refreshKeyboard();
            }
        });
        onRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each radio click unchecks the other one by hand, so exactly one stays checked.
                offRadio.setChecked(false);
                onRadio.setChecked(true);
            }
        });
        offRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadio.setChecked(false);
                offRadio.setChecked(true);
            }
        });
        applyTextColor();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The keyboard and radios are assigned only in setup, so a view detached without setup
        // saves nothing.
        if (keyboard != null && onRadio != null) {
            // Only onRadio is read: if it is unchecked, the help is stored and applied as off.
            if (onRadio.isChecked()) {
                PreferenceUtils.putBoolean(BaseApp.instance, "IS_KZ_HELP", true);
                keyboard.setKzHelpEnabled(true);
                new EventReporter(BaseApp.instance).event("kzHelp")
                        .put("action", "打开哈萨克拉丁帮助")
                        .report();
            } else {
                PreferenceUtils.putBoolean(BaseApp.instance, "IS_KZ_HELP", false);
                keyboard.setKzHelpEnabled(false);
                new EventReporter(BaseApp.instance).event("kzHelp")
                        .put("action", "关闭哈萨克拉丁帮助")
                        .report();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // As in the other panels, the bounds run from -candidateHeight to keyboardHeight -
        // candidateHeight, aligning the background with the keyboard above. setup must have set
        // the keyboard before drawing.
        float candidateHeight = getResources().getDimension(R.dimen.candidate_height);
        final Drawable bg = getBackground();
        if (bg != null) {
            bg.setBounds(0, (int) -candidateHeight, getWidth(), (int) (keyboard.getKeyboardHeight() - candidateHeight));
            bg.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
