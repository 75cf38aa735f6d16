/*
 * Sends keyboard show/hide state and custom events to MobclickAgent on background coroutines, so
 * callers never wait on the calls. Show and hide calls share one single-slot dispatcher, so they
 * run in launch order.
 */
package com.lorrelix.thirdlibrary

import android.content.Context
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// One report at a time, in the order they were launched, so a page never ends before it starts.
private val pageDispatcher = Dispatchers.Default.limitedParallelism(1)

fun onWindowHidden(context: Context) {
    GlobalScope.launch(pageDispatcher) {
        MobclickAgent.onPageEnd("softkeyboard")
        MobclickAgent.onPause(context)
    }
}

fun onWindowShow(context: Context) {
    GlobalScope.launch(pageDispatcher) {
        MobclickAgent.onPageStart("softkeyboard")
        MobclickAgent.onResume(context)
    }
}

fun report(context: Context, event: String, label: String?, args: Map<String, String>?) {
    // No single-slot dispatcher here, so events may run in any order.
    GlobalScope.launch {
        when {
            // A non-null label wins even when args are given; an empty args map falls through to
            // the plain event.
            label != null -> {
                MobclickAgent.onEvent(context, event, label)
            }
            null != args && args.isNotEmpty() -> {
                MobclickAgent.onEvent(context, event, args)
            }
            else -> {
                MobclickAgent.onEvent(context, event)
            }
        }
    }
}
