/*
 * Turns a skin image file into a drawable. A file that does not decode gives null. A bitmap
 * carrying a nine-patch chunk, which only compiled nine-patch images have, becomes a
 * NinePatchDrawable that stretches by its marks. Any other bitmap becomes a plain BitmapDrawable.
 */
package com.lorrelix.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.lorrelix.softkeyboard.skin.SkinLoader;

import java.io.File;

/** Decodes a skin's PNG file; a compiled nine-patch stays stretchable. */
public class KeyboardSkinLoader implements SkinLoader {

    @Override
    public Drawable load(Context context, File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        // The chunk is checked before use, so bytes that are not a valid nine-patch chunk fall
        // through to a plain bitmap.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
