/*
 * Answers key-press feedback questions by reading settings: the sound switch, vibration switch,
 * sound choice and volume come from MusicSettings, the vibration length from preferences. Every
 * getInstance call builds a new wrapper over MusicSettings.get(context), and nothing is cached
 * here, so each getter reflects the settings at the moment it is called.
 */
package translate;

import android.content.Context;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

import audio.MusicSettings;

/** What a key press gives back: its sound and its vibration, from the key-sound settings. */
public class KeyFeedback {

    private final MusicSettings music;

    private KeyFeedback(MusicSettings music) {
        this.music = music;
    }

    public static KeyFeedback getInstance(Context context) {
        return new KeyFeedback(MusicSettings.get(context));
    }

    public boolean isVibrateOn() {
        return music.isVibrate();
    }

    public boolean isKeySoundOn() {
        return music.isSoundEnabled();
    }

    /** "default" for the built-in click, "special" for another chosen sound. */
    public String getKeySoundName() {
        // The literal is the receiver of equals, so a null music name also maps to "special"
        // instead of throwing.
        return "keyclick".equals(music.getMusicName()) ? "default" : "special";
    }

    /** The vibration length in milliseconds. */
    public int getVibrateValue() {
        // Gives 20 when the key has never been stored.
        return PreferenceUtils.getInt("KEY_VIBRATE_VALUE", 20);
    }

    /** The key-sound volume, 0 to 100. */
    public int getKeySoundValue() {
        // The volume is scaled by 100 and rounded to the nearest whole number, e.g. 0.456 gives
        // 46.
        return Math.round(music.getVolume() * 100);
    }
}
