/*
 * Checks retry. A block that fails once is run a second time, and its result is returned with no
 * toast. A block that fails both times shows a toast and throws its IOException to the caller.
 */
package com.lorrelix.util

import com.lorrelix.test.waitFor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class KtxTest {
    @Test
    fun aFailureIsRetriedOnceAndASecondOneToastsAndIsThrown() {
        var calls = 0
        // The first call throws and the second returns ok, so calls ends at 2.
        assertEquals("ok", runBlocking { retry(true) { if (++calls == 1) throw IOException("once"); "ok" } })
        assertEquals(2, calls)
        assertNull(ShadowToast.getLatestToast())

        calls = 0
        var failure: IOException? = null
        // The failing case runs on Dispatchers.IO rather than in runBlocking, so the test thread
        // stays free to idle the main looper in waitFor while it runs.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                retry(true) { calls++; throw IOException("down") }
            } catch (e: IOException) {
                failure = e
            }
        }
        waitFor("second failure") { failure != null }
        assertEquals(2, calls)
        assertEquals("Орындалмады", ShadowToast.getTextOfLatestToast())
    }
}
