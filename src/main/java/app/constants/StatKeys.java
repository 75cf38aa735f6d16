/*
 * Declares string constants that callers share instead of writing the literals, loosely grouped by
 * blank lines. Many values repeat under different names, such as click, from, action and delete;
 * strings compare by content, so a receiver cannot tell which constant produced a value. The
 * values mix snake_case, camelCase and capitalized words and are case-sensitive, so each must be
 * sent exactly as written.
 */
package app.constants;

public class StatKeys {
    public static final String TRANSLITERATE = "transliterate";
    public static final String ON_OFF = "on_off";
    public static final String INPUT_CANDIDATE = "input_candidate";
    public static final String FAILED = "failed";
    public static final String CACHE = "cache";
    public static final String SUCCESS = "success";
    public static final String COMMIT = "commit";
    /**
     * Holds report, the same value as REPORT_EVENT further down.
     */
    public static final String REPORT_STAT = "report";
    public static final String TRANSLITERATE_ALONE = "transliterate_alone";
    public static final String PICK = "pick";
    /**
     * From here the values switch to capitalized words, unlike the lowercase entries above.
     */
    public static final String REMOVE_SUGGESTIONS = "RemoveSuggestions";
    public static final String OPEN_TIMES = "OpenTimes";
    public static final String BAD_WORDS = "BadWords";
    public static final String INCORRECT_WORDS = "IncorrectWords";
    public static final String UPLOAD_SUCCEED = "UploadSucceed";
    public static final String UPLOAD_FAILED = "UploadFailed";
    public static final String PERSONAL_DICTIONARY = "PersonalDictionary";
    /**
     * The count values are written out in full rather than derived from BadWords and
     * IncorrectWords, so renaming a base value leaves its count unchanged.
     */
    public static final String BAD_WORDS_COUNT = "BadWordsCount";
    public static final String INCORRECT_WORDS_COUNT = "IncorrectWordsCount";
    public static final String RESTORE_TIMES = "RestoreTimes";
    public static final String REMOVED_WORDS_VISIT_TIMES = "RemovedWordsVisitTimes";

    /**
     * The online variant only adds a suffix to this value, so a prefix match on
     * onClickActionInGifs catches both.
     */
    public static final String ON_CLICK_ACTION_IN_GIFS = "onClickActionInGifs";
    public static final String ON_CLICK_ACTION_IN_GIFS_ONLINE = "onClickActionInGifsOnline";

    public static final String STICKER_PACK_DOWNLOAD_TIMES = "StickerPackDownloadTimes";
    public static final String STICKER_PACK = "StickerPack";

    public static final String STICKER_SEND_IN_ALL = "StickerSendInAll";

    public static final String RATE_PROMPT = "RatePrompt";
    public static final String BUTTON_CLICK = "ButtonClick";
    public static final String RATE_US = "RateUs";
    public static final String CLICK_EVENT = "Click";
    public static final String DIALOG = "dialog";

    public static final String SLIDE_TYPE = "SlideType";
    /**
     * Same value as REPORT_STAT, so using one in place of the other sends identical text.
     */
    public static final String REPORT_EVENT = "report";
    public static final String CHANGER = "changer";
    public static final String SPLASH = "Splash";
    public static final String MIX_AD_SPLASH = "MixAdSplash";
    public static final String AD_PROMOTION = "ad_promotion";

    public static final String FLOATING = "floating";
    public static final String CLOSE = "close";
    public static final String ON_PACKAGE = "on_package";
    public static final String OFF_PACKAGE = "off_package";
    public static final String INUSE_PACKAGE = "inuse_package";


    public static final String BACKUP = "Backup";
    public static final String BPE_ENGINE_LOAD = "BPEEngineLoad";
    /**
     * LANGUAGE and LANGUAGE_SETTING both hold language. Each keeps its own literal, so changing
     * one value would split them.
     */
    public static final String LANGUAGE = "language";
    /**
     * EN and RU are all capitals, while the value of KZ_LATIN is mixed case.
     */
    public static final String EN = "EN";
    public static final String RU = "RU";
    public static final String KZ_LATIN = "KZLatin";
    public static final String USER_DICT = "user_dict";
    public static final String LANGUAGE_SETTING = "language";
    /**
     * ACTION, DIY_TOOLS_ACTION and SKIN_SEARCH_ACTION all hold action.
     */
    public static final String ACTION = "action";
    public static final String CUSTOM_SKIN = "customSkin";


