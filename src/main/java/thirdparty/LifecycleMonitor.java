/*
 * Counts the app's activities between onStart and onStop, through one shared callback object. The
 * count tells whether any screen of the app is visible.
 */
package thirdparty;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Counts the app's started screens, so the app knows whether it is in the foreground. */
public class LifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    private static final LifecycleMonitor INSTANCE = new LifecycleMonitor();
    /**
     * The flag makes register a no-op after the first call, so activities are never counted twice.
     */
    private static boolean registered;
    private int started;

    public static synchronized void register(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(INSTANCE);
            registered = true;
        }
    }

    public static boolean isForeground() {
        // While one screen hands over to another, the new one starts before the old one stops. A
        // goes 1, B goes 2, then A's stop leaves 1, so the app never seems to leave the foreground
        // in between.
        return INSTANCE.started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
