package com.lorrelix.util

/**
 * Always false, so code gated on it never runs.
 */
fun isFeatureEnabled(): Boolean = false

fun isExtraFeatureEnabled(): Boolean = false
