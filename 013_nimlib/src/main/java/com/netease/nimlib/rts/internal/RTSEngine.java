/*
 * Abstract RTS transport whose create factory always returns an RTSEngineImpl. Callers start it
 * with an RTSConfig, send data, then stop and release it.
 */
package com.netease.nimlib.rts.internal;

import android.content.Context;
import android.os.Handler;

abstract public class RTSEngine {
    public static RTSEngine create(Context context, RTSEngineListener listener, Handler handler, String logPath) {
        return new RTSEngineImpl(context, listener, handler, logPath);
    }

    abstract public boolean start(RTSConfig config);

    abstract public boolean isReady();

    abstract public void stop();

    abstract public boolean sendData(byte[] bytes, int len, long timestamp);

    abstract public void release();
}
