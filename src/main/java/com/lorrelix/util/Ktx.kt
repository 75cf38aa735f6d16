package com.lorrelix.util

import com.lorrelix.baselibrary.utils.toast.ToastUtils
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.emojicon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs operate, retrying once on failure; optionally shows a toast before rethrowing the second failure.
suspend fun <T> retry(showTip: Boolean = false, operate: suspend () -> T): T {
    // Any Exception, including a coroutine cancellation, triggers the retry.
    return try {
        operate()
    } catch (e: Exception) {
        // Second and last attempt runs at once, with no delay.
        try {
            operate()
        } catch (e: Exception) {
            if (showTip) {
                withContext(Dispatchers.Main) {
                    ToastUtils.showError(BaseApp.instance, R.string.opera_fail)
                }
            }
            // Rethrows the second exception; the first is dropped.
            throw e
        }
    }
}
