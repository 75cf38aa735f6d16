/*
 * Handler that keeps its owner only through a weak reference, so getReference returns null once
 * the owner is collected. The one-argument constructor uses the calling thread's looper.
 */
package com.lorrelix.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {
    private final WeakReference<T> reference;

    @Nullable
    public T getReference() {
        return reference.get();
    }

    public WeakHandler(@NonNull final T ownerInstance) {
        this(ownerInstance, Looper.myLooper());
    }

    public WeakHandler(@NonNull final T ownerInstance, final Looper looper) {
        super(looper);
        reference = new WeakReference<T>(ownerInstance);
    }

}
