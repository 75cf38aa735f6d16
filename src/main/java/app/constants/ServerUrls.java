/*
 * Collects base addresses of remote services as string constants, mixing http and https schemes.
 * Five end in a slash, so a relative path appended to them needs no separator; the last two have
 * no trailing slash.
 */
package app.constants;

public class ServerUrls {

    public static final String KZ_IME_URL = "http://kzyu.ime.keyboard-service.example/";
    public static final String KZ_APPCENTER_URL = "http://kzyu.appcenter.keyboard-service.example/";
    public static final String IME_SKIN_URL = "https://ime-skin.keyboard-service.example/";
    public static final String KZ_APPCENTER_HTTPS_URL = "https://kzyu-appcenter.keyboard-service.example/";
    public static final String VERSION_CHECK_URL = "http://ver.keyboard-service.example/api/app/get_version/";
    public static final String EMOJI_URL = "http://kzyu.ime.keyboard-service.example/api/emoji";
    public static final String COMMON_LIST_URL = "https://asia-commonlist.keyboard-service.example";


}
