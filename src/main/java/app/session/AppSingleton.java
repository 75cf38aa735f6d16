/*
 * Only the first getInstance call builds the object, under the class lock. Later calls ignore
 * their arguments, so getInstance(c, "a") followed by getInstance(c, "b") keeps user "a".
 */
package app.session;

import android.content.Context;

/** The session's one shared object: the application context and the user id it runs for. */
public class AppSingleton {

    private static AppSingleton instance;
    private final Context context;
    private final String userId;

    private AppSingleton(Context context, String userId) {
        // Holding the application context keeps a passed activity from being retained.
        this.context = context.getApplicationContext();
        this.userId = userId;
    }

    public static synchronized AppSingleton getInstance(Context context, String userId) {
        if (instance == null) {
            instance = new AppSingleton(context, userId);
        }
        return instance;
    }
}
