/*
 * Defines string constants whose values are used as key names, plus one mutable static flag. Every
 * constant is a public static final String set from a literal, so Java treats it as a compile-time
 * constant and copies the text into each class that references it. Editing a value here therefore
 * only reaches code that is recompiled against the new value. No code here reads or writes any
 * stored data, so a key's value type, default and unit are decided wherever the key is used.
 */
package app.preferences;

/**
 * Every member is static. The class declares no constructor, so Java supplies a public no-argument
 * one, but an instance holds nothing of its own. Callers are expected to use the fields through
 * the class name.
 */
public class PreferenceKeys {

    /**
     * The quoted value is what callers actually pass around; the field name is only the Java
     * handle. Renaming a field changes source code only, while editing the quoted text changes the
     * key itself, so data filed under the old string is no longer found through this constant.
     */
    public static final String isFirstLaunch = "IS_FIRST_LAUNCH";
    public static final String isLatinPredictOpen = "IS_LATIN_PREDICT_OPEN";
    public static final String isImportedSpf = "IS_IMPORTED_SPF";
    public static final String fontHelperArSelectPos = "FONT_HELPER_AR_SELECT_POS";
    public static final String fontHelperEnSelectPos = "FONT_HELPER_EN_SELECT_POS";
    public static final String fontHelperArPos = "FONT_HELPER_AR_POS";
    public static final String fontHelperEnPos = "FONT_HELPER_EN_POS";
    public static final String fontSettingShow = "FONT_SETTING_SHOW";
    public static final String fontSkinSet = "FONT_SKIN_SET";
    public static final String isGlobalPredictOpen = "IS_GLOBAL_PREDICT_OPEN";
    public static final String isPersianPredictOpen = "IS_PERSIAN_PREDICT_OPEN";
    public static final String isArPredictOpen = "IS_AR_PREDICT_OPEN";
    public static final String isEnPredictOpen = "IS_EN_PREDICT_OPEN";
    public static final String isCyrillPredictOpen = "IS_CYRILL_PREDICT_OPEN";
    /**
     * Keys carry no type. If one caller writes a value under "CURRENT_GLOBAL_FONT" as one type and
     * another reads it as a different type, nothing here catches the mismatch, so every use of a
     * key has to agree on the type and the default.
     */
    public static final String currentGlobalFont = "CURRENT_GLOBAL_FONT";
    public static final String isJoinKeyGuide = "IS_JOIN_KEY_GUIDE";

    public static final String symbolGuideKey = "SYMBOL_GUIDE_KEY";
    public static final String isShowKzRowGuide = "IS_SHOW_KZ_ROW_GUIDE";
    public static final String isKzHelp = "IS_KZ_HELP";
    public static final String isFrenchPredictOpen = "IS_FRENCH_PREDICT_OPEN";
    public static final String isRussianPredictOpen = "IS_RUSSIAN_PREDICT_OPEN";

    public static final String isTransliterateOpen = "IS_TRANSLITERATE_OPEN";
    public static final String isBpeOpen = "IS_BPE_OPEN";
    public static final String isTransliterateOpenGuide = "IS_TRANSLITERATE_OPEN_GUIDE";
    /**
     * Time-like keys such as these name an entry but fix neither a unit nor a clock. Whatever
     * writes the value and whatever compares it must share one convention, which lives outside
     * this class.
     */
    public static final String transliterateOpenTime = "TRANSLITERATE_OPEN_TIME";
    public static final String transliterateNotCloseTime = "TRANSLITERATE_NOT_CLOSE_TIME";
    public static final String isEnTransliterateEnable = "IS_EN_TRANSLITERATE_ENABLE";

    public static final String subsShareContent = "SUBS_SHARE_CONTENT";
    public static final String subsDialogImage = "SUBS_DIALOG_IMAGE";
    public static final String subsDialogText = "SUBS_DIALOG_TEXT";
    public static final String currentKzKeyboardRow = "CURRENT_KZ_KEYBOARD_ROW";
    public static final String isKzAutoCaps = "IS_KZ_AUTO_CAPS";
    public static final String emojiBackupUrl = "EMOJI_BACKUP_URL";
    public static final String expressBackupUrl = "EXPRESS_BACKUP_URL";
    public static final String skinBackupUrl = "SKIN_BACKUP_URL";
    /**
     * These values mix case and underscores ("isUpload_invite", "inviter_accountId") instead of
     * the upper-case style used above. String equality in Java is case-sensitive, so the exact
     * spelling, including case, must be kept.
     */
    public static final String isUploadInvite = "isUpload_invite";
    public static final String inviterAccountId = "inviter_accountId";

