/*
 * result starts at -1, so AccountState sets the balance only after a real 0.
 */
package com.lorrelix.api.model;

/** The user's task account: result 0 with data.balance, the coins it holds. */
public class TaskAccount {

    public int result = -1;
    public DataBean data;

    public static class DataBean {
        public int balance;
    }
}
