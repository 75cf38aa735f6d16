/*
 * An image view for choosing a keyboard language, whose icon is set from code.
 */
package com.lorrelix.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A button that picks a keyboard language, shown by its icon. */
public class LanguageButton extends ImageView {

    public LanguageButton(Context context) {
        super(context);
    }

    public LanguageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconDrawable(Drawable drawable) {
        // The drawable is passed straight to setImageDrawable, and the view's image settings apply
        // as usual.
        setImageDrawable(drawable);
    }
}