    public static final String editorTypeface = "editor_typeface";
    public static final String secretKey = "REPLACE_WITH_KEY";
    public static final String keyBackupSubsInfo = "KEY_BACKUP_SUBS_INFO";
    public static final String lastBackupTime = "LAST_BACKUP_TIME";
    public static final String lastBuySubs = "LAST_BUY_SUBS";
    public static final String isFirstOnKey = "IS_FIRST_ONKEY";
    public static final String isFirstRecognized = "IS_FIRST_RECOGNIZED";
    public static final String isReplaceTextNeeded = "IS_REPLACE_TEXT_NEEDED";
    public static final String selectedIme = "SELECTED_IME";
    public static final String defaultFont = "DEFAULT_FONT";
    public static final String defaultFont2 = "DEFAULT_FONT_2";
    /**
     * The "_V1" suffix is part of the value. "IS_CURRENT_NIGHT_MODE" without the suffix, or with
     * another suffix, would be a separate key, so changing the suffix starts a fresh entry and
     * does not rename the old one.
     */
    public static final String isCurrentNightModeV1 = "IS_CURRENT_NIGHT_MODE_V1";
    public static final String nightModeValue = "NIGHT_MODE_VALUE";
    public static final String systemNightModeValue = "SYSTEM_NIGHT_MODE_VALUE";

    /**
     * Four distinct strings are built from one stem: the plain value, a "_CHANGED" companion, a
     * "_HOR" variant and a "_HOR_CHANGED" variant. Writing one of them does not touch the other
     * three.
     */
    public static final String currentKeyboardHeightV1 = "CURRENT_KEYBOARD_HEIGHT_V1";
    public static final String currentKeyboardHeightV1Changed = "CURRENT_KEYBOARD_HEIGHT_V1_CHANGED";
    public static final String currentKeyboardHeightV1Hor = "CURRENT_KEYBOARD_HEIGHT_V1_HOR";
    public static final String currentKeyboardHeightV1HorChanged = "CURRENT_KEYBOARD_HEIGHT_V1_HOR_CHANGED";
    public static final String currentKeyboardType = "CURRENT_KEYBOARD_TYPE";
    public static final String miniSettingGoogleTranslateOpen = "MINI_SETTING_GOOGLE_TRANSLATE_OPEN";
    public static final String isNumberRow = "IS_NUMBER_ROW";
    public static final String isQuickToolOpenV1 = "IS_QUICK_TOOL_OPEN_V1";
    /**
     * The value has no "IS_" prefix even though the field name starts with "is", so a search for
     * "IS_SHOW_ARABIC_LAYOUT_GUIDE" will not find it. Always use the quoted value when matching
     * stored data.
     */
    public static final String isShowArabicLayoutGuide = "SHOW_ARABIC_LAYOUT_GUIDE";
    public static final String isShowEnfr = "IS_SHOW_ENFR";
    public static final String applicationVersionCode = "APPLICATION_VERSION_CODE";
    public static final String bufferVersion = "BUFFER_VERSION";
    /**
     * The value is lower-case "current_skin_name". Because keys are compared by exact text,
     * "CURRENT_SKIN_NAME" would name a different entry.
     */
    public static final String currentSkinName = "current_skin_name";
    public static final String spLastVersionIsSlideInput = "SP_LAST_VERSION_IS_SLIDE_INPUT";
    public static final String spCurrentVersionIsSlideInput = "SP_CURRENT_VERSION_IS_SLIDE_INPUT";
    public static final String spSlideTrailColorProgress = "SP_SLIDE_TRAIL_COLOR_PROGRESS";
    public static final String spSlideTrailDefault = "SP_SLIDE_TRAIL_DEFAULT";
    public static final String spSlideTrailColor = "SP_SLIDE_TRAIL_COLOR";
    public static final String spSlideTrailOpen = "SP_SLIDE_TRAIL_OPEN";
    public static final String spSlideInputOpen = "SP_SLIDE_INPUT_OPEN";
    public static final String isImeGuideShow = "IS_IME_GUIDE_SHOW";
    public static final String imeConfigDriveFile = "IME_CONFIG_DRIVE_FILE";
    public static final String pasteString = "PASTE_STRING";

