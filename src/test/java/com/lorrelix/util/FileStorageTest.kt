/*
 * Checks that FileStorage keeps one object per key, with a second write replacing the first. It
 * also checks that a read returns the object as the given class, and null for a key never written.
 */
package com.lorrelix.util

import com.lorrelix.api.model.VovInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileStorageTest {
    @Test
    fun theLastObjectWrittenIsReadBackAndAMissingOneIsNull() {
        // Two writes to the same key; only the later values, drum and 3, should come back.
        FileStorage.write("sound", VovInfo("click", 7))
        FileStorage.write("sound", VovInfo("drum", 3))
        val read = FileStorage.read("sound", VovInfo::class.java)!!
        assertEquals("drum", read.name)
        assertEquals(3, read.resId)
        assertNull(FileStorage.read("nothing", VovInfo::class.java))
    }
}
