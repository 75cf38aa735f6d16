/*
 * Draws a horizontal divider under every visible item of a RecyclerView. The drawable is loaded
 * once in the constructor and reused, and its bounds are reset for each child on every draw pass.
 */
package com.lorrelix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.softkeyboard.kazakhstan.R;

/**
 * Draws a divider drawable below each child of a RecyclerView.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public DividerItemDecoration(Context context) {
        divider = ResourcesCompat.getDrawable(context.getResources(), R.drawable.line_divider, null);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider sits just below the child's bottom margin. For example, bottom 120,
            // margin 8 and intrinsic height 2 give bounds from 128 to 130.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
