package events;

/** Posted on the EventBus to close the try-the-keyboard screen. */
public class KnowCloseEvent {
}
