/*
 * Decides whether a code point counts as a letter for a given script code, using plain Latin and
 * Cyrillic range tests and two Arabic range tests that each leave out one set of digits.
 * isValidForScript first rejects four fixed code points, then defers to GlobalKeyboards when that
 * script's keyboard is current, and only otherwise falls back to its own switch.
 */
package com.lorrelix.ime.cursor;

import com.lorrelix.ime.lang.GlobalKeyboards;

public class CharacterScripts {

   public static final int NO_SCRIPT = -1;

   public static boolean isValidForScript(final int codePoint, final int codeScript) {
      // 阿拉伯装饰括号、真主连字和里亚尔符号
      if (0xfd3e == codePoint || 0xfd3f == codePoint
              || 0xfdf2 == codePoint
              || 0xfdfc == codePoint) {
         return false;
      }
      // The current keyboard's answer wins over the switch below, so scripts 2, 3, 6 and 14 follow
      // their built-in rules only when their keyboard is not current.
      if (GlobalKeyboards.INSTANCE.isCurrentKeyboard(codeScript)) {
         return GlobalKeyboards.INSTANCE.hasCursorSupport(codeScript, codePoint);
      }
      switch (codeScript) {
         case NO_SCRIPT:
            return true;
         case 2:
            return isLatinLetter(codePoint);
         case 3:
         case 6:
            return isCyrillicLetter(codePoint);
         case 14:
            return isLatinLetter(codePoint) || (codePoint == 769);
         // Any other script code is rejected here, including one that GlobalKeyboards answers for
         // while its keyboard is current.
         default:
            return false;
      }
   }

   public static boolean isWordCharacter(final int codePoint) {
      return isLatinLetter(codePoint) || (codePoint == '\'');
   }

   public static boolean isWordCharacterOrHyphen(final int codePoint) {
      return isLatinLetter(codePoint) || (codePoint == '\'') || (codePoint == '-');
   }

   /**
    * 拉丁字母
    */
   public static boolean isLatinLetter(final int codePoint) {
      // Both conditions are needed: 'a' (0x61) passes, '1' (0x31) fails Character.isLetter, and
      // any letter above 0x2af fails the bound.
      return (codePoint <= 0x2af) && Character.isLetter(codePoint);
   }

   /**
    * 斯拉夫字母
    */
   public static boolean isCyrillicLetter(final int codePoint) {
      return (codePoint >= 0x400) && (codePoint <= 0x52f) && Character.isLetter(codePoint);
   }

   /**
    * 阿拉伯文字符，不含扩展阿拉伯-印度数字（波斯数字）
    */
   public static boolean isArabicNotExtendedDigit(final int codePoint) {
      if (codePoint >= 0x6f0 && codePoint <= 0x6f9) {
         return false;
      }
      return (codePoint >= 0x600 && codePoint <= 0x6ff)
              || (codePoint >= 0x750 && codePoint <= 0x7bf)
              || (codePoint >= 0x8a0 && codePoint <= 0x8ff)
              || (codePoint >= 0xfb50 && codePoint <= 0xfdff)
              || (codePoint >= 0xfe70 && codePoint <= 0xfeff);
   }

   /**
    * 阿拉伯文字符，不含阿拉伯-印度数字
    */
   public static boolean isArabicNotIndicDigit(final int codePoint) {
      // Unlike isArabicNotExtendedDigit, this test also accepts the zero width joiner and keeps
      // 0x6f0 to 0x6f9 inside its accepted ranges.
      if (codePoint >= 0x660 && codePoint <= 0x669) return false;
      return (codePoint >= 0x600 && codePoint <= 0x6ff)
              || (codePoint >= 0x750 && codePoint <= 0x7bf)
              || (codePoint >= 0x8a0 && codePoint <= 0x8ff)
              || (codePoint >= 0xfb50 && codePoint <= 0xfdff)
              || (codePoint >= 0xfe70 && codePoint <= 0xfeff)

              // ZWJ (zero width joiner)
              || (codePoint == 0x200d);
   }

}
