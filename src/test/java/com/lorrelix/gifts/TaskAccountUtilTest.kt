/*
 * Checks TaskAccountUtil's coin balance against the stub server: the balance comes from the server
 * after AccountState.refresh, and spend either fails at once or calls the server and then updates
 * the balance and ownership.
 */
package com.lorrelix.gifts

import com.lorrelix.AccountState
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskAccountUtilTest {
    @Test
    fun theBalanceStartsAtTheServersAndCoinsAreSpentOnlyWhenItCoversThem() {
        val server = Server.start()
        val account = TaskAccountUtil.getInstance()
        AccountState.refresh()
        waitFor("balance") { account.balance == 2 }
        val results = mutableListOf<Any?>()
        val callBack = object : TaskAccountUtil.TaskCallBack {
            override fun onSuccess(result: Any?) { results += result }
            override fun onFail() { results += "fail" }
        }
        // 3 coins exceed the balance of 2, so onFail is called at once, with no wait, and neither
        // the balance nor ownership changes.
        account.spend("store_night", 3, callBack)
        assertEquals(listOf<Any?>("fail"), results)
        assertEquals(2, account.balance)
        assertFalse(account.isSkinOwned("store_night"))

        account.spend("store_night", 2, callBack)
        waitFor("spent") { results.size == 2 }
        // The result is 0, matching the balance left after 2 − 2.
        assertEquals(0, results[1])
        assertEquals(0, account.balance)
        assertTrue(account.isSkinOwned("store_night"))
        // The spend request's body carries coins=2.
        assertEquals("2", server.requests("/api/task/spend/")[0].bodyText().substringAfter("coins="))
        server.stop()
    }
}
