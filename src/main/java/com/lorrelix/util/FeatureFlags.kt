/*
 * Both switches are hard-wired to false and exposed as Java static methods.
 */
package com.lorrelix.util

object FeatureFlags {

    @JvmStatic
    fun isRtl(): Boolean = false

    @JvmStatic
    fun isExtraFeatureEnabled(): Boolean = false
}