    public static final String WHATSAPP = "whatsapp";
    public static final String DOWNLOAD_STATE = "download_state";
    public static final String INS = "ins";
    public static final String DOWNLOAD_TIME = "download_time";
    public static final String MESSENGER = "messenger";
    public static final String DICT_UPDATE = "dict_update";
    public static final String OTHER = "other";
    public static final String ON_CALCULATOR_KEY = "On_Calculator_Key";
    /**
     * SHARE_FROM, QUICK_INPUT_FROM and FROM all hold from.
     */
    public static final String SHARE_FROM = "from";
    /**
     * Five constants hold click: CALCULATOR_CLICK, FACE_TEXT_CLICK, SKIN_SEARCH_CLICK,
     * APP_LANG_CLICK and GIF_CLICK. CLICK_EVENT differs from them only by its capital letter, and
     * equals treats the two as different.
     */
    public static final String CALCULATOR_CLICK = "click";
    public static final String DIY_PAGE = "diy_page";
    public static final String ERROR = "error";
    public static final String SKIN_PAGE = "skin_page";
    public static final String DIY_TOOLS = "DIY_tools";
    public static final String FACE_TEXT = "faceText";
    public static final String DIY_TOOLS_ACTION = "action";
    public static final String FACE_TEXT_CLICK = "click";
    public static final String NUM = "num";
    public static final String GROUP = "group";
    public static final String INPUT_PREVIEW_AD = "InputPreviewAd";
    /**
     * HISTORY and GIF_HISTORY share the value history.
     */
    public static final String HISTORY = "history";
    public static final String SKIN_SEARCH = "SkinSearch";
    public static final String CLASSIC = "classic";
    public static final String SKIN_SEARCH_ACTION = "action";
    public static final String POPULAR = "popular";
    public static final String SEARCH_E = "search_e";
    public static final String LOVE = "love";
    public static final String TAG = "tag";
    public static final String APP_LANG = "AppLang";
    public static final String SKIN_SEARCH_CLICK = "click";
    public static final String APP_LANG_CLICK = "click";
    public static final String SKIN_BANNER_CLICK = "SkinBannerClick";
    public static final String SELECT_LANG = "select_lang";
    public static final String EMOJI_BANNER_CLICK = "EmojiBannerClick";
    public static final String NEW_USER_LANG = "NewUserLang";
    public static final String EMOJI_SEARCH = "EmojiSearch";
    public static final String PASTE_BOARD_NEW = "PasteBoardNew";
    public static final String EMOJI_KITCHEN = "EmojiKitchen";
    public static final String QUICK_INPUT_NEW = "QuickInputNew";
    public static final String ON_HAND_WRITE_ARB = "On_HandWrite_Arb";
    public static final String EVENT = "event";
    public static final String COMMIT_POSITION = "commit_position";
    public static final String COMMIT_GROUP = "commit_group";
    public static final String QUICK_INPUT_FROM = "from";
    public static final String MANAGER_FROM = "manager_from";
    public static final String GROUP_NAME = "group_name";
    public static final String COUNT = "count";
    public static final String SHORTCUT_LENGTH = "ShortcutLength";
    public static final String TIME = "time";
    public static final String EDIT_COUNT = "editCount";
    public static final String FROM = "from";
    public static final String SHORTCUT_CONTENT_CLICK = "ShortcutContentClick";
    public static final String LIST_FROM = "list_from";
    /**
     * EDIT holds its value in capitals, while REEDIT holds lowercase reedit.
     */
    public static final String EDIT = "EDIT";
    public static final String SAVE = "save";
    /**
     * SHORTCUT_DELETE and DELETE share the value delete.
     */
    public static final String SHORTCUT_DELETE = "delete";
    public static final String SET_SKIN = "setSkin";
    public static final String SORT = "sort";
    public static final String DELETE = "delete";
    public static final String SAVE_LENGTH = "saveLength";
    public static final String REEDIT = "reedit";
    public static final String INIT_ENGINE = "initEngine";
    public static final String KEYBOARD_BKG = "keyboard_bkg";
    public static final String INIT_ENGINE_DETAIL = "initEngineDetail";
    public static final String KEYBOARD_BLUR = "keyboard_blur";
    public static final String GIF_SEARCH = "gif_search";
    public static final String KEYBOARD_CLICK = "keyboard_click";
    public static final String OPEN = "open";
    public static final String KEY_BKG = "key_bkg";
    public static final String SEND = "send";
    public static final String KEY_CLICK = "key_click";
    public static final String RECENT = "recent";
    public static final String KEY_BKG_COLOR = "key_bkg_color";
    /**
     * SEARCH and SEARCH_ACTION share the value search; SEARCH_COUNT is a separate value.
     */
    public static final String SEARCH = "search";
    public static final String KEY_ALPHA = "key_alpha";
    public static final String GIF_CLICK = "click";
    public static final String FONT = "font";
    public static final String SUGGESTION = "suggestion";
    public static final String FONT_CLICK = "font_click";
    public static final String GIF_HISTORY = "history";
    public static final String FONT_COLOR = "font_color";
    /**
     * Shares the value close with CLOSE.
     */
    public static final String GIF_CLOSE = "close";
    public static final String USER = "user";
    public static final String SEARCH_ACTION = "search";
    public static final String EFFECT = "effect";
    public static final String SEARCH_COUNT = "search_count";
    public static final String EFFECT_CLICK = "effect_click";
    public static final String USER_DICT_LOAD = "UserDictLoad";
    public static final String SKIN_SHARE = "SkinShare";
    public static final String DOWNLOAD_FILE_RESULT = "DownloadFileResult";
    /**
     * Holds shareto as one word with no separator.
     */
    public static final String SHARE_TO = "shareto";
    public static final String DOWNLOAD_FILE_DETAIL = "DownloadFileDetail";
    public static final String FACEBOOK = "facebook";
    public static final String CURSOR_TIMEOUT = "CursorTimeout";
    public static final String VK = "vk";
    public static final String SEND_IMAGE = "SendImage";
    public static final String TELEGRAM = "telegram";
    /**
     * Like every entry here, this is a compile-time constant, so code using it keeps its own copy
     * of the value.
     */
    public static final String ONLINE_DICT = "onlineDict";

}
