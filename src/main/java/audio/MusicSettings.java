/*
 * A thin reader over the app's preferences. get wraps the context in a new object each time, and
 * every getter reads its key afresh, so a changed setting shows on the next call. Each getter
 * falls back to its default while its key was never written.
 */
package audio;

import android.content.Context;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** The key-sound settings: which sound, whether it plays, its volume, vibration and key click. */
public class MusicSettings {

    public static final String MUSIC_KEY = "selected_music";
    public static final String SOUND_ON_KEY = "KEY_SOUND_ON";
    public static final String VOLUME_KEY = "KEY_SOUND_VOLUME";
    public static final String VIBRATE_KEY = "KEY_VIBRATE";
    public static final String KEY_CLICK_KEY = "KEY_CLICK";

    private final Context context;

    private MusicSettings(Context context) {
        this.context = context;
    }

    public static MusicSettings get(Context context) {
        return new MusicSettings(context);
    }

    public String getMusicName() {
        return PreferenceUtils.getString(context, MUSIC_KEY, "keyclick");
    }

    public boolean isSoundEnabled() {
        return PreferenceUtils.getBoolean(context, SOUND_ON_KEY, true);
    }

    public float getVolume() {
        // Stored as a whole percentage: the default 50 gives 0.5f, and a stored 80 gives 0.8f.
        return PreferenceUtils.getInt(context, VOLUME_KEY, 50) / 100f;
    }

    public boolean isVibrate() {
        return PreferenceUtils.getBoolean(context, VIBRATE_KEY, false);
    }

    public boolean isKeyClick() {
        return PreferenceUtils.getBoolean(context, KEY_CLICK_KEY, true);
    }
}
