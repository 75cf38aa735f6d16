/*
 * Keeps the module's collaborators in static fields set by init, and caches the combination list
 * after the first successful load. init must run before loadCombos, which calls the stored loader.
 * A failed load caches nothing, so the next call asks the loader again.
 */
package android.view.emojicon;

import android.content.Context;
import android.view.emojicon.bean.ComboInfo;

import java.util.List;

/**
 * The emoji module's entry: the app hands it an image loader, a reporter for its events and the
 * loader of the combination list; the list is cached once loaded.
 */
public class EmojiconHelper {

    private static Context context;
    private static EmojiconImageLoader imageLoader;
    private static Reporter reporter;
    private static ComboLoader comboLoader;
    private static List<ComboInfo> combos;

    /** Receives the emoji module's events. */
    public interface Reporter {
        void report(String title, String content, String action);
    }

    public static void init(Context context, EmojiconImageLoader imageLoader, Reporter reporter,
                            ComboLoader comboLoader) {
        EmojiconHelper.context = context;
        EmojiconHelper.imageLoader = imageLoader;
        EmojiconHelper.reporter = reporter;
        EmojiconHelper.comboLoader = comboLoader;
    }

    /** Gives the cached combination list, or loads it. */
    public static void loadCombos(ComboLoader.Callback callback) {
        // A cached list answers at once, on the caller's thread, without asking the loader.
        if (combos != null) {
            callback.onLoaded(combos);
            return;
        }
        // Two calls made before the first answer arrives each start a load, and the later success
        // replaces the cache.
        comboLoader.load(new ComboLoader.Callback() {
            @Override
            public void onLoaded(List<ComboInfo> list) {
                combos = list;
                callback.onLoaded(list);
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        });
    }

    public static void clearCache() {
        // The next loadCombos then asks the loader again.
        combos = null;
    }
}
