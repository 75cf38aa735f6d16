/*
 * Starts a test server and points the app's ApiClient at it through a system property. waitFor
 * polls a condition while running main-looper tasks.
 */
package com.lorrelix.test

import android.os.Looper
import com.lorrelix.api.ApiClient
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Starts the backend stand-in and points the app's ApiClient at it. */
object Server {
    fun start(): StubServer {
        val server = StubServer.start()
        // Set after start, so the property holds the address the server actually took.
        System.setProperty(ApiClient.SERVER_PROPERTY, server.url())
        return server
    }

    /** Points the app at a port where nothing listens, as when the server is down. */
    fun down() {
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:9")
    }
}

/** Runs the main looper until the condition holds or ten seconds pass. */
fun waitFor(what: String = "condition", condition: () -> Boolean) {
    // Each pass idles the main looper, checks the condition, then sleeps 20 ms so background
    // threads can post; after 10 s of wall time it fails and names what.
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}
