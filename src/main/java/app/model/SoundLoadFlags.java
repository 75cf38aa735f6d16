/*
 * Immutable pair of two boolean flags, shortSoundLoad and scriptSoundLoad, set once by the
 * constructor and afterwards only read through the getters.
 */
package app.model;

public class SoundLoadFlags {
    private boolean shortSoundLoad;
    private boolean scriptSoundLoad;

    public SoundLoadFlags(boolean shortSoundLoad, boolean scriptSoundLoad) {
        this.shortSoundLoad = shortSoundLoad;
        this.scriptSoundLoad = scriptSoundLoad;
    }

    public boolean isScriptSoundLoad() {
        return scriptSoundLoad;
    }

    public boolean isShortSoundLoad() {
        return shortSoundLoad;
    }

}
