package com.lorrelix.api.model;

/** Posted on the EventBus when a dictionary has been loaded. */
public class ResourceLoadEvent {
}
