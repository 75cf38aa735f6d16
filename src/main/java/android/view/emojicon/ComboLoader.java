/*
 * An implementation answers load through the given Callback, either onLoaded with the list or
 * onFailed with a message, and EmojiconHelper caches only a success.
 */
package android.view.emojicon;

import android.view.emojicon.bean.ComboInfo;

import java.util.List;

/** Fetches the emoji combination list for the emoji panel. */
public interface ComboLoader {

    void load(Callback callback);

    interface Callback {
        void onLoaded(List<ComboInfo> combos);

        void onFailed(String message);
    }
}
