/*
 * Gson fills the public fields from keys of the same name. result starts at -1, so an answer
 * without it is not success. Each ShareDetailBean field holds one app's setting and is null when
 * its key is missing.
 */
package com.lorrelix.api.model;

/**
 * The task server's settings for sharing: result 0 with the share slots (comma-separated names),
 * the invite link and how many seconds it is kept, and which link each app gets.
 */
public class TaskConfig {

    public int result = -1;
    public String share_list;
    public String share_link;
    public int share_interval;
    public ShareDetailBean share_detail;

    /** Per app: "share_link" for the invite link, "play_link" for the store page. */
    public static class ShareDetailBean {
        public String facebook;
        public String instagram;
        public String messenger;
        public String snapchat;
        public String telegram;
        public String tiktok;
        public String whatsapp;
        public String system;
    }
}
