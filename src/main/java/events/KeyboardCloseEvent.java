/*
 * Tells listeners on the EventBus that the keyboard window has changed visibility.
 */
package events;

/** Posted on the EventBus when the keyboard's window shows (isClosed false) or hides (true). */
public class KeyboardCloseEvent {

    public final boolean isClosed;

    public KeyboardCloseEvent(boolean isClosed) {
        this.isClosed = isClosed;
    }
}