    public static final String quickTextString = "QUICK_TEXT_STRING";
    /**
     * Unlike the surrounding key names, this value is written as two Unicode escapes, so it is a
     * two-character string rather than an upper-case identifier. Code that splits or joins text on
     * it depends on those exact two characters.
     */
    public static final String pasteMarkerOne = "\u00f4\u00ac";
    public static final String pasteMarkerTwo = "\u00f4\u00ac";
    public static final String imeVoiceGuide = "IME_VOICE_GUIDE";
    public static final String isShowFontHelperScroll = "IS_SHOW_FONT_HELPER_SCROLL";
    public static final String isEmojiSupportShow = "IS_EMOJI_SUPPORT_SHOW";
    /**
     * The value is lower-case ("custom_saved"), unlike most neighbours, and must be kept exactly
     * as written.
     */
    public static final String customSaved = "custom_saved";
    public static final String isExpressionUpdated = "IS_EXPRESSION_UPDATED";
    public static final String isTranslateOpenV1 = "IS_TRANSLATE_OPEN_V1";
    public static final String translateType = "TRANSLATE_TYPE";
    public static final String lastTranslateOpenReq = "LAST_TRANSLATE_OPEN_REQ";
    public static final String floatTranslateOutputV1 = "FLOAT_TRANSLATE_OUTPUT_V1";

    /**
     * The "_FILE" values here name entries in the same way as the keys above. The strings
     * themselves are not paths, and nothing in this class turns them into file locations.
     */
    public static final String pasteFile = "PASTE_FILE";
    public static final String quickTextFile = "QUICK_TEXT_FILE";
    public static final String customEmojiFile = "CUSTOM_EMOJI_FILE";
    public static final String latinDriveFile = "LATIN_DRIVE_FILE";
    public static final String quickTextUpdated = "QUICK_TEXT_UPDATED";
    public static final String isUserTabRecent = "IS_USER_TAB_RECENT";

    public static final String recentImage = "RECENT_IMAGE";

    /**
     * "recent_page" is lower-case while recentImage above is "RECENT_IMAGE", so the two follow
     * different spelling styles. Neither can be written from the other's pattern.
     */
    public static final String recentPage = "recent_page";

    public static final String downloadVipSkinList = "DOWNLOAD_VIP_SKIN_LIST";
    public static final String gifTypeUpdateTime = "GIF_TYPE_UPDATE_TIME";

    public static final String symbolLockStatus = "SYMBOL_LOCK_STATUS";
    public static final String keyTaskRedDay = "KEY_TASK_RED_DAY";
    public static final String comboTime = "COMBO_TIME";
    /**
     * Several field names end in "Key" but the values do not: comboSortKey is "comboSort". Take
     * care with prefix matching: "emoji", "emojicon" (next lines) and "emojiPath" (emojiPathKey)
     * all start with "emoji". A case-sensitive startsWith("emoji") matches all three, while equals
     * keeps them apart.
     */
    public static final String comboSortKey = "comboSort";
    public static final String expressMkrKey = "expressMkr";
    public static final String spComboRedPoint = "sp_combo_red_point";
    public static final String emojiKey = "emoji";
    public static final String emojiconKey = "emojicon";
    /**
     * These fields use upper-case Java names that match their values. Case in the Java identifier
     * changes nothing about the value, which behaves the same as the camel-case fields' values.
     */
    public static final String ONLINE_VIP_SKIN_LIST = "ONLINE_VIP_SKIN_LIST";
    public static final String IS_ONLINE_VIP_SKIN_LIST_REQUEST = "IS_ONLINE_VIP_SKIN_LIST_REQUEST";
    public static final String IS_CLICK = "IS_CLICK";

    public static final String emojiPathKey = "emojiPath";
    public static final String imageEditorKey = "imageEditor";
    /**
     * Lower-case, snake-case values ("key_download_id", "key_file_name") again. The "key_" text is
     * part of the stored string itself.
     */
    public static final String keyDownloadId = "key_download_id";
    public static final String keyFileName = "key_file_name";
    public static final String guideEnterLongPress = "GUIDE_ENTER_LONG_PRESS";
    public static final String guideDoubleSpace = "GUIDE_DOUBLE_SPACE";
    public static final String IS_SLIDE_GUIDE = "IS_SLIDE_GUIDE";
    public static final String IS_SHOW_FONT_HELPER_GUIDE = "IS_SHOW_FONT_HELPER_GUIDE";
    public static final String isT9Timeout = "IS_T9_TIMEOUT";
    public static final String miniSettingGuideKey = "MINI_SETTING_GUIDE_KEY";
    /**
     * The value is "MINISETTING_SORT_V2", with no underscore between MINI and SETTING, whereas
     * miniSettingGuideKey above is "MINI_SETTING_GUIDE_KEY". Building a value from the field name
     * by inserting underscores therefore gives the wrong string for this key.
     */
    public static final String miniSettingSortV2 = "MINISETTING_SORT_V2";

