package com.netease.nrtc.engine.impl;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A reference count starting at one; the release callback runs when it drops to zero.
 */
public class RefCountDelegate {

    private final AtomicInteger refCount = new AtomicInteger(1);
    private final Runnable releaseCallback;

    public RefCountDelegate(Runnable releaseCallback) {
        this.releaseCallback = releaseCallback;
    }

    public void retain() {
        refCount.incrementAndGet();
    }

    public void release() {
        if (refCount.decrementAndGet() == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }
}
