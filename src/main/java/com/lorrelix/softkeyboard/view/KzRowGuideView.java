/*
 * A guide for choosing between a four-row and a three-row Kazakh keyboard layout. setup reads the
 * stored choice from the preference CURRENT_KZ_KEYBOARD_ROW, with a default of 0, and shows the
 * matching selection mark. Clicks only update currentRow and the marks and log an event, while the
 * close button asks the keyboard to close the guide. When the view is detached after setup, it
 * clears IS_SHOW_KZ_ROW_GUIDE, stores currentRow and applies it through setKzRowLayout.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.kazakhstan.R;

public class KzRowGuideView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private LorrelixSoftKeyboard keyboard;
    /**
     * This is held only in memory until detach. A tap changes it, but nothing is saved before
     * then.
     */
    private int currentRow;
//    0 为4行布局  1 为 3行布局

    private ImageView closeView;
    private ImageView threeRowView;
    private ImageView fourRowView;
    private ImageView threeRowSelected;
    private ImageView fourRowSelected;

    public KzRowGuideView(Context context) {
        super(context);
        this.context = context;
    }

    public KzRowGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setup(View view, LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        closeView = view.findViewById(R.id.rg_close);
        threeRowView = view.findViewById(R.id.three_row);
        fourRowView = view.findViewById(R.id.four_row);
        threeRowSelected = view.findViewById(R.id.three_row_select);
        fourRowSelected = view.findViewById(R.id.four_row_select);

        currentRow = PreferenceUtils.getInt(BaseApp.instance, "CURRENT_KZ_KEYBOARD_ROW", 0);
        // Any stored value other than 0 is treated as the three-row choice.
        if (currentRow == 0) {
            fourRowSelected.setVisibility(VISIBLE);
            threeRowSelected.setVisibility(GONE);
        } else {
            threeRowSelected.setVisibility(VISIBLE);
            fourRowSelected.setVisibility(GONE);
        }
        closeView.setOnClickListener(this);
        // Both the row images and their marks listen for clicks, so a tap on either one lands in
        // the same case.
        threeRowSelected.setOnClickListener(this);
        fourRowSelected.setOnClickListener(this);
        threeRowView.setOnClickListener(this);
        fourRowView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rg_close:
                new EventReporter(BaseApp.instance).event("kz_latin_row")
                        .put("rowGuideClick", "close")
                        .report();
                // Closing does not save the choice itself. The current currentRow is written when
                // the view detaches.
                keyboard.closeRowGuide();
                break;
            case R.id.three_row:
            case R.id.three_row_select:
                currentRow = 1;
                new EventReporter(BaseApp.instance).event("kz_latin_row")
                        .put("rowGuideClick", "3Row")
                        .report();
                fourRowSelected.setVisibility(GONE);
                threeRowSelected.setVisibility(VISIBLE);
                break;
            case R.id.four_row:
            case R.id.four_row_select:
                currentRow = 0;
                new EventReporter(BaseApp.instance).event("kz_latin_row")
                        .put("rowGuideClick", "4Row")
                        .report();
                threeRowSelected.setVisibility(GONE);
                fourRowSelected.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This guard is true only after setup has run, so a view detached without setup saves
        // nothing.
        if (keyboard != null) {
            // The flag is cleared on any detach after setup, whichever button was used, and the
            // row is saved even if the user never changed it.
            PreferenceUtils.putBoolean(BaseApp.instance, "IS_SHOW_KZ_ROW_GUIDE", false);
            PreferenceUtils.putInt(BaseApp.instance, "CURRENT_KZ_KEYBOARD_ROW", currentRow);
            keyboard.setKzRowLayout(currentRow);
        }
        super.onDetachedFromWindow();
    }
}
