/*
 * Decides whether a string is among the characters accepted for a keyboard. A fixed set is picked
 * by keyboardId, then replaced by the set for imeCode 30 to 36 when that code matches. Membership
 * is a substring test on the chosen set.
 */
package com.lorrelix.ime.util

fun isValidForKeyboard(text: String, keyboardId: String?, imeCode: Int): Boolean {
    // A null or empty keyboardId fails before imeCode is looked at, so even codes 30 to 36 need a
    // keyboardId.
    if (keyboardId == null || keyboardId.isEmpty()) {
        return false
    }
    // An id not listed here and not "english" leaves an empty set, so unless imeCode is 30 to 36,
    // no character passes.
    var chars = when (keyboardId) {
        "russian" -> "йцукенгшщзхфывапролджэячсмитьбюъёЙЦУКЕНГШЩЗХФЫВАПРОЛДЖЭЯЧСМИТЬБЮЪЁ-"
        "latin" -> "äğiñöūüşqwertyuıopasdfghjklzxcvbnmÄĞİÑÖŪÜŞQWERTYUIOPASDFGHJKLZXCVBNM"
        "cyrillic" -> "\u0451\u04d9\u0456\u04a3\u0493\u04af\u04b1\u049b\u04e9\u04bb\u044a\u0445\u0437\u0449\u0448\u0433\u043d\u0435\u043a\u0443\u0446\u0439\u0444\u044b\u0432\u0430\u043f\u0440\u043e\u043b\u0434\u0436\u044d\u044e\u0431\u044c\u0442\u0438\u043c\u0441\u0447\u044f\u0401\u04d8\u0406\u04a2\u0492\u04ae\u04b0\u049a\u04e8\u04ba\u042a\u0425\u0417\u0429\u0428\u0413\u041d\u0415\u041a\u0423\u0426\u0419\u0424\u042b\u0412\u0410\u041f\u0420\u041e\u041b\u0414\u0416\u042d\u042e\u0411\u042c\u0422\u0418\u041c\u0421\u0427\u042f-"
        else -> ""
    }
    // "english" is checked outside the when, so it replaces the else result.
    if ("english" == keyboardId) {
        chars = "'-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
    }
    // The imeCode set wins over the keyboardId set. For example, keyboardId "english" with imeCode
    // 35 uses the 35 set, while imeCode 10 keeps the english set.
    when (imeCode) {
        30 -> {
            chars = "qwertyuıopğüasdfghjklşizxcvbnmöçQWERTYUIOPĞÜASDFGHJKLŞİZXCVBNMÖÇ-"
        }
        31 -> {
            chars = "\u0636\u0635\u062b\u0642\u0641\u063a\u0639\u0647\u062e\u062d\u062c\u0634\u0633\u064a\u0628\u0644\u0627\u062a\u0646\u0645\u0643\u0637\u0630\u0621\u0624\u0631\u0649\u0629\u0648\u0632\u0638\u062f\u0626\u0698\u06af\u06a9\u0622\u0623\u0625\u0671\u067e\u069c\u06a8\u06a5\u06a4\u06a2\u0686\u0656\u0670\u0653\u0650\u0655\u064e\u0654\u0652\u064d\u064c\u0651\u064b\u064f\u0640"
        }
        32 -> {
            chars = "'-abcdefghijklmnopqrstuvwxyz\u00aa\u00ba\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f8\u00f9\u00fa\u00fb\u00fc\u00ff\u0101\u0107\u010d\u0113\u0117\u0119\u012b\u012f\u014d\u0153\u016b"
        }
        33 -> {
            chars = "\u076d\u076b\u076a\u0769\u0767\u0766\u0765\u0764\u0763\u0762\u0761\u0760\u075f\u075e\u075d\u075c\u0758\u0757\u0755\u0754\u0753\u0752\u0751\u0750\u06fc\u06fb\u06fa\u06d2\u06cf\u06cd\u06cc\u06cb\u06ca\u06c5\u06c1\u06bf\u06bd\u06ba\u06b9\u06b8\u06b7\u06b6\u06b4\u06b3\u06b2\u06b1\u06af\u06ad\u06ac\u06aa\u06a9\u06a8\u06a7\u06a6\u06a5\u06a4\u06a3\u06a2\u06a0\u069f\u069e\u069d\u069b\u069a\u0699\u0698\u0697\u0696\u0694\u0690\u068e\u068d\u068c\u068b\u068a\u0687\u0686\u0685\u0684\u0683\u0682\u0681\u0680\u067f\u067e\u067d\u067c\u067b\u067a\u0679\u0675\u066e\u0652\u064a\u0648\u0647\u0646\u0645\u0644\u0643\u0642\u0641\u063a\u0639\u0638\u0637\u0636\u0635\u0634\u0633\u0632\u0631\u0630\u062f\u062e\u062d\u062c\u062b\u062a\u0629\u0628\u0627\u0626\u0625\u0624\u0623\u0622\u0621"
        }
        34 -> {
            chars = "йцукенгшщзхфывапролджэячсмитьбюъёЙЦУКЕНГШЩЗХФЫВАПРОЛДЖЭЯЧСМИТЬБЮЪЁ-"
        }
        35 -> {
            chars = "'-abcdefghijklmnopqrstuvwxyz\u00e1\u00e9\u00ed\u00f1\u00f3\u00fa\u00fcABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c1\u00c9\u00cd\u00d1\u00d3\u00da\u00dc"
        }
        36 -> {
            chars = "'-abcdefghijklmnopqrstuvwxyz\u00e0\u00e1\u00e8\u00e9\u00ec\u00ed\u00ee\u00f2\u00f3\u00f9\u00faABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c0\u00c1\u00c8\u00c9\u00cc\u00cd\u00ce\u00d2\u00d3\u00d9\u00da"
        }
    }
    // contains tests for a substring, so a single character passes when it appears anywhere in the
    // set, and a longer text passes only as a contiguous run of it. The callers shown pass one
    // character at a time.
    return chars.contains(text)
}
