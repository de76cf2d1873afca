/*
 * A Callable that passes the stored native pointer value to setNativeRecPtr on the receiver and
 * returns that method's result as an Object. Because Callable is raw, callers must cast the
 * result.
 */
package com.netease.nrtc.video.channel;

import java.util.concurrent.Callable;

public final class LongResultTask implements Callable {

    private final VideoReceiver receiver;
    private final long nativePtr;

    public LongResultTask(VideoReceiver videoReceiver, long nativePtr) {
        this.receiver = videoReceiver;
        this.nativePtr = nativePtr;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return receiver.setNativeRecPtr(nativePtr);
    }
}
