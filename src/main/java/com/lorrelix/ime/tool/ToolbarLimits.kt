/*
 * Caps how many tools may be enabled on the candidate bar.
 */
package com.lorrelix.ime.tool

/** How many tools the candidate bar shows at most. */
object ToolbarLimits {
    const val maxCount = 4
}
