/*
 * Builds the keyboard configuration for a numeric language code, one fixed branch per supported
 * code, each returning a freshly built KeyboardConfig. Each branch sets an internal name, a
 * dictionary, a language tag, a display name and a layout resource. The isNumRow flag given at
 * construction picks either a layout that includes a number row or the plain one. Each branch also
 * attaches a KeyboardLanguageConfig that pairs the keyboard's language with "kk" and a hint
 * string. A code with no branch yields a default config with nothing set.
 */
package com.lorrelix.ime.lang

import com.lorrelix.baselibrary.utils.DimenUtils
import com.lorrelix.keyboard.config.KeyboardConfig
import com.lorrelix.keyboard.config.KeyboardLanguageConfig
import com.lorrelix.softkeyboard.kazakhstan.R

/**
 * isNumRow is fixed for the factory's lifetime, so switching number-row mode means building a new
 * factory; GlobalKeyboards.loadKeyboardList does this on every load.
 */
class GlobalKeyboardFactory(private val isNumRow: Boolean) {

    /**
     * Every branch returns directly from inside the when, so control reaches the final return only
     * for codes outside 2 and 30–40. Hint strings are read through DimenUtils.getString on each
     * call rather than cached.
     */
    fun createKeyboardConfig(imeCode: Int): KeyboardConfig {
        when (imeCode) {
            // Every branch, this one included, sets keyboardType "english" whatever the language.
            // This branch also differs from the rest in its name and dictionary, which carry no
            // "global_" prefix.
            2 -> {
                return KeyboardConfig.builder()
                        .name("english")
                        .keyboardType("english")
                        .imeCode(2)
                        .language("en")
                        .dictionary("english")
                        .global(true)
                        .displayName("English")
                        .xmlResId(if (isNumRow) R.xml.keyboard_english_with_row else R.xml.keyboard_english)
                        .languageConfig(
                                KeyboardLanguageConfig("en", "kk",
                                        DimenUtils.getString(R.string.translate_hint_english)
                                )
                        )
                        .build()
            }
            // The only branch that turns on turkishCasing.
            30 -> {
                return KeyboardConfig.builder()
                        .name("global_turkey")
                        .keyboardType("english")
                        .imeCode(30)
                        .dictionary("global_turkey")
                        .language("tr")
                        .turkishCasing(true)
                        .global(true)
                        .displayName("Türkçe")
                        .languageConfig(KeyboardLanguageConfig("tr", "kk",
                                DimenUtils.getString(R.string.translate_hint_global_turkey)
                        ))
                        .xmlResId(if (isNumRow) R.xml.turkey_keyboard_with_row else R.xml.turkey_keyboard)
                        .build()
            }

            // Arabic is right-to-left and enables both the candidate bar and prediction. Its
            // number-row layout resource carries an extra "_ar" suffix, unlike the plain one.
            31 -> {
                return KeyboardConfig.builder()
                        .name("global_arabic")
                        .keyboardType("english")
                        .imeCode(31)
                        .dictionary("global_arabic")
                        .language("ar")
                        .global(true)
                        .displayName("العربية")
                        .showCandidates(true)
                        .prediction(true)
                        .rtl(true)
                        .xmlResId(if (isNumRow) R.xml.keyboard_arabic_with_row_ar else R.xml.keyboard_arabic)
                        .languageConfig(KeyboardLanguageConfig("ar", "kk",
                                DimenUtils.getString(R.string.translate_hint_global_arabic)
                        ))
                        .build()
            }
            // The dictionary here is "french", not the "global_french" used as the name. Lookups
            // that compare dictionaries, such as GlobalKeyboards.isCurrentLocale, must therefore
            // pass "french".
            32 -> {
                return KeyboardConfig.builder()
                        .name("global_french")
                        .keyboardType("english")
                        .imeCode(32)
                        .language("fr")
                        .dictionary("french")
                        .global(true)
                        .displayName("Français")
                        .xmlResId(if (isNumRow) R.xml.keyboard_french_with_row else R.xml.keyboard_french)
                        .languageConfig(KeyboardLanguageConfig("fr", "kk",
                                DimenUtils.getString(R.string.translate_hint_global_french)
                        ))
                        .build()
            }
            // Persian is right-to-left and shows candidates but, unlike Arabic, never calls
            // prediction, leaving whatever the builder defaults to.
            33 -> {
                return KeyboardConfig.builder()
                        .name("global_persian")
                        .keyboardType("english")
                        .imeCode(33)
                        .dictionary("global_persian")
                        .language("fa")
                        .global(true)
                        .showCandidates(true)
                        .displayName("فارسی")
                        .rtl(true)
                        .xmlResId(if (isNumRow) R.xml.keyboard_persian_swift_with_row_ar else R.xml.keyboard_persian_swift)
                        .languageConfig(KeyboardLanguageConfig("fa", "kk",
                                DimenUtils.getString(R.string.translate_hint_global_persian)
                        ))
                        .build()
            }
            // Russian switches autoComplete off and long-press symbols on.
            34 -> {
                return KeyboardConfig.builder()
                        .name("global_russian")
                        .keyboardType("english")
                        .imeCode(34)
                        .autoComplete(false)
                        .longPressSymbols(true)
                        .language("ru")
                        .dictionary("global_russian")
                        .global(true)
                        .displayName("Русский")
                        .xmlResId(if (isNumRow) R.xml.keyboard_russian_with_row else R.xml.keyboard_russian)
                        .languageConfig(KeyboardLanguageConfig("ru", "kk",
                                DimenUtils.getString(R.string.translate_hint_global_russian)
                        ))
                        .build()
            }
            // Spanish, Italian, German and Azerbaijani share one layout resource in both modes.
            // Number-row mode is expressed through topRowType instead: 4 when isNumRow is true,
            // otherwise 2.
            35 -> {
                return KeyboardConfig.builder()
                        .name("global_spanish")
                        .keyboardType("english")
                        .imeCode(35)
                        .language("es")
                        .dictionary("global_spanish")
                        .global(true)
                        .displayName("Español")
                        .topRowType(if (isNumRow) 4 else 2)
                        .xmlResId(R.xml.spanish_keyboard)
                        .languageConfig(KeyboardLanguageConfig("es", "kk",
                                DimenUtils.getString(R.string.translate_hint_global_spanish)
                        ))
                        .build()
            }
            // Same topRowType scheme as the Spanish branch: one layout resource, row chosen by 4
            // or 2.
            36 -> {
                return KeyboardConfig.builder()
                        .name("global_italy")
                        .keyboardType("english")
                        .imeCode(36)
                        .language("it")
                        .dictionary("global_italy")
                        .global(true)
                        .displayName("Italiano")
                        .topRowType(if (isNumRow) 4 else 2)
                        .xmlResId(R.xml.italy_keyboard)
                        .languageConfig(KeyboardLanguageConfig("it", "kk",
                                DimenUtils.getString(R.string.translate_hint_global_italy)
                        ))
                        .build()
            }
            // Same topRowType scheme as the Spanish branch: one layout resource, row chosen by 4
            // or 2.
            37 -> {
                return KeyboardConfig.builder()
                        .name("global_german")
                        .keyboardType("english")
                        .imeCode(37)
                        .language("de")
                        .dictionary("global_german")
                        .global(true)
                        .displayName("Deutsch")
                        .topRowType(if (isNumRow) 4 else 2)
                        .xmlResId(R.xml.german_keyboard)
                        .languageConfig(KeyboardLanguageConfig("de", "kk",
                                DimenUtils.getString(R.string.translate_hint_global_german)
                        ))
                        .build()
            }
            // Same topRowType scheme as the Spanish branch: one layout resource, row chosen by 4
            // or 2.
            38 -> {
                return KeyboardConfig.builder()
                        .name("global_azerbaijan")
                        .keyboardType("english")
                        .imeCode(38)
                        .language("az")
                        .dictionary("global_azerbaijan")
                        .global(true)
                        .displayName("Azərbaycan")
                        .topRowType(if (isNumRow) 4 else 2)
                        .xmlResId(R.xml.azerbaijan_keyboard)
                        .languageConfig(KeyboardLanguageConfig("az", "kk",
                                DimenUtils.getString(R.string.translate_hint_global_azerbaijan)
                        ))
                        .build()
            }
            // Korean sets inputType 1 and composing, so text is built up as composing input.
            39 -> {
                return KeyboardConfig.builder()
                        .name("global_korea")
                        .keyboardType("english")
                        .imeCode(39)
                        .dictionary("global_korea")
                        .inputType(1)
                        .language("ko")
                        .composing(true)
                        .global(true)
                        .displayName("한국어")
                        .xmlResId(if (isNumRow) R.xml.keyboard_korean_with_row else R.xml.keyboard_korean)
                        .languageConfig(KeyboardLanguageConfig("ko", "kk",
                                DimenUtils.getString(R.string.translate_hint_global_korea)
                        ))
                        .build()
            }
            // Chinese also uses inputType 1 with composing, plus candidates, prediction,
            // autoComplete and long-press symbols, and it turns key preview off. Its hint is a
            // literal string rather than a string resource.
            40 -> {
                return KeyboardConfig.builder()
                        .name("global_chinese")
                        .keyboardType("english")
                        .imeCode(40)
                        .dictionary("global_chinese")
                        .inputType(1)
                        .language("zh")
                        .showCandidates(true)
                        .prediction(true)
                        .composing(true)
                        .global(true)
                        .autoComplete(true)
                        .longPressSymbols(true)
                        .keyPreview(false)
                        .displayName("中文")
                        .xmlResId(if (isNumRow) R.xml.chinese_keyboard_with_row else R.xml.chinese_keyboard)
                        .languageConfig(KeyboardLanguageConfig("zh", "kk",
                                "请在这输入中文"))
                        .build()
            }
        }
        // Reached for any unhandled code, e.g. 0 or 41. The result has no name, code or layout, so
        // callers comparing names or codes will not match it.
        return KeyboardConfig.builder().build()
    }
}
