/*
 * Lets skin code swap the delete and enter key icons and then ask for a redraw with refresh.
 */
package com.lorrelix.softkeyboard;

import android.graphics.drawable.Drawable;

/** A keyboard layout whose special keys' icons can be replaced. */
public interface KeyboardLayout {

    /** Redraws the keyboard after a change. */
    void refresh();

    void setDeleteKeyIcon(Drawable icon);

    void setEnterKeyIcon(Drawable icon);
}
