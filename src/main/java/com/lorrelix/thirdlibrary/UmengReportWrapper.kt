package com.lorrelix.thirdlibrary

import android.content.Context
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun onWindowHidden(context: Context) {
    // Separate launches may run out of order relative to each other.
    GlobalScope.launch {
        MobclickAgent.onPageEnd("softkeyboard")
        MobclickAgent.onPause(context)
    }
}

fun onWindowShow(context: Context) {
    GlobalScope.launch {
        MobclickAgent.onPageStart("softkeyboard")
        MobclickAgent.onResume(context)
    }
}

fun report(context: Context, event: String, label: String?, args: Map<String, String>?) {
    GlobalScope.launch {
        when {
            // A non-null label wins, and args are then dropped.
            label != null -> {
                MobclickAgent.onEvent(context, event, label)
            }
            // Empty args fall through to a plain event.
            null != args && args.isNotEmpty() -> {
                MobclickAgent.onEvent(context, event, args)
            }
            else -> {
                MobclickAgent.onEvent(context, event)
            }
        }
    }
}
