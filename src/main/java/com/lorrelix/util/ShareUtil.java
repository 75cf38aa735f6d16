/*
 * Shares the keyboard and the app through Android share intents. shareIntent builds every picture
 * share: keyboardImage draws the keyboard view's parent into a PNG in the cache, and the file goes
 * out as a content URI through FileProvider. text adds a line and a store link whose referrer
 * names the source. Targeted shares check first that the app can take the intent. shareToOther
 * needs init first so that it has a screen, and shareApp reads whatever fetchShareConfig last
 * stored.
 */
package com.lorrelix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import app.constants.ServerUrls;
import com.lorrelix.api.ApiClient;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.SoftKeyboard;
import com.lorrelix.softkeyboard.kazakhstan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import io.reactivex.schedulers.Schedulers;
import org.json.JSONObject;

/**
 * Shares the keyboard: a picture of the running keyboard in its skin, with or without a line and
 * the app's store link, to one app or through the system's chooser; or a text alone; and shares
 * the app itself with the title, line and link the server offers.
 */
public class ShareUtil {

    private static final String APP_URL = "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.kazakhstan";
    private static final String SHARE_CONFIG_URL = ServerUrls.KZ_IME_URL + "api/share_config";
    /**
     * The screen is held weakly, so keeping it here does not stop a finished screen from being
     * freed.
     */
    private static WeakReference<Activity> shareActivity;

    /** Keeps the share title, line and link the server offers; the bundled ones serve until then. */
    public static void fetchShareConfig() {
        ApiClient.get().download(SHARE_CONFIG_URL)
                .subscribeOn(Schedulers.io())
                .subscribe(body -> {
                    JSONObject config = new JSONObject(body.string());
                    // getString throws when a key is missing, and the error handler catches that.
                    // A reply without "content" therefore stores the title alone, and one without
                    // "title" stores nothing.
                    PreferenceUtils.putString("share_title", config.getString("title"));
                    PreferenceUtils.putString("share_content", config.getString("content"));
                    PreferenceUtils.putString("share_url_3", config.getString("url"));
                }, error -> LogUtils.error("ShareUtil", "share config not fetched", error));
    }

    /** Offers the app's title, line and store link to every app that takes text. */
    public static void shareApp(Activity activity) {
        String title = PreferenceUtils.getString(activity, "share_title", activity.getString(R.string.app_name));
        String content = PreferenceUtils.getString(activity, "share_content", activity.getString(R.string.setting_share_content));
        // Until the server's link is stored, the store link is used, with "setting" as its
        // referrer.
        String url = PreferenceUtils.getString(activity, "share_url_3", APP_URL + "&referrer=utm_source%3Dsetting");
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, content + "\n\n" + url);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
    }

    /** Shares the picture and the link, whose referrer names where the share came from, to the app. */
    public static void shareWithText(Activity activity, String from, String packageName) {
        // setPackage sends the intent to that one app and skips the chooser.
        share(activity, shareIntent(activity, text(activity, from)).setPackage(packageName));
    }

    /** Shares the picture alone to the app (one that takes no text). */
    public static void shareWithoutText(Activity activity, String packageName) {
        share(activity, shareIntent(activity, null).setPackage(packageName));
    }

    /** Keeps the screen that shareToOther shares from. */
    public static void init(Activity activity) {
        shareActivity = new WeakReference<>(activity);
    }

    /** Offers the picture and the link to every app that takes them. */
    public static void shareToOther() {
        Activity activity = shareActivity == null ? null : shareActivity.get();
        // If init was never called, or its screen is gone, nothing is shared.
        if (activity != null) {
            Intent intent = shareIntent(activity, text(activity, "system_share"));
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
        }
    }

    /** Offers the text to every app that takes text, under the title. */
    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // Adds the new-task flag because the context may not be an activity, such as the
        // keyboard's service.
        context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void share(Activity activity, Intent intent) {
        // If the app is not installed, or cannot take this intent, nothing happens and no error is
        // thrown.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    private static String text(Context context, String from) {
        // %3D is the encoded "=", so a from of "system_share" gives the referrer
        // utm_source=system_share.
        return context.getString(R.string.skin_share_content) + "\n" + APP_URL + "&referrer=utm_source%3D" + from;
    }

    private static Intent shareIntent(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri image = keyboardImage(context);
        // Without a picture the share falls back to plain text. The read-permission flag lets the
        // receiving app open the content URI.
        intent.setType(image == null ? "text/plain" : "image/png");
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    /** The running keyboard and its bar drawn to cache/share/keyboard.png; null when it has not shown. */
    private static Uri keyboardImage(Context context) {
        SoftKeyboard keyboard = SoftKeyboard.getInstance();
        // The parent of the keyboard view is drawn, so the bar above the keys is in the picture
        // too.
        View view = keyboard == null || keyboard.getKeyboardView() == null ? null : (View) keyboard.getKeyboardView().getParent();
        // A width of 0 means the view has not been laid out, so there is nothing to draw.
        if (view == null || view.getWidth() == 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080×800 view takes about 3.5 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Every share writes over the same file.
        File file = new File(context.getCacheDir(), "share/keyboard.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        // The authority (package name + ".share") must match the one the FileProvider is declared
        // with, or this throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".share", file);
    }
}
