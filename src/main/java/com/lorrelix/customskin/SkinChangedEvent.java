package com.lorrelix.customskin;

/** Posted when another skin has become current. */
public class SkinChangedEvent {
}
