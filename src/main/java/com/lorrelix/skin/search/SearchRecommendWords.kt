/*
 * Reads the recommended search words from a string array resource as a mutable list.
 */
package com.lorrelix.skin.search

import com.lorrelix.baseapp.BaseApp
import com.lorrelix.softkeyboard.kazakhstan.R

fun loadRecommendWords(): MutableList<String> =
    BaseApp.mContext.resources.getStringArray(R.array.search_recommend_words).toMutableList()
