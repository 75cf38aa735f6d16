/*
 * Keeps the global keyboards as process-wide state: the loaded config list, the selected keyboard,
 * symbol layouts keyed by keyboard name, and per-name online version numbers stored in
 * preferences. loadKeyboardList must run first; before it the list is empty, so every lookup and
 * selection over it does nothing. Loading fills the list, restores the saved selection by name and
 * refreshes availability from files on disk. Selection goes through the currentKeyboardInfo
 * setter, which persists the chosen name. refreshDownloadStatus and disableKeyboards change each
 * config's available flag, which isCurrentKeyboardActive reads.
 */
package com.lorrelix.ime.lang

import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.ime.cursor.CharacterScripts
import com.lorrelix.keyboard.config.KeyboardApp
import com.lorrelix.keyboard.config.KeyboardConfig
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.util.StorageUtils
import java.io.File

/**
 * A singleton, so every caller shares the same list and selection.
 */
object GlobalKeyboards {
    /**
     * Filled only by loadKeyboardList, which clears it first.
     */
    val keyboardList = mutableListOf<KeyboardConfig>()

    /**
     * Keyed by keyboard name, not dictionary. Each value lists the symbolA layout first and
     * symbolB second, and both languages reuse the names "symbolAGlobal" and "symbolBGlobal".
     */
    val symbolList = mutableMapOf(
            "global_arabic" to listOf(
                    KeyboardConfig.builder()
                            .name("symbolAGlobal")
                            .keyboardType("symbolA")
                            .symbol(true)
                            .xmlResId(R.xml.global_symbol_arabic_a)
                            .build(),
                    KeyboardConfig.builder()
                            .name("symbolBGlobal")
                            .keyboardType("symbolB")
                            .symbol(true)
                            .xmlResId(R.xml.global_symbol_arabic_b)
                            .build()
            ),
            "global_chinese" to listOf(
                    KeyboardConfig.builder()
                            .name("symbolAGlobal")
                            .keyboardType("symbolA")
                            .symbol(true)
                            .xmlResId(R.xml.global_symbol_cn)
                            .build(),
                    KeyboardConfig.builder()
                            .name("symbolBGlobal")
                            .keyboardType("symbolB")
                            .symbol(true)
                            .xmlResId(R.xml.global_symbol_cn_b)
                            .build()
            )
    )

    /**
     * Preference key under which the selected keyboard's name is stored.
     */
    private const val CURRENT_KEYBOARD = "CURRENT_GLOBAL_KEYBOARD"
    /**
     * Starts as an empty config until something is selected. The setter writes the name to
     * preferences on every assignment, even when the same config is assigned again.
     */
    var currentKeyboardInfo: KeyboardConfig = KeyboardConfig.builder().build()
        set(value) {
            field = value
            PreferenceUtils.putString(CURRENT_KEYBOARD, value.getName())
        }

    /**
     * The key is the name plus "OnlineVer", e.g. "global_arabic" gives "global_arabicOnlineVer".
     * The result is -1 when nothing was ever stored.
     */
    fun getOnlineVersion(name: String): Int {
        return PreferenceUtils.getInt(BaseApp.instance, name + "OnlineVer", -1)
    }

    fun setOnlineVersion(name: String, ver: Int) {
        PreferenceUtils.putInt(
            BaseApp.instance,
            name + "OnlineVer",
            ver
        )
    }

    /**
     * If no entry has code 2, the current selection is left unchanged. If several match, the last
     * one wins.
     */
    fun selectEnglishKeyboard() {
        keyboardList.forEach {
            if (2 == it.getImeCode()) {
                currentKeyboardInfo = it
            }
        }
    }

    /**
     * Returns the first matching name, or null when no entry matches or the list is empty.
     */
    fun findKeyboardName(imeCode: Int): String? {
        keyboardList.forEach {
            if (imeCode == it.getImeCode()) {
                return it.getName()
            }
        }
        return null
    }

    /**
     * The add order fixes the list order: codes 39, 30, 31, 40, 32, 37. Codes handled by the
     * factory but not added here, such as 34, are absent from every lookup.
     */
    fun loadKeyboardList(isNumRow: Boolean) {
        keyboardList.clear()
        val factory = GlobalKeyboardFactory(isNumRow)
        keyboardList.add(factory.createKeyboardConfig(39))
        keyboardList.add(factory.createKeyboardConfig(30))
        keyboardList.add(factory.createKeyboardConfig(31))
        keyboardList.add(factory.createKeyboardConfig(40))
        keyboardList.add(factory.createKeyboardConfig(32))
        keyboardList.add(factory.createKeyboardConfig(37))
        // If the stored name matches no loaded entry, currentKeyboardInfo keeps its previous
        // value. A match reassigns it through the setter, which writes the same name back.
        val current = PreferenceUtils.getString(CURRENT_KEYBOARD, "")
        keyboardList.forEach {
            if (current == it.getName()) {
                currentKeyboardInfo = it
            }
        }
        // Runs after the list is rebuilt, because the fresh configs carry no availability from
        // earlier checks.
        refreshDownloadStatus()
    }