    public static final String infoSuccessTime = "INFO_SUCCESS_TIME";
    public static final String lastDailyReport = "LAST_DAILY_REPORT";
    public static final String pushInfo = "PUSH_INFO";
    public static final String autoCorrectInstallTime = "AUTO_CORRECT_INSTALL_TIME";
    public static final String hasShowAutoCorrectCommit = "HAS_SHOW_AUTO_CORRECT_COMMIT";
    public static final String isAutoCorrectCommitOpenAr = "IS_AUTO_CORRECT_COMMIT_OPEN_AR";
    public static final String isAutoCorrectCommitOpenEn = "IS_AUTO_CORRECT_COMMIT_OPEN_EN";
    public static final String isAutoCorrectCommitOpenFr = "IS_AUTO_CORRECT_COMMIT_OPEN_FR";
    public static final String isAutoCorrectCommitOpenFour = "IS_AUTO_CORRECT_COMMIT_OPEN_FOUR";

    /**
     * This group uses lower-case snake-case values ("inapp_purchase_token" and so on). They must
     * be matched exactly, case included.
     */
    public static final String inappPurchaseToken = "inapp_purchase_token";
    public static final String inappOrderInfo = "inapp_order_info";
    public static final String subscOrderInfo = "subsc_order_info";
    public static final String inappUploadId = "inapp_upload_id";
    public static final String inappUploadStatus = "inapp_upload_status";
    public static final String buySubsUnit = "BUY_SUBS_UNIT";
    /**
     * The trailing "2" belongs to the value, so "BUY_SUBS_MONTH_PRICE" and "BUY_SUBS_MONTH_PRICE2"
     * would be separate keys. In buySubs3MonthPrice2 the digit 3 sits inside the stem and is part
     * of the key as well.
     */
    public static final String buySubsMonthPrice2 = "BUY_SUBS_MONTH_PRICE2";
    public static final String buySubs3MonthPrice2 = "BUY_SUBS_3_MONTH_PRICE2";
    public static final String buySubsYearPrice2 = "BUY_SUBS_YEAR_PRICE2";
    public static final String buy100CoinPrice = "BUY_100_COIN_PRICE";
    public static final String buy300CoinPrice = "BUY_300_COIN_PRICE";
    public static final String translateHost = "TRANSLATE_HOST";
    public static final String translateRetrySuffix = "TRANSLATE_RETRY_SUFFIX";
    public static final String translateRetryHost = "TRANSLATE_RETRY_HOST";

    /**
     * These values are lower-case snake case while the field names are camel case. Interval keys
     * such as task_host_request_interval and task_config_interval carry no unit here, so writers
     * and readers must agree on one.
     */
    public static final String taskRequestHost = "task_request_host";
    public static final String taskHostLastRequest = "task_host_last_request";
    public static final String taskHostRequestInterval = "task_host_request_interval";
    public static final String taskShareLastRequest = "task_share_last_request";
    public static final String taskShareLinkUrl = "task_share_link_url";

    public static final String taskConfigLastRequest = "task_config_last_request";
    public static final String taskConfigInterval = "task_config_interval";
    public static final String taskConfigShareLink = "task_config_share_link";
    public static final String taskConfigShareInterval = "task_config_share_interval";
    public static final String taskConfigShareDetail = "task_config_share_detail";
    public static final String taskConfigShareList = "task_config_share_list";

    /**
     * The values use the "SETTING_" prefix, while the field names start with "setting". The
     * strings are otherwise plain upper-case identifiers with no suffix.
     */
    public static final String settingPredictable = "SETTING_PREDICTABLE";
    public static final String settingSymbolSpaceDelete = "SETTING_SYMBOL_SPACE_DELETE";
    public static final String settingRedPointV1 = "SETTING_RED_POINT_V1";
    public static final String settingAutoSuggest = "SETTING_AUTO_SUGGEST";
    public static final String settingAutoSpace = "SETTING_AUTO_SPACE";

    public static final String defaultKeyboardHeightV1 = "DEFAULT_KEYBOARD_HEIGHT_V1";
    public static final String defaultKeyboardSize = "DEFAULT_KEYBOARD_SIZE";
    public static final String defaultCandidateSize = "DEFAULT_CANDIDATE_SIZE";

