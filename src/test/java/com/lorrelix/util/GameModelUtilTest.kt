/*
 * Checks that GameModelUtil.setGamePkg fetches the game package list from the server and stores it
 * comma-joined under GAME_PACKAGES. It also checks that a second call within the week makes no new
 * request.
 */
package com.lorrelix.util

import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameModelUtilTest {
    @Test
    fun theFloatingKeyboardGetsTheServersGamesOnceAWeek() {
        val server = Server.start()
        try {
            // Past the week since any earlier fetch in this process.
            ShadowSystemClock.advanceBy(Duration.ofDays(8))
            GameModelUtil.setGamePkg()
            // The fetch runs in the background, so the stored string is polled until it is no
            // longer empty.
            waitFor("game packages") { PreferenceUtils.getString("GAME_PACKAGES", "") != "" }
            assertEquals("com.example.racing,com.example.puzzle,com.example.shooter", PreferenceUtils.getString("GAME_PACKAGES", ""))
            GameModelUtil.setGamePkg()
            // The second call comes straight after the first, with no clock advance, so the server
            // must still have seen only one request to that path.
            assertEquals(1, server.requests("/api/list/get/").size)
        } finally {
            server.stop()
        }
    }
}
