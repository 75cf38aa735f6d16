/*
 * Stores objects as Gson JSON in a commonStorage folder under the app's files directory, or under
 * its cache directory when that is null. write replaces any old file with a UTF-8 serialization,
 * and read parses the file back into the given class.
 */
package com.lorrelix.util

import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.JsonUtils
import okio.buffer
import okio.sink
import java.io.File
import java.io.FileReader
import java.nio.charset.Charset

object FileStorage {

    private const val CACHE_FILE_DIR = "commonStorage"

    private fun getCacheFile(cacheFileName: String): File? {
        var rootDir = BaseApp.instance.filesDir
        if (rootDir == null) {
            rootDir = BaseApp.instance.cacheDir
        }
        if (rootDir == null) return null
        val dir = File(rootDir, CACHE_FILE_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, cacheFileName)
    }

    fun <T> read(fileName: String, dataClass: Class<T>): T? {
        try {
            val file = getCacheFile(fileName)
            // A missing file and any read or parse error both return null, so callers cannot tell
            // them apart.
            if (file == null || !file.exists()) return null
            return FileReader(file).use { JsonUtils.getGson().fromJson(it, dataClass) }
        } catch (e: Exception) {
            return null
        }
    }


    fun write(fileName: String, data: Any) {
        try {
            val file = getCacheFile(fileName)
            if (file == null) return

            // Any previous contents are discarded before the new JSON is written.
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()

            val json = JsonUtils.getGson().toJson(data)

            file.sink().buffer().use { sink ->
                sink.writeString(json, Charset.forName("utf-8"))
                sink.flush()
            }
        } catch (e: Exception) {
        }
    }


}
