/*
 * Turns one finger's down, move, up and cancel events into key presses on a KeyboardView. The
 * SlideDetector maps each point to an index into keys, press marks and redraws that key, and the
 * TimerHandler runs the long-press and repeat timers for it. onDownEvent must come first, because
 * move and up events do nothing while no finger is down. On release, a quick sideways move goes to
 * the view as a fling; otherwise the held key goes to the KeyboardActionListener, unless it
 * repeated or the finger slid. reset clears all per-finger state, so the same tracker can follow a
 * new finger afterwards.
 */
package com.lorrelix.keyboard;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lorrelix.keyboard.slide.SlideStatus;

/**
 * Follows one finger on a {@link KeyboardView}: presses the key under it, repeats a key that
 * repeats while held, and on release types the key (its capital while shifted, its upper symbol
 * when held past the long-press delay) or reports a sideways fling to the view.
 */
public class PointerTracker {

    private static final int NOT_A_KEY = -1;
    /**
     * Delay in milliseconds passed to scheduleRepeat, after the first repeat has already been
     * typed on down.
     */
    private static final long REPEAT_START_DELAY = 400;
    /**
     * Read once when the class loads. It is both the long-press timer delay and the hold time that
     * makes a release type the upper symbol.
     */
    private static final long LONG_PRESS_DELAY = ViewConfiguration.getLongPressTimeout();

    /** What the view does for a tracker. */
    public interface PointerTrackerListener {
        /** Redraws a released key and plays its press animation. */
        void startKeyAnimation(Keyboard.Key key, int state);

        void onKeyPressed(int keyIndex, PointerTracker tracker);

        void onKeyOutput(int keyIndex, PointerTracker tracker);

        void onPointerRelease(PointerTracker tracker, boolean withSliding);
    }

    /** Tells a fling from a tap: a quick move, mostly sideways, longer than the touch slop. */
    public static class PointerTrackerCallback {
        private static final long FLING_TIME = 300;

        /**
         * A fling needs all three: under 300 ms from down to up, a sideways distance beyond the
         * touch slop, and more sideways than vertical movement. Example with a slop of 16: dx -80
         * and dy 20 in 200 ms is a fling, but the same move in 350 ms is not, and neither is dx
         * 10.
         */
        boolean isFling(int dx, int dy, long duration, int touchSlop) {
            return duration < FLING_TIME && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
        }
    }

    public final int pointerId;
    private final KeyboardView.TimerHandler timerHandler;
    private final SlideDetector slideDetector;
    private final KeyboardView view;
    private final PointerTrackerCallback callback;
    private final int touchSlop;
    private KeyboardActionListener listener;
    private Keyboard.Key[] keys;
    /**
     * Pixels by which the held key's bounds are widened before the finger counts as having left
     * it; see isNear.
     */
    private float hysteresis;
    private int keyIndex = NOT_A_KEY;
    private boolean down;
    private boolean slideRepeat;
    private boolean slid;
    private int downX, downY, lastX, lastY;
    /**
     * downTime dates the whole touch for the fling test. keyTime is when the current key was
     * pressed, so moving onto a new key restarts the long-press hold.
     */
    private long downTime, keyTime;
    /**
     * Copies of the first and latest move events of the touch. They are handed to the view on a
     * fling and recycled in reset, and both are null until the first move.
     */
    private MotionEvent firstMove, lastMove;

