package events;

/** Posted on the EventBus when the image caches are to be dropped. */
public class ClearCacheEvent {
}
