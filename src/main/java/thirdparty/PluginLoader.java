package thirdparty;

import android.content.Context;

/** Loads the app's optional plug-ins; this build bundles none, so loading finds nothing. */
public class PluginLoader {

    private static PluginLoader instance;
    private boolean loaded;

    public static synchronized PluginLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    public void load(Context context) {
        loaded = true;
    }
}
