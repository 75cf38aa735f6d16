/*
 * Shadows CrashGuard with a loopMainLooper that does nothing, so code that calls it returns at
 * once instead of entering a loop.
 */
package com.lorrelix.test;

import com.lorrelix.util.CrashGuard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * In the host the test thread is the main thread and is not inside a message loop, so the
 * guard's nested Looper.loop() would never return: the guard's loop is left out there.
 */
@Implements(CrashGuard.class)
public class ShadowCrashGuard {

    @Implementation
    protected void loopMainLooper() {
    }
}
