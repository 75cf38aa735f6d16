/*
 * Gson fills the private fields and the getters only read them. data is null when the answer holds
 * none, and each reply carries its text and its own time.
 */
package com.lorrelix.api.model;

import java.util.List;

/** The replies to a device's feedback newer than the time asked for; t is the server's time. */
public class FeedResponse {

    private boolean success;
    private long t;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public long getT() {
        return t;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One reply. */
    public static class DataBean {
        public String content;
        public long time;
    }
}
