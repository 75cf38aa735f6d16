/*
 * result starts at -1, so an answer without result reads as failure.
 */
package com.lorrelix.api.model;

/** A report's answer: result 0 is success. */
public class InfoResponse {

    public int result = -1;

    public boolean isSuccess() {
        return result == 0;
    }
}
