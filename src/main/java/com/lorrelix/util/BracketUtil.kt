/*
 * Decides once per process whether the device reports Samsung as manufacturer, brand or model,
 * exposing the result in isReplaceBrace, and tests whether text consists solely of characters from
 * BRACKET.
 */
package com.lorrelix.util

import android.os.Build

object BracketUtil {

    private var isReplaceBraceJudged = false
    var isReplaceBrace = false
        private set

    val BRACKET = "<>{}[]()«»《》"


    fun detectSamsung() {
        try {
            if (isReplaceBraceJudged) {
                return
            }
            isReplaceBraceJudged = true
            isReplaceBrace = Build.MANUFACTURER?.toLowerCase()?.contains("samsung") == true || Build.BRAND?.toLowerCase()
                ?.contains("samsung") == true || Build.MODEL?.toLowerCase()?.contains("samsung") == true
        } catch (ex: Exception) {
        }
    }


    /**
     * Empty text yields true, since the loop never runs.
     */
    fun containsOnlyBrackets(text: CharSequence): Boolean {
        val str = text.toString()
        for (i in str.indices) {
            if (!BRACKET.contains(str[i].toString())) {
                return false
            }
        }
        return true
    }


}
