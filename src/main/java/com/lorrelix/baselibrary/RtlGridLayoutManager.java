/*
 * Overrides the grid's direction test: a value given to setRtl wins; otherwise the current locale
 * decides each time layout asks.
 */
package com.lorrelix.baselibrary;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lorrelix.baselibrary.utils.LocaleUtils;

/** A grid laid out right to left when the app's language is written that way. */
public class RtlGridLayoutManager extends GridLayoutManager {

    /**
     * Boxed so that null means unset; once set, nothing here clears it back to following the
     * locale.
     */
    private Boolean rtl;

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /** Fixes the direction, whatever the app's language. */
    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    @Override
    protected boolean isLayoutRTL() {
        return rtl != null ? rtl : LocaleUtils.getInstance().isRtl();
    }
}