    /**
     * The value is mixed-case "GoogleAnalytics", with no underscores. Exact case must be kept when
     * it is matched.
     */
    public static final String googleAnalyticsKey = "GoogleAnalytics";

    public static final String autoCorrectFirstOpen = "AUTO_CORRECT_FIRST_OPEN";

    public static final String isAutoCorrectUpdate = "IS_AUTO_CORRECT_UPDATE";
    public static final String infoSuccessDetail = "INFO_SUCCESS_DETAIL";
    public static final String isFirstOpenFontHelper = "IS_FIRST_OPEN_FONT_HELPER";
    /**
     * The value "version" is short and generic. Any code that uses the literal "version" as a key
     * in the same place reads and writes the same entry as this constant.
     */
    public static final String versionKey = "version";

    public static final String extraKeyOpen = "EXTRA_KEY_OPEN";

    /**
     * utilData and recentEmojis have lower-case values, while recentTenorSearch and the DRIVE_FILE
     * keys that follow are upper case. The case has to be checked key by key.
     */
    public static final String utilData = "util_data";
    public static final String recentEmojis = "recent_emojis";
    public static final String recentTenorSearch = "RECENT_TENOR_SEARCH";
    public static final String ARABIC_DRIVE_FILE = "ARABIC_DRIVE_FILE";
    public static final String ENGLISH_DRIVE_FILE = "ENGLISH_DRIVE_FILE";
    public static final String FRENCH_DRIVE_FILE = "FRENCH_DRIVE_FILE";
    public static final String arNumberType = "AR_NUMBER_TYPE";
    public static final String arPersianNumberViewType = "AR_PERSIAN_NUMBER_VIEW_TYPE";
    public static final String enNumberType = "EN_NUMBER_TYPE";
    public static final String enNumberViewType = "EN_NUMBER_VIEW_TYPE";
    public static final String frNumberType = "FR_NUMBER_TYPE";

    /**
     * There are eight numbered keys, 0 through 7, and the digit appears in both the field name and
     * the value. They are separate fields, not an array, so code that handles all of them has to
     * name each one; adding a ninth means another field and updating each such list.
     */
    public static final String FORBIDDEN_DRIVE_FILE0 = "FORBIDDEN_DRIVE_FILE0";
    public static final String FORBIDDEN_DRIVE_FILE1 = "FORBIDDEN_DRIVE_FILE1";
    public static final String FORBIDDEN_DRIVE_FILE2 = "FORBIDDEN_DRIVE_FILE2";
    public static final String FORBIDDEN_DRIVE_FILE3 = "FORBIDDEN_DRIVE_FILE3";
    public static final String FORBIDDEN_DRIVE_FILE4 = "FORBIDDEN_DRIVE_FILE4";
    public static final String FORBIDDEN_DRIVE_FILE5 = "FORBIDDEN_DRIVE_FILE5";
    public static final String FORBIDDEN_DRIVE_FILE6 = "FORBIDDEN_DRIVE_FILE6";
    public static final String FORBIDDEN_DRIVE_FILE7 = "FORBIDDEN_DRIVE_FILE7";

    public static final String defaultEnFont = "DEFAULT_EN_FONT";
    /**
     * The value is in PascalCase ("PersianLayout"), unlike the upper-case defaultEnFont just
     * above.
     */
    public static final String persianLayout = "PersianLayout";

    public static final String quickTextUpdated2 = "QUICK_TEXT_UPDATED_2";
    public static final String imeSplashOpen = "IME_SPLASH_OPEN";
    public static final String imeSplashCode = "IME_SPLASH_CODE";
    public static final String splashBottomApk = "SPLASH_BOTTOM_APK";
    public static final String splashBottomPackage = "SPLASH_BOTTOM_PACKAGE";
    public static final String splashBottomUrl = "SPLASH_BOTTOM_URL";
    public static final String splashTopApk = "SPLASH_TOP_APK";
    public static final String splashTopPackage = "SPLASH_TOP_PACKAGE";
    public static final String splashTopUrl = "SPLASH_TOP_URL";
    public static final String enterSkinHomeTimeGuideShow = "ENTER_SKIN_HOME_TIME_GUIDE_SHOW";
    public static final String enterSkinHomeTime = "ENTER_SKIN_HOME_TIME";

    public static final String isEmojiTabClicked = "IS_EMOJI_TAB_CLICKED";

    public static final String fontHelperOpenTime = "FONT_HELPER_OPEN_TIME";
    public static final String fontHelperRedPoint = "FONT_HELPER_RED_POINT";

