/*
 * Puts half a gap on the list itself and half a gap around every item, so neighbouring items add
 * two halves into one full gap.
 */
package com.lorrelix.baselibrary;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid: half the gap around each item, and half as the list's own padding, so the
 * gaps between items and at the edges are the same.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;

    public GridSpacingItemDecoration(int horizontal, int vertical, RecyclerView recyclerView) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        // Sets the list's padding in the constructor; a later setPadding call on the list would
        // undo the even edges.
        recyclerView.setPadding(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With horizontal 20, each item gets 10 per side. Two neighbours give 20 between them, and
        // 10 of list padding plus 10 of item offset give 20 at each edge.
        outRect.set(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2);
    }
}