    public PointerTracker(KeyboardView.PointerTrackerQueue queue, int id, KeyboardView.TimerHandler timerHandler,
                          SlideDetector slideDetector, KeyboardView view, PointerTrackerCallback callback) {
        this.pointerId = id;
        this.timerHandler = timerHandler;
        this.slideDetector = slideDetector;
        this.view = view;
        this.callback = callback;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /** Whether a finger is sliding across the keys. */
    public static void setSliding(boolean sliding) {
        SlideStatus.isSliding = sliding;
    }

    public void setKeyboard(Keyboard keyboard, Keyboard.Key[] keys, float hysteresis) {
        this.keys = keys;
        this.hysteresis = hysteresis;
    }

    public void setListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    public Keyboard.Key getKey(int index) {
        // Returns null for NOT_A_KEY, for any index out of range and before setKeyboard, so
        // callers test the key for null rather than the index.
        return keys != null && index >= 0 && index < keys.length ? keys[index] : null;
    }

    public int getKeyIndex(int x, int y) {
        return slideDetector.getKeyIndex(x, y);
    }

    /** The text the key types, unshifted. */
    public CharSequence getKeyText(Keyboard.Key key) {
        int code = key.getCode();
        // A code above the space character is typed as that code point, so 97 gives "a". Space,
        // control and negative codes fall back to the key's label.
        return code > ' ' ? new String(Character.toChars(code)) : key.label;
    }

    /** Set while a repeat runs on the key under the finger: the release then types nothing. */
    public void setSlideRepeat(boolean slideRepeat) {
        this.slideRepeat = slideRepeat;
    }

    public int getLastX() {
        return lastX;
    }

    public int getLastY() {
        return lastY;
    }

    public boolean isIdle() {
        return !down;
    }

    /** On the shift key, which must not combine with keys held by other fingers. */
    public boolean isModifier() {
        return isModifierKey(getKey(keyIndex));
    }

    public boolean isOnModifierKey(int x, int y) {
        return isModifierKey(getKey(getKeyIndex(x, y)));
    }

    private static boolean isModifierKey(Keyboard.Key key) {
        return key != null && key.getCode() == -1;
    }

    public void onDownEvent(int x, int y, long eventTime) {
        // Clears anything left from an earlier touch on this tracker before the new touch begins.
        reset();
        down = true;
        downX = lastX = x;
        downY = lastY = y;
        downTime = eventTime;
        press(getKeyIndex(x, y), eventTime);
        Keyboard.Key key = getKey(keyIndex);
        // A touch on no key still counts as down, so a later move can still press a key.
        if (key == null) {
            return;
        }
        view.onKeyPressed(keyIndex, this);
        // A repeating key types once at once and is marked slideRepeat, so the release types
        // nothing more; it then starts repeating after REPEAT_START_DELAY. Other keys only start
        // the long-press timer.
        if (key.slideRepeat) {
            slideRepeat = true;
            onRepeatKey(keyIndex);
            timerHandler.scheduleRepeat(REPEAT_START_DELAY, keyIndex, this, true);
        } else {
            timerHandler.scheduleLongPress(LONG_PRESS_DELAY, keyIndex, this);
        }
    }

    /** The finger moves on to another key once it is farther than the hysteresis from its key. */
    public void onMoveEvent(int x, int y, MotionEvent me) {
        if (!down) {
            return;
        }
        lastX = x;
        lastY = y;
        // Only the first move is kept as firstMove. Each later move replaces lastMove, and the
        // previous copy is recycled because obtain makes a new event every time.
        if (firstMove == null) {
            firstMove = MotionEvent.obtain(me);
        }
        if (lastMove != null) {
            lastMove.recycle();
        }
        lastMove = MotionEvent.obtain(me);
        // Set only once per touch, the first time the distance from the down point passes the
        // detector's threshold; the slid field is cleared again by reset.
        if (!slid && slideDetector.isSliding(x - downX, y - downY)) {
            slid = true;
            setSliding(true);
        }
        int index = getKeyIndex(x, y);
        // Example: if the held key spans x 100 to 149 and the hysteresis is 10, a move to x 155
        // over the next key keeps the old key, while x 160 presses the new one. With no key held,
        // isNear is false, so any new index is pressed at once.
        if (index != keyIndex && !isNear(getKey(keyIndex), x, y)) {
            // The old key's long press is dropped, and a fresh one starts only if the new point is
            // on a key; moving off every key leaves no timer running.
            timerHandler.cancelLongPress();
            press(index, me.getEventTime());
            if (getKey(index) != null) {
                timerHandler.scheduleLongPress(LONG_PRESS_DELAY, index, this);
            }
        }
    }

    private boolean isNear(Keyboard.Key key, int x, int y) {
        return key != null && x >= key.x - hysteresis && x < key.x + key.width + hysteresis
                && y >= key.y - hysteresis && y < key.y + key.height + hysteresis;
    }

    public void onUpEvent(int x, int y, long eventTime) {
        if (!down) {
            return;
        }
        // Timers stop first, so a long press or a repeat cannot fire for a key that is being
        // released.
        timerHandler.cancelLongPress();
        if (slideRepeat) {
            timerHandler.cancelRepeat();
        }
        Keyboard.Key key = getKey(keyIndex);
        // A fling needs a listener and at least one move event. It sends firstMove and lastMove to
        // the view and types nothing; the direction comes from the sign of x - downX.
        if (listener != null && lastMove != null
                && callback.isFling(x - downX, y - downY, eventTime - downTime, touchSlop)) {
            if (x < downX) {
                view.onFlingLeft(firstMove, lastMove);
            } else {
                view.onFlingRight(firstMove, lastMove);
            }
        } else if (key != null && !slideRepeat && !slid) {
            // The long press is measured from keyTime. For example, with a 500 ms timeout, a key
            // held for 600 ms types its upper symbol.
            sendKey(key, eventTime - keyTime >= LONG_PRESS_DELAY);
        }
        // Read before reset clears slid, so the view learns whether this touch slid.
        boolean withSliding = slid;
        // Releases the key with its up animation. reset then finds no key to reset, since keyIndex
        // is already NOT_A_KEY.
        press(NOT_A_KEY, eventTime);
        reset();
        view.onPointerRelease(this, withSliding);
    }

    /** Types the key: its upper symbol after a long press, its capital while shifted. */
    private void sendKey(Keyboard.Key key, boolean longPress) {
        int code = key.getCode();
        // The first match wins: a non-empty upper symbol on a long press, then an explicit
        // shiftedCode, then the upper case of the code. A long press on a key with no upper symbol
        // falls through to the shift rules.
        if (longPress && !TextUtils.isEmpty(key.upperSymbol)) {
            code = key.upperSymbol.codePointAt(0);
        } else if (key.getKeyboard().isShifted() && key.shiftedCode != 0) {
            code = key.shiftedCode;
        } else if (key.getKeyboard().isShifted() && key.isShiftable()) {
            // For a shiftable key, code 97 becomes 65 while shifted; a key matching none of the
            // cases keeps its plain code.
            code = Character.toUpperCase(code);
        }
        if (listener != null) {
            listener.onKey(code);
        }
        view.onKeyOutput(keyIndex, this);
    }

    public void onCancelEvent() {
        // Unlike an up, a cancel drops every timer and types nothing; reset puts the key back
        // without the release animation.
        timerHandler.cancelAll();
        reset();
    }

    /** Types a repeating key once more. */
    public void onRepeatKey(int keyIndex) {
        Keyboard.Key key = getKey(keyIndex);
        if (key != null && listener != null) {
            // A repeat always sends the plain code, with no shift or upper symbol applied.
            listener.onKey(key.getCode());
        }
    }

    /** Lets the key go without typing it and forgets the finger. */
    public void reset() {
        Keyboard.Key key = getKey(keyIndex);
        // Only a key that is still held is reset and redrawn.
        if (key != null) {
            key.reset();
            view.invalidateKey(key);
        }
        keyIndex = NOT_A_KEY;
        down = false;
        slideRepeat = false;
        slid = false;
        // firstMove and lastMove are set together on the first move, so testing one covers both.
        if (firstMove != null) {
            firstMove.recycle();
            lastMove.recycle();
            firstMove = null;
            lastMove = null;
        }
    }

    /** Presses the key at index, releasing the one pressed before; a released key animates. */
    private void press(int index, long eventTime) {
        // The old key gets the up animation, and the new one is flagged to animate and then
        // redrawn. Passing NOT_A_KEY only releases the old key.
        Keyboard.Key old = getKey(keyIndex);
        if (old != null) {
            old.pressed = false;
            view.startKeyAnimation(old, MotionEvent.ACTION_UP);
        }
        keyIndex = index;
        keyTime = eventTime;
        Keyboard.Key key = getKey(index);
        if (key != null) {
            key.pressed = true;
            key.pendingAnimation = true;
            view.invalidateKey(key);
        }
    }
}
