/*
 * An ImageView subclass whose setImage just sets a bitmap. It has the two constructors that code
 * and layout inflation need.
 */
package com.lorrelix.expressmaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image being edited in the expression maker. */
public class ImageGestureView extends ImageView {

    public ImageGestureView(Context context) {
        super(context);
    }

    public ImageGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