    public static final String lastSuccessReplyV1 = "LAST_SUCCESS_REPLY_V1";

    public static final String isCursorRow = "IS_CURSOR_ROW";
    public static final String userDictCountLang = "USER_DICT_COUNT_LANG";

    public static final String feedSettingFragRed = "FEED_SETTING_FRAG_RED";
    public static final String feedMinisettingRed = "FEED_MINISETTING_RED";
    public static final String feedMoreRed = "FEED_MORE_RED";
    public static final String boomTextRedPointV1 = "BOOM_TEXT_RED_POINT_V1";
    public static final String isShowBoomTextGuide = "IS_SHOW_BOOM_TEXT_GUIDE";

    /**
     * The value is "LATIN2ARABIC_VER", with no underscores around the 2. A pattern that expects
     * "LATIN_2_ARABIC" will not match it.
     */
    public static final String latin2ArabicVer = "LATIN2ARABIC_VER";

    public static final String toastExpressionManagerTime = "TOAST_EXPRESSION_MANAGER_TIME";

    public static final String isQuickToolGuide = "IS_QUICK_TOOL_GUIDE";
    public static final String cursorTimeout = "CURSOR_TIMEOUT";

    public static final String isTapTranslateEnable = "IS_TAP_TRANSLATE_ENABLE";

    public static final String miniSettingSlideInputRed = "MINI_SETTING_SLIDE_INPUT_RED";
    public static final String miniSettingGoogleTranslateRed = "MINI_SETTING_GOOGLE_TRANSLATE_RED";

    public static final String isFontHelperOpen = "IS_FONT_HELPER_OPEN";

    public static final String candidateTranslateOrder = "CANDIDATE_TRANSLATE_ORDER";

    public static final String keyboardTextChange = "KEYBOARD_TEXT_CHANGE";

    public static final String slideSetting = "slide_setting";
    public static final String floatTranslateOrder = "FLOAT_TRANSLATE_ORDER";

    /**
     * "IS_TRANSLATE_OPEN_V1" (isTranslateOpenV1) is a prefix of this value
     * "IS_TRANSLATE_OPEN_V10". startsWith("IS_TRANSLATE_OPEN_V1") matches both, while equals tells
     * them apart.
     */
    public static final String isTranslateOpenV10 = "IS_TRANSLATE_OPEN_V10";

    public static final String isAdjustInSystemNight = "IS_ADJUST_IN_SYSTEM_NIGHT";

    public static final String isTranslateGuide = "IS_TRANSLATE_GUIDE";
    public static final String isPredictGuide = "IS_PREDICT_GUIDE";
    public static final String isSuggestionGuide = "IS_SUGGESTION_GUIDE";

    public static final String windowShowTime = "WINDOWN_SHOW_TIME";
    public static final String isShowShareWindowV1 = "IS_SHOW_SHARE_WINDOW_V1";

    public static final String isShowScoreDialog = "IS_SHOW_SCORE_DIALOG";

    public static final String isAutoScroll = "IS_AUTO_SCROLL";

    public static final String isFaceScroll = "IS_FACE_SCROLL";

    public static final String isAutoCheckMain = "IS_AUTO_CHECK_MAIN";

    public static final String pasteLockUsed = "PASTE_LOCK_USED";

    public static final String pasteLockNeedLock = "PASTE_LOCK_NEED_LOCK";

    public static final String pasteLockStrategy = "PASTE_LOCK_STRATEGY";
    public static final String pasteLockPwd = "PASTE_LOCK_PWD";

    public static final String isCommitFeedback = "IS_COMMIT_FEEDBACK";

    public static final String inputHelperEmail = "INPUT_HELPER_EMAIL";

    public static final String isEmojiSearchOpen = "IS_EMOJI_SEARCH_OPEN";

    public static final String isEmojiCombineOpen = "IS_EMOJI_COMBINE_OPEN";

    public static final String emojiCombineFuncToast = "EMOJI_COMBINE_FUNC_TOAST";

    /**
     * Like the other time keys, this one fixes no unit or clock. Any comparison against the stored
     * value depends on whatever convention its writer used.
     */
    public static final String notificationPermissionTime = "NOTIFICATION_PERMISSION_TIME";

    /**
     * This is the only field that is neither final nor a String. It is public and static, so any
     * code can change it, and it starts false. It is not volatile, so the Java memory model does
     * not make a write on one thread visible to another thread without some other synchronization.
     */
    public static boolean isLoaded = false;
}
