/*
 * Callbacks from the key view for the code each key types and for flings made on a key, with
 * separate calls for left and right flings.
 */
package com.lorrelix.keyboard;

/** Receives what is done on the keys: the codes they type and the flings made on them. */
public interface KeyboardActionListener {

    /** A key typed this code (a character, or a function key's negative code). */
    void onKey(int primaryCode);

    void onFling(Keyboard.Key key);

    void onFlingLeft(Keyboard.Key key);

    void onFlingRight(Keyboard.Key key);
}
