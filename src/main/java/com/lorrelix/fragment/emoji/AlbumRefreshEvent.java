package com.lorrelix.fragment.emoji;

/** Posted when a GIF album was downloaded, so the album lists can reload. */
public class AlbumRefreshEvent {
}
