/*
 * A scrollable panel that lets the user pick an English or a French keyboard layout. setup must be
 * called with the inflated view and the keyboard before the panel is used. It finds the two layout
 * images and their two selection marks, shows the mark for the layout that EnFrLanguageManager
 * reports as active, sends every click to onClick and applies the skin colors. A click moves the
 * mark, logs an analytics event and calls onLanguageSwitched on the keyboard with whether the
 * choice differs from the active layout. onDraw paints the skin background shifted up by the
 * candidate bar height.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.ime.enfr.EnFrLanguageManager;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

public class EnFrView extends ScrollView implements View.OnClickListener {

    private Context context;
    private LorrelixSoftKeyboard keyboard;
    private ImageView enLayoutView;
    private ImageView frLayoutView;
    private ImageView enSelectedView;
    private ImageView frSelectedView;
    private boolean languageChanged;

    public EnFrView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public EnFrView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void applyTextColor() {
        try {
            // The skin background is set first, then the text is colored. The whole block is
            // inside one try, so a missing or mistyped view is only logged and the panel still
            // works.
            SkinManager.setBackground(this, false);
            int color = SkinManager.getColor("color_mini_setting_text", 0);
            // A result of 0, the fallback passed to getColor, leaves the text colors from the
            // layout unchanged.
            if (color != 0) {
                ((TextView) findViewById(androidx.media.R.id.title)).setTextColor(color);
                ((TextView) findViewById(R.id.en_text)).setTextColor(color);
                ((TextView) findViewById(R.id.fr_text)).setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setup(View view, LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        enLayoutView = view.findViewById(R.id.en_layout);
        frLayoutView = view.findViewById(R.id.fr_layout);
        enSelectedView = view.findViewById(R.id.en_layout_select);
        frSelectedView = view.findViewById(R.id.fr_layout_select);
        // Exactly one selection mark is visible, matching the layout that is active when the panel
        // opens.
        if (EnFrLanguageManager.getInstance().isFrLayout()) {
            frSelectedView.setVisibility(VISIBLE);
            enSelectedView.setVisibility(GONE);
        } else {
            enSelectedView.setVisibility(VISIBLE);
            frSelectedView.setVisibility(GONE);
        }
        // Both the image and its mark listen for clicks, so a tap on either one reaches the same
        // case in onClick.
        enSelectedView.setOnClickListener(this);
        frSelectedView.setOnClickListener(this);
        enLayoutView.setOnClickListener(this);
        frLayoutView.setOnClickListener(this);
        applyTextColor();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.en_layout:
            case R.id.en_layout_select:
                // True only when the tapped layout differs from the one currently active.
                languageChanged = EnFrLanguageManager.getInstance().isFrLayout();
                new EventReporter(BaseApp.instance).event("EnFr").put("click", "en").report();
                frSelectedView.setVisibility(GONE);
                enSelectedView.setVisibility(VISIBLE);
                // For example, a tap on English while isFrLayout() is false passes false here,
                // because the user re-chose the current layout.
                keyboard.onLanguageSwitched(languageChanged);
                break;
            case R.id.fr_layout:
            case R.id.fr_layout_select:
                // For example, a tap on French while English is active gives !false, so true.
                languageChanged = !EnFrLanguageManager.getInstance().isFrLayout();
                new EventReporter(BaseApp.instance).event("EnFr").put("click", "fr").report();
                enSelectedView.setVisibility(GONE);
                frSelectedView.setVisibility(VISIBLE);
                keyboard.onLanguageSwitched(languageChanged);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds run from -candidateHeight to keyboardHeight - candidateHeight, so the
        // background is laid out as if it covered the candidate bar above this view too. For
        // example, a 40px bar and a 300px keyboard give top -40 and bottom 260. The keyboard must
        // be set by setup before the first draw.
        float candidateHeight = getResources().getDimension(R.dimen.candidate_height);
        final Drawable bg = getBackground();
        if (bg != null) {
            bg.setBounds(0, (int) -candidateHeight, getWidth(), (int) (keyboard.getKeyboardHeight() - candidateHeight));
            bg.draw(canvas);
        }

        super.onDraw(canvas);
    }
}
