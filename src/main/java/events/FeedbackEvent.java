package events;

/** Posted on the EventBus when a reply to the user's feedback has arrived. */
public class FeedbackEvent {
}
