/*
 * Gson resolves T from the endpoint's declared type, such as ComboInfo for getComboList.
 */
package com.lorrelix.api.model;

import java.util.List;

/** The common list endpoint's answer: result 0 with data.items on success, else a message. */
public class CommonListBean<T> {

    public int result;
    public String message;
    public DataBean<T> data;

    public static class DataBean<T> {
        public List<T> items;
    }
}
