/*
 * Offers a start-of-app hook that currently does nothing.
 */
package startup;

import android.content.Context;

/** Work deferred to the end of the app's start. This build defers none. */
public class StartupTasks {

    public static void run(Context context) {
    }
}
