/*
 * Checks the loaded keyboard configurations for conflicts and missing symbol layouts, throwing
 * IllegalArgumentException at the first problem. validateAll compares each keyboard in
 * GlobalKeyboards with every keyboard in the same list and with each non-excluded keyboard from
 * KeyboardApp's source, requiring a distinct imeCode, id and locale. It then checks that each
 * global symbol layout a keyboard asks for exists.
 */
package com.lorrelix.ime.lang

import com.lorrelix.keyboard.config.KeyboardApp
import com.lorrelix.keyboard.config.KeyboardConfig

class KeyboardConfigValidator {

    /**
     * Equal configs are skipped, so a keyboard compared with itself passes; otherwise imeCode, id
     * and locale are checked in that order, and the first match picks the message.
     */
    private fun checkUnique(a: KeyboardConfig, b: KeyboardConfig) {
        if (a == b) return
        if (a.imeCode == b.imeCode) {
            throw IllegalArgumentException("imeCode 重复")
        }
        if (a.id == b.id) {
            throw IllegalArgumentException("id 重复")

        }
        if (a.locale == b.locale) {
            throw IllegalArgumentException("locale 重复")
        }
    }

    /**
     * A keyboard using global symbol A or B needs a list under its id in
     * GlobalKeyboards.symbolLists, holding "symbolAGlobal" or "symbolBGlobal" as flagged; a
     * missing list fails whichever flag is set.
     */
    private fun checkSymbolKeyboards(kb: KeyboardConfig) {
        if (kb.useGlobalSymbolA || kb.useGlobalSymbolB) {
            val symbolList = GlobalKeyboards.instance.symbolLists[kb.id]
            if (symbolList != null) {
                if (kb.useGlobalSymbolA) {
                    var found = false
                    symbolList.forEach {
                        if (it.id == "symbolAGlobal") {
                            found = true
                        }
                    }
                    if (!found) {
                        throw IllegalArgumentException("未找到对应符号A键盘")
                    }
                }
                if (kb.useGlobalSymbolB) {
                    var found = false
                    symbolList.forEach {
                        if (it.id == "symbolBGlobal") {
                            found = true
                        }
                    }
                    if (!found) {
                        throw IllegalArgumentException("未找到对应符号B键盘")
                    }
                }
            } else {
                throw IllegalArgumentException("未找到对应符号键盘")
            }
        }
    }

    fun validateAll() {
        val kbSource = KeyboardApp.keyboardSource
        val kbExtra = kbSource?.keyboards
        // Each pair is compared twice, once from each side, giving n squared calls for n
        // keyboards.
        GlobalKeyboards.instance.keyboardList.forEach { kbMain ->
            GlobalKeyboards.instance.keyboardList.forEach {
                checkUnique(kbMain, it)
            }

            // When no source is loaded, kbExtra is null and the extra keyboards are skipped.
            kbExtra?.forEach { kbEx ->
                if (!kbEx.isExcluded) {
                    checkUnique(kbMain, kbEx)
                }
            }

            checkSymbolKeyboards(kbMain)
        }
    }
}