    /**
     * Maps each code to the character test used for cursor word movement. Codes 39 and 40 fall to
     * else and return false for every code point.
     */
    fun hasCursorSupport(imeCode: Int, codePoint: Int): Boolean {
        return when (imeCode) {
            2 -> CharacterScripts.isLatinLetter(codePoint)
            30 -> CharacterScripts.isLatinLetter(codePoint)
            31 -> CharacterScripts.isArabicNotIndicDigit(codePoint)
            32 -> CharacterScripts.isWordCharacter(codePoint)
            33 -> CharacterScripts.isArabicNotExtendedDigit(codePoint)
            34 -> CharacterScripts.isCyrillicLetter(codePoint)
            35 -> CharacterScripts.isWordCharacterOrHyphen(codePoint)
            36 -> CharacterScripts.isWordCharacterOrHyphen(codePoint)
            37 -> CharacterScripts.isWordCharacterOrHyphen(codePoint)
            38 -> CharacterScripts.isLatinLetter(codePoint)
            else -> false
        }
    }

    /**
     * Compares only the code, so it says nothing about whether the keyboard's dictionary is
     * present.
     */
    fun isCurrentKeyboard(imeCode: Int): Boolean {
        return imeCode == currentKeyboardInfo.getImeCode()
    }

    /**
     * Matches against the dictionary, not the name, e.g. "french" for code 32.
     */
    fun isCurrentLocale(locale: String): Boolean {
        return locale == currentKeyboardInfo.getDictionary()
    }

    /**
     * True only when the code matches and the current config is available. Both
     * refreshDownloadStatus and disableKeyboards can change that flag.
     */
    fun isCurrentKeyboardActive(imeCode: Int): Boolean {
        return imeCode == currentKeyboardInfo.getImeCode() && currentKeyboardInfo.isAvailable()
    }

    /**
     * Last match wins. An id that matches no name leaves the selection unchanged.
     */
    fun selectKeyboardByName(id: String?) {
        keyboardList.forEach {
            if (id == it.getName()) {
                currentKeyboardInfo = it
            }
        }
    }

    /**
     * Matches on dictionary names and only ever clears availability. A later refreshDownloadStatus
     * can set it true again if the files exist.
     */
    fun disableKeyboards(nameList: List<String>) {
        keyboardList.forEach {
            if (nameList.contains(it.getDictionary())) {
                it.setAvailable(false)
            }
        }
    }

    // Marks keyboards available when their dictionary files exist; with no config, checks every downloadable keyboard.
    fun refreshDownloadStatus(config: KeyboardConfig? = null) {
        // Checks just the given config, which need not be in keyboardList.
        if (config != null) {
            // Gram dictionaries need more than one file. Chinese needs three .bin files; every
            // other gram dictionary needs two, named after the dictionary.
            if (config.usesGramDictionary()) {
                // With no dictionary, availability is left untouched rather than cleared.
                if (config.getDictionary() == null) {
                    return
                }
                if (config.getDictionary() == "global_chinese") {
                    val mappingFile = File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, "global_chinese_mapping.bin"))
                    val cubeFile = File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, "global_chinese_cube.bin"))
                    val symbolFile = File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, "global_chinese_symbol.bin"))
                    // True only when all three files exist.
                    config.setAvailable(!(!mappingFile.exists() || !cubeFile.exists() || !symbolFile.exists()))
                } else {
                    // For dictionary "global_arabic", this checks "global_arabic.png" and
                    // "global_arabic_gram.png" under the dictionary path.
                    val dictFile = File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, config.getDictionary() + ".png"))
                    val gramFile = File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, config.getDictionary() + "_gram.png"))
                    config.setAvailable(!(!dictFile.exists() || !gramFile.exists()))
                }
            } else {
                if (config.getDictionary() == null) {
                    return
                }
                // A non-gram dictionary is a single file named exactly as the dictionary, with no
                // extension appended.
                val file = File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, config.getDictionary()!!))
                config.setAvailable(file.exists())
            }
        } else {
            // Only global and downloadable entries are checked. Every factory-built config is
            // global, so downloadable decides which ones are included.
            val downloadList = keyboardList.filter {
                return@filter it.isGlobal() && it.isDownloadable()
            }
            downloadList.forEach { it ->
                run {
                    if (it.usesGramDictionary()) {
                        if (it.getDictionary() == null) {
                            // Skips only this entry and keeps its current availability; the
                            // remaining entries are still checked.
                            return@forEach
                        }
                        if (it.getDictionary() == "global_chinese") {
                            val mappingFile = File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, "global_chinese_mapping.bin"))
                            val cubeFile = File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, "global_chinese_cube.bin"))
                            val symbolFile = File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, "global_chinese_symbol.bin"))
                            // Same three-file rule as the single-config branch.
                            it.setAvailable(mappingFile.exists() && cubeFile.exists() && symbolFile.exists())
                        } else {
                            val dictFile = File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, it.getDictionary() + ".png"))
                            val gramFile = File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, it.getDictionary() + "_gram.png"))
                            it.setAvailable(dictFile.exists() && gramFile.exists())
                        }
                    } else {
                        if (it.getDictionary() == null) {
                            return@forEach
                        }
                        // Same single-file rule as the single-config branch: the file name is the
                        // dictionary itself.
                        val file = File(StorageUtils.getDictFilePath(KeyboardApp.sKeyboardApp, it.getDictionary()!!))
                        it.setAvailable(file.exists())
                    }
                }
            }
        }
    }
}
