package com.lorrelix.softkeyboard.skin;

import android.content.Context;

/** A view drawn in the current skin's images and colours. */
public interface SkinAware {

    /** Takes the current skin's images and colours. */
    void applySkin(Context context);
}
