/*
 * Closes a resource and swallows any error raised while closing.
 */
package com.lorrelix.baselibrary.utils;

import java.io.Closeable;

public class IoUtils {

    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
