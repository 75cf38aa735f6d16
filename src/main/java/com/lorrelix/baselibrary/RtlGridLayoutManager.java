package com.lorrelix.baselibrary;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lorrelix.baselibrary.utils.LocaleUtils;

/** A grid laid out right to left when the app's language is written that way. */
public class RtlGridLayoutManager extends GridLayoutManager {

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected boolean isLayoutRTL() {
        return LocaleUtils.getInstance().isRtl();
    }
}
