/*
 * Declares layout names as strings and numeric layout ids as ints, in two blocks that repeat many
 * of the same string values under different constant names. The ints sit between the strings with
 * no map or method tying an id to a name, so any pairing lives in the code that uses them. Every
 * value is a compile-time constant, so code using it holds its own copy and must be rebuilt after
 * a change.
 */
package app.constants;

public class LanguageConfig {
    public static final String FRENCH_LAYOUT = "french";
    /**
     * Each id constant's value equals the number in its name, here and below; the NEGATIVE_ONE
     * entry holds -1.
     */
    public static final int LAYOUT_ID_1 = 1;
    public static final String LATIN_LAYOUT = "latin";
    /**
     * Holds 2, the same value as LAYOUT_ID_2 below, so comparisons cannot tell the two apart.
     * LAYOUT_ID_3_ALT and LAYOUT_ID_3 likewise both hold 3.
     */
    public static final int LAYOUT_ID_2_ALT = 2;
    public static final String RUSSIAN_LAYOUT = "russian";
    public static final int LAYOUT_ID_3_ALT = 3;
    public static final String ENGLISH_LAYOUT = "english";
    public static final int LAYOUT_ID_20 = 20;
    public static final String UZBEK_LAYOUT = "uzbek";
    public static final String PERSIAN_LAYOUT = "persian";
    public static final String AZERBAIJAN_LAYOUT = "azeribaijan";
    public static final String TURKMEN_LAYOUT = "turkmen";
    public static final String INDONESIA_LAYOUT = "indonesia";
    public static final String PERSIAN_IOS_LAYOUT = "persianios";
    public static final String KZ_LATIN2_LAYOUT = "kzlatin2";
    /**
     * These GLOBAL_ values reappear with a _KEYBOARD suffix in the second block. equals compares
     * content, so either constant matches the same input.
     */
    public static final String GLOBAL_KOREA = "global_korea";
    public static final String GLOBAL_TURKEY = "global_turkey";
    public static final String GLOBAL_ARABIC = "global_arabic";
    public static final String GLOBAL_FRENCH = "global_french";
    public static final String GLOBAL_PERSIAN = "global_persian";
    public static final String GLOBAL_RUSSIAN = "global_russian";
    public static final String GLOBAL_SPANISH = "global_spanish";
    public static final String GLOBAL_ITALY = "global_italy";
    public static final String GLOBAL_GERMAN = "global_german";
    public static final String GLOBAL_AZERBAIJAN = "global_azerbaijan";
    public static final String GLOBAL_CHINESE = "global_chinese";

    /**
     * Its entries are literals equal to LATIN_LAYOUT, RUSSIAN_LAYOUT, ENGLISH_LAYOUT and
     * KZ_LATIN2_LAYOUT, so changing one of those constants does not change this array. final fixes
     * only the reference, and every reader shares this one array.
     */
    public static final String[] SUPPORTED_LAYOUTS = new String[]{"latin", "russian", "english", "kzlatin2"};

    public static final String ARABIC_LAYOUT = "arabic";
    /**
     * Same value as LATIN_LAYOUT. RUSSIAN_KEYBOARD, ENGLISH_KEYBOARD, UZBEK_KEYBOARD,
     * PERSIAN_KEYBOARD and FRENCH_KEYBOARD likewise equal their _LAYOUT counterparts.
     */
    public static final String LATIN_KEYBOARD = "latin";
    public static final String LATIN9_LAYOUT = "latin9";
    public static final int LAYOUT_ID_0 = 0;
    public static final String LATIN_FOUR_LAYOUT = "latin_four";
    public static final int LAYOUT_ID_2 = 2;
    public static final String RUSSIAN_KEYBOARD = "russian";
    public static final int LAYOUT_ID_3 = 3;
    public static final String ENGLISH_KEYBOARD = "english";
    public static final int LAYOUT_ID_6 = 6;
    public static final String ENGLISH9_LAYOUT = "english9";
    public static final int LAYOUT_ID_7 = 7;
    public static final String UZBEK_KEYBOARD = "uzbek";
    public static final int LAYOUT_ID_8 = 8;
    public static final String PERSIAN_KEYBOARD = "persian";
    public static final int LAYOUT_ID_9 = 9;
    public static final String CYRILLIC_LAYOUT = "cyrillic";
    public static final int LAYOUT_ID_10 = 10;
    public static final String NUMBER_LAYOUT = "number";
    public static final int LAYOUT_ID_11 = 11;
    public static final String NUMBER_ARABIC_LAYOUT = "number_arabic";
    public static final int LAYOUT_ID_14 = 14;
    public static final String FRENCH_KEYBOARD = "french";
    public static final int LAYOUT_ID_13 = 13;
    public static final String GLOBAL_KOREA_KEYBOARD = "global_korea";
    public static final int LAYOUT_ID_15 = 15;
    public static final String GLOBAL_TURKEY_KEYBOARD = "global_turkey";
    public static final int LAYOUT_ID_16 = 16;
    public static final String GLOBAL_ARABIC_KEYBOARD = "global_arabic";
    public static final int LAYOUT_ID_39 = 39;
    public static final String GLOBAL_FRENCH_KEYBOARD = "global_french";
    public static final int LAYOUT_ID_30 = 30;
    public static final String GLOBAL_PERSIAN_KEYBOARD = "global_persian";
    public static final int LAYOUT_ID_31 = 31;
    public static final String GLOBAL_RUSSIAN_KEYBOARD = "global_russian";
    public static final int LAYOUT_ID_32 = 32;
    public static final String GLOBAL_SPANISH_KEYBOARD = "global_spanish";
    public static final int LAYOUT_ID_33 = 33;
    public static final String GLOBAL_ITALY_KEYBOARD = "global_italy";
    public static final int LAYOUT_ID_34 = 34;
    public static final String GLOBAL_GERMAN_KEYBOARD = "global_german";
    public static final int LAYOUT_ID_35 = 35;
    public static final String GLOBAL_AZERBAIJAN_KEYBOARD = "global_azerbaijan";
    public static final int LAYOUT_ID_36 = 36;
    public static final String GLOBAL_CHINESE_KEYBOARD = "global_chinese";
    public static final int LAYOUT_ID_37 = 37;
    /**
     * The symbol values differ only in suffix and letter case, and string comparison is
     * case-sensitive, so symbolA and symbolANormal never match each other.
     */
    public static final String SYMBOL_A = "symbolA";
    public static final int LAYOUT_ID_38 = 38;
    public static final String SYMBOL_A_NORMAL = "symbolANormal";
    public static final int LAYOUT_ID_40 = 40;
    public static final String SYMBOL_B = "symbolB";
    public static final int LAYOUT_ID_NEGATIVE_ONE = -1;

    public static final String SYMBOL_A_GLOBAL = "symbolAGlobal";

    /**
     * Repeats the value of ARABIC_LAYOUT.
     */
    public static final String ARABIC_KEYBOARD = "arabic";

    public static final String SYMBOL_B_GLOBAL = "symbolBGlobal";


}
