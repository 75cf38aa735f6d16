package thirdparty;

import android.content.Context;

/** Stand-in for the statistics SDK (its service cannot be had here): it only takes its key. */
public class StatsSdk {

    private static String apiKey;

    public static void init(Context context, String key) {
        apiKey = key;
    }
}
