/*
 * Plays a key's click sound and haptic tap for the keyboard through one shared, synchronized
 * instance. loadMusic or selectMusic finds the first audio file in the sound's folder and loads it
 * into a SoundPool, which is built when first needed. playFeedback then plays that sample, and
 * setters that anyone may call gate it. release drops the pool and the loaded sample, so the next
 * load builds them again.
 */
package com.lorrelix.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.view.HapticFeedbackConstants;
import android.view.View;

import java.io.File;

/**
 * Plays the key sound. A sound is a folder files/music/<name>/ holding its audio file; the
 * selected one is loaded into a SoundPool.
 */
public class SoundManager {

    private static final SoundManager INSTANCE = new SoundManager();

    private SoundPool soundPool;
    private String loadedName;
    /**
     * 0 stands for "no sample loaded"; release resets it to 0, and both loadMusic and playFeedback
     * check it.
     */
    private int soundId;
    private float volume = 0.5f;
    private boolean vibrate;
    private boolean soundEffect = true;
    private boolean enabled = true;

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    public static File getMusicDir(Context context, String name) {
        return new File(new File(context.getFilesDir(), "music"), name);
    }

    public synchronized void release(Context context) {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        loadedName = null;
        soundId = 0;
    }

    /** Loads the named sound's audio file; reload forces it even when it is loaded already. */
    public synchronized void loadMusic(Context context, String name, boolean reload) {
        // Returns early only when the same name is already loaded. A different name, or reload,
        // loads it again.
        if (!reload && name.equals(loadedName) && soundId != 0) {
            return;
        }
        File audio = findAudio(getMusicDir(context, name));
        // A missing folder or a folder with no audio file changes nothing, so the sound that was
        // loaded before keeps playing.
        if (audio == null) {
            return;
        }
        if (soundPool == null) {
            // At most four taps' sounds can play over one another; the sonification usage marks
            // them as interface feedback.
            soundPool = new SoundPool.Builder().setMaxStreams(4)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                    .build();
        }
        // SoundPool loads in the background, so a tap right after this call may not sound yet.
        soundId = soundPool.load(audio.getAbsolutePath(), 1);
        loadedName = name;
    }

    private static File findAudio(File dir) {
        // Which file is taken when there are several depends on the order listFiles returns, and
        // that order is not fixed. listFiles returns null when the folder does not exist.
        File[] files = dir.listFiles((folder, name) -> name.endsWith(".wav") || name.endsWith(".ogg") || name.endsWith(".mp3"));
        return files == null || files.length == 0 ? null : files[0];
    }

    public synchronized void selectMusic(Context context, String name) {
        loadMusic(context, name, false);
    }

    /** Gives a tap on the view a key press's feedback: the key sound, and a vibration when that is on. */
    public synchronized void playFeedback(View view) {
        if (vibrate) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
        if (enabled && soundEffect && soundPool != null && soundId != 0) {
            // Plays the sample with the same volume on both channels (0 to 1), priority 1, no
            // looping (0) and normal speed (1f).
            soundPool.play(soundId, volume, volume, 1, 0, 1f);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setSoundEffect(boolean soundEffect) {
        this.soundEffect = soundEffect;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Makes the settings current: with sound on, the chosen sound is selected and loaded. */
    public void apply(Context context, String selected, String musicName) {
        // With sound turned off, no sample is loaded here, so one loaded earlier stays in the
        // pool.
        if (enabled) {
            selectMusic(context, musicName);
        }
    }
}
