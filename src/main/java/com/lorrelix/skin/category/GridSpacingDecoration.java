/*
 * Spaces the tiles of a two-column grid so the gap between columns equals the outer margins. Outer
 * edges get the full horizontal spacing and inner edges get half. For example, with a spacing of
 * 8, column 0 gets left 8 and right 4, and column 1 gets left 4 and right 8, giving 4 + 4 = 8
 * between them. Each tile gets half the vertical spacing above and below, so rows sit one full
 * spacing apart.
 */
package com.lorrelix.skin.category;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.sound.R;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  /**
   * Must match the span count of the grid this is attached to; both screens that use it build
   * two-column grids.
   */
  private int spanCount = 2;
  private int horizontalSpacing = (int) DimenUtils.getDimension(R.dimen.d_8);
  private int verticalSpacing = (int) DimenUtils.getDimension(R.dimen.d_12);

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    final GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
    final int spanSize = params.getSpanSize();
    final int column = params.getSpanIndex();
    // item spans the whole row
    if (spanSize == spanCount) {
      outRect.right = outRect.left = horizontalSpacing;
    } else {
      if (column == 0) {//左边
        outRect.left = horizontalSpacing;
      }

      if (column == spanCount - 1) {//右边
        outRect.right = horizontalSpacing;
      }

      // RecyclerView hands in a zeroed rect, so a zero here means neither outer-edge rule above
      // applied and this side faces another column.
      if (outRect.left == 0) {
        outRect.left = horizontalSpacing / 2;
      }

      if (outRect.right == 0) {
        outRect.right = horizontalSpacing / 2;
      }
    }
    outRect.bottom = verticalSpacing / 2;
    outRect.top = verticalSpacing / 2;
  }
}
