/*
 * A single shared instance holds a list of handwriting keyboard configs, which addHandWriteConfigs
 * appends to a caller's keyboard list. init empties that list, and no shown code fills it, so the
 * append leaves the caller's list as it was.
 */
package com.lorrelix.hand

import com.lorrelix.keyboard.config.KeyboardConfig

/**
 * The handwriting keyboards. Handwriting is offered for the keyboards the app built; this build
 * ships no handwriting layout, so none is added to the keyboard list.
 */
class HandWriteConfig {
    private val handWriteConfigs = mutableListOf<KeyboardConfig>()

    fun addHandWriteConfigs(list: MutableList<KeyboardConfig>) {
        // Appends the list's current entries in order; while the list is empty this adds nothing.
        list.addAll(handWriteConfigs)
    }

    companion object {
        @JvmField
        val instance = HandWriteConfig()
        private var keyboardConfigs: List<KeyboardConfig> = emptyList()

        fun setKeyboardConfigs(list: List<KeyboardConfig>) {
            keyboardConfigs = list
        }

        fun init() {
            instance.handWriteConfigs.clear()
        }
    }
}
