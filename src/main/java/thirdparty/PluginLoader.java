/*
 * Keeps one PluginLoader for the whole process, made on the first request and handed back on every
 * later one.
 */
package thirdparty;

import android.content.Context;

/** Loads the app's optional plug-ins from the ones bundled with it; the app bundles none. */
public class PluginLoader {

    private static PluginLoader instance;

    /**
     * Synchronized, so two threads asking at the same time still share a single instance.
     */
    public static synchronized PluginLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    public void load(Context context) {
    }
}
