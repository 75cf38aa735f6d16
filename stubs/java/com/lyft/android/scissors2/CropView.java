package com.lyft.android.scissors2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stands for Lyft Scissors2's CropView (not served by the registry): an image view whose height
 * follows the viewport ratio (width / height). It shows the middle of the image at that ratio,
 * and crops that part.
 */
public class CropView extends ImageView {

    private float viewportRatio;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setViewportRatio(float ratio) {
        viewportRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewportRatio > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / viewportRatio));
        }
    }

    /** The middle of the image at the viewport ratio; null without an image. */
    Bitmap crop() {
        // Always crops the middle; the library's CropView lets the user move and zoom the image
        // and crops what the viewport then shows.
        if (!(getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        float ratio = viewportRatio > 0 ? viewportRatio : (float) bitmap.getWidth() / bitmap.getHeight();
        int width = bitmap.getWidth();
        int height = Math.round(width / ratio);
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = Math.round(height * ratio);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    public Extensions extensions() {
        return new Extensions(this);
    }

    /** Further uses of the view. */
    public static class Extensions {

        private final CropView cropView;

        Extensions(CropView cropView) {
            this.cropView = cropView;
        }

        public CropRequest crop() {
            return new CropRequest(cropView);
        }
    }
}
