/*
 * Checks NetworkUtil.UrlRequestTask against a test server. A task whose buildBody returns a body
 * posts that body to its URL and gets onResponse. A task whose buildBody returns null gets
 * onEmptyBody.
 */
package com.lorrelix.util

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.StubServer
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class NetworkUtilTest {
    @Test
    fun aTaskPostsItsBodyAndOneWithoutABodyReportsItEmpty() {
        val server = StubServer.start()
        try {
            // onResponse may come on another thread, so a latch waits up to 10 seconds for it
            // before the recorded body is checked.
            val answered = CountDownLatch(1)
            var empty = false
            val callback = object : NetworkUtil.RequestCallback {
                override fun onEmptyBody() { empty = true }
                override fun onFailure(call: Call, e: IOException) {}
                override fun onResponse(call: Call, response: Response) = answered.countDown()
            }
            val url = server.url() + "/stat.example/api/report"
            object : NetworkUtil.UrlRequestTask(url, callback) {
                override fun buildBody(): RequestBody = RequestBody.create(MediaType.parse("text/plain"), "words=3")
            }.run()
            assertTrue(answered.await(10, TimeUnit.SECONDS))
            assertEquals("words=3", server.requests("/api/report")[0].bodyText())

            object : NetworkUtil.UrlRequestTask(url, callback) {
                override fun buildBody(): RequestBody? = null
            }.run()
            // Checked straight after run() returns, so onEmptyBody must be called before run()
            // returns on the calling thread.
            assertTrue(empty)
        } finally {
            server.stop()
        }
    }
}
