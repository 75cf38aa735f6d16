/*
 * Checks that SkinTimeUtil reports the days left on a skin timer as a bucket label in an analytics
 * event named SKIN, one map per reported key.
 */
package com.lorrelix.common.util

import com.lorrelix.baselibrary.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import thirdparty.AnalyticsSdk

@RunWith(RobolectricTestRunner::class)
class SkinTimeUtilTest {
    @Test
    fun theDaysLeftAreReportedInTheirBucket() {
        val app = RuntimeEnvironment.getApplication()
        AnalyticsSdk.events.clear()
        // The timer ends 10 days from now (10 × 24 × 3600000 ms), which lands in the 8-14 bucket;
        // nothing is stored for DESIGN_SKIN_TIME in this test, and it is reported in the shortest
        // bucket.
        PreferenceUtils.putLong(app, SkinTimeUtil.CHANGE_SKIN_TIME, System.currentTimeMillis() + 10 * 24 * 3600_000L)
        SkinTimeUtil.reportSkinRemaining(app, SkinTimeUtil.CHANGE_SKIN_TIME)
        SkinTimeUtil.reportSkinRemaining(app, SkinTimeUtil.DESIGN_SKIN_TIME)
        assertEquals(
            listOf(mapOf(SkinTimeUtil.CHANGE_SKIN_TIME to "8-14 天"), mapOf(SkinTimeUtil.DESIGN_SKIN_TIME to "1 天内")),
            AnalyticsSdk.events.filter { it.name == SkinTimeUtil.SKIN }.map { it.params })
    }
}
