/*
 * A text view that shows or clears a badge as its end compound drawable. Relative placement puts
 * the dot on the left in right-to-left layouts.
 */
package com.lorrelix.fragment.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorrelix.softkeyboard.kazakhstan.R;

/** One row of the settings page: its title, and a red dot at the end while there is news. */
public class SettingItem extends AppCompatTextView {

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBadge() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.setting_badge, 0);
    }

    public void hideBadge() {
        // Clears all four compound drawables, not only the badge.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    }
}
