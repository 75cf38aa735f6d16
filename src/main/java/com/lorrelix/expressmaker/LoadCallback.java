/*
 * Reports how a load ended: onSuccess, or onFailure with a message.
 */
package com.lorrelix.expressmaker;

/** Told whether an image loaded. */
public interface LoadCallback {
    void onSuccess();

    void onFailure(String message);
}
