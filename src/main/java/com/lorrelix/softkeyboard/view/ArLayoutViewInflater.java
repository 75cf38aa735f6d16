/*
 * Inflates the ar_layout_root_view layout as an ArLayoutView without attaching it to root,
 * registers it with KeyboardLayoutConfig, then pins it to the parent's bottom at the given height
 * before LayoutAdjuster runs on it.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrelix.baselibrary.utils.LayoutAdjuster;
import com.lorrelix.keyboard.config.KeyboardLayoutConfig;
import com.lorrelix.softkeyboard.kazakhstan.R;

public class ArLayoutViewInflater {

    public static ArLayoutView create(Context inflateContext, ViewGroup root, int height) {
        final ArLayoutView rootView = (ArLayoutView) LayoutInflater.from(inflateContext).inflate(R.layout.ar_layout_root_view, root, false);
        KeyboardLayoutConfig.INSTANCE.attach(rootView);
        // The cast needs root to supply ConstraintLayout params during inflation; params of any
        // other type throw ClassCastException here.
        final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rootView.getLayoutParams();
        lp.height = height;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        rootView.setLayoutParams(lp);
        LayoutAdjuster.adjust(rootView);
        return rootView;
    }
}
