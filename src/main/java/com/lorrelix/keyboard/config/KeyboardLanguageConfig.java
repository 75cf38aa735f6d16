/*
 * An immutable value built with all three strings at once. Its fields are final, so a different
 * pair needs a new instance.
 */
package com.lorrelix.keyboard.config;

/** A keyboard's translation pair: the typed language, the language translated into, the hint. */
public class KeyboardLanguageConfig {

    private final String sourceLang;
    private final String targetLang;
    private final String translateHint;

    public KeyboardLanguageConfig(String sourceLang, String targetLang, String translateHint) {
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;
        this.translateHint = translateHint;
    }
}
