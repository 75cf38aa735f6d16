/*
 * Holds the Android package names of six messaging and social apps, plus one more string constant
 * that is not a package name.
 */
package app.constants;

public class SharePackages {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String MESSENGER_PACKAGE = "com.facebook.orca";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String VK_PACKAGE = "com.vkontakte.android";
    public static final String TELEGRAM_PACKAGE = "org.telegram.messenger";
    public static final String AUTO_CORRECT_COMMIT_OPEN_KEY = "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL";

}
