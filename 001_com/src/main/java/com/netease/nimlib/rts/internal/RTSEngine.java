/*
 * Abstract face of the real-time session engine. Callers get an instance from the static factory,
 * connect it with an RTSConnectConfig, send data to a destination uid, then stop and release it.
 */
package com.netease.nimlib.rts.internal;

import android.content.Context;
import android.os.Handler;

public abstract class RTSEngine {
    /**
     * The factory always builds an RTSEngineImpl, passing the listener, handler and log path
     * through.
     */
    public static RTSEngine create(Context context, RTSEngineListener listener, Handler dispatchThreadHandler, String logPath) {
        return new RTSEngineImpl(context, listener, dispatchThreadHandler, logPath);
    }

    public abstract boolean connect(final RTSConnectConfig config);

    public abstract void stop();

    public abstract void release();

    public abstract boolean sendData(byte[] data, int length, long dstUid);

    public abstract boolean isRunning();
}
