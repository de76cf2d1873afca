package com.uikitguotang.uikit.handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner, such as a page, only weakly, so pending messages
 * don't keep a closed page alive.
 */
public class WeakHandler<T> extends Handler {
    protected WeakReference<T> mWeakReferenceObject;

    public WeakHandler(T object) {
        super(Looper.getMainLooper());
        mWeakReferenceObject = new WeakReference<>(object);
    }
}
