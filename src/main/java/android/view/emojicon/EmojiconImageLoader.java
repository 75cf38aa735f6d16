/*
 * The app supplies the implementation through EmojiconHelper.init, which keeps it in a static
 * field.
 */
package android.view.emojicon;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/** Loads the emoji panel's images, from a file or an address. */
public interface EmojiconImageLoader {

    void loadFile(Context context, File file, ImageView imageView);

    void loadUrl(Context context, String url, ImageView imageView);
}
