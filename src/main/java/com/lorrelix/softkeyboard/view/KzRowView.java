/*
 * Row-count picker for the keyboard's Kz layout, letting the user choose a three-row or four-row
 * layout. bind loads the saved choice into rowType and shows the matching selection marker; each
 * click updates rowType and the markers, reports the choice and notifies the keyboard through
 * onKzRowClick. The choice is saved and applied through setKzKeyboardRow only when the view is
 * detached, so bind must run before then for anything to persist.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.R;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.skin.SkinManager;

public class KzRowView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private ImageView threeRowView;
    private ImageView fourRowView;
    private ImageView threeRowSelectView;
    private ImageView fourRowSelectView;
    private LorrelixSoftKeyboard keyboard;
    /**
     * 0 means four rows and 1 means three rows; the value is written to CURRENT_KZ_KEYBOARD_ROW on
     * detach.
     */
    private int rowType;
    public KzRowView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public KzRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Applies the skin to this view and tints the title only when the skin has a non-zero
     * mini-setting text colour; any exception, such as a missing title, is printed and swallowed
     * so bind still finishes.
     */
    private void applyTextColor() {
        try {
            SkinManager.applySkin(this, false);
            int miniTextColor = SkinManager.getColor("color_mini_setting_text", 0);
            if (miniTextColor != 0) {
                TextView title = findViewById(R.id.title);
                title.setTextColor(miniTextColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bind(View root, LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        threeRowView = root.findViewById(com.lorrelix.softkeyboard.kazakhstan.R.id.three_row);
        fourRowView = root.findViewById(com.lorrelix.softkeyboard.kazakhstan.R.id.four_row);
        threeRowSelectView = root.findViewById(com.lorrelix.softkeyboard.kazakhstan.R.id.three_row_select);
        fourRowSelectView = root.findViewById(com.lorrelix.softkeyboard.kazakhstan.R.id.four_row_select);
        // With no saved value the result is 0, so the four-row marker shows by default; any
        // non-zero stored value is treated as three rows.
        rowType = PreferenceUtils.getInt(BaseApp.instance, "CURRENT_KZ_KEYBOARD_ROW", 0);
        if(rowType == 0){
            fourRowSelectView.setVisibility(View.VISIBLE);
            threeRowSelectView.setVisibility(View.GONE);
        }else{
            threeRowSelectView.setVisibility(View.VISIBLE);
            fourRowSelectView.setVisibility(View.GONE);
        }
        threeRowSelectView.setOnClickListener(this);
        fourRowSelectView.setOnClickListener(this);
        threeRowView.setOnClickListener(this);
        fourRowView.setOnClickListener(this);
        applyTextColor();
    }

    @Override
    public void onClick(View v) {
        // The marker and the row image map to the same branch, so clicking an already selected row
        // still reports an event and calls onKzRowClick.
        switch (v.getId()){
            case com.lorrelix.softkeyboard.kazakhstan.R.id.three_row_select:
            case com.lorrelix.softkeyboard.kazakhstan.R.id.three_row:
                rowType = 1;
                new EventReporter(BaseApp.instance).category("kz_latin_row")
                        .put("rowViewClick","3Row").report();
                fourRowSelectView.setVisibility(View.GONE);
                threeRowSelectView.setVisibility(View.VISIBLE);
                keyboard.onKzRowClick();
                break;
            case com.lorrelix.softkeyboard.kazakhstan.R.id.four_row_select:
            case com.lorrelix.softkeyboard.kazakhstan.R.id.four_row:
                rowType = 0;
                new EventReporter(BaseApp.instance).category("kz_latin_row")
                        .put("rowViewClick","4Row").report();
                threeRowSelectView.setVisibility(View.GONE);
                fourRowSelectView.setVisibility(View.VISIBLE);
                keyboard.onKzRowClick();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        float candidateHeight = getResources().getDimension(com.lorrelix.softkeyboard.kazakhstan.R.dimen.candidate_height);
        Drawable background = getBackground();
        if (background != null) {
            // The background starts one candidate-bar height above the view and spans the full
            // input-view height, e.g. candidate height 40 and input height 300 give bounds from
            // -40 to 260.
            background.setBounds(0, (int) -candidateHeight, getWidth(), (int) (keyboard.getInputViewHeight() - candidateHeight));
            background.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {

        // keyboard is null until bind runs; without it nothing is saved, so the stored row count
        // stays as it was.
        if (keyboard != null) {

            PreferenceUtils.putInt(BaseApp.instance, "CURRENT_KZ_KEYBOARD_ROW", rowType);
            keyboard.setKzKeyboardRow(rowType);
        }
        super.onDetachedFromWindow();
    }
}
