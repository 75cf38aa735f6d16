/*
 * Helpers for Arabic-script text in auto-correct: one folds compatibility forms of letters to
 * their base letters, the other tests whether a character is an Arabic letter.
 */
package com.lorrelix.ime.correct;

import java.text.Normalizer;

/** Arabic-script helpers for auto-correct. */
public class ArabicCorrector {

    /** Turns Arabic presentation forms into their base letters. */
    public static String correct(String word) {
        // NFKC folds other compatibility characters too, such as ligatures and full-width forms,
        // not only Arabic ones.
        return Normalizer.normalize(word, Normalizer.Form.NFKC);
    }

    public static boolean isArabicLetter(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // Both tests must hold, so an Arabic-block character that is not a letter, such as a
        // digit, gives false.
        return Character.isLetter(c) && (block == Character.UnicodeBlock.ARABIC
                || block == Character.UnicodeBlock.ARABIC_SUPPLEMENT
                || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
                || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B);
    }
}
