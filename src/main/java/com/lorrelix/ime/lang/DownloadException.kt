/*
 * Runtime exception whose msg holds a failure kind from the companion's string constants; the
 * no-argument constructor uses TYPE_KNOW.
 */
package com.lorrelix.ime.lang

class DownloadException @JvmOverloads constructor(val msg: String = TYPE_KNOW) : RuntimeException(msg) {
    companion object {
        const val TYPE_BODY_NULL = "TYPE_BODY_NULL"
        const val TYPE_FILENAME_NULL = "TYPE_FILENAME_NULL"
        const val TYPE_KNOW = "TYPE_KNOW"
        const val TYPE_CANCEL = "TYPE_CANCEL"
        const val TYPE_TIME_OUT = "TYPE_TIME_OUT"
    }
}
