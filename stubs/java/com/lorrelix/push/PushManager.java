package com.lorrelix.push;

import android.content.Context;

/** Stand-in for the push service's client (its service cannot be had): registering succeeds locally. */
public class PushManager {

    private static PushManager instance;
    private boolean registered;

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void register() {
        registered = true;
    }

    public void start() {
        register();
    }
}
