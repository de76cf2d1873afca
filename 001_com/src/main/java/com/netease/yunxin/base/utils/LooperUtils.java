package com.netease.yunxin.base.utils;

import android.os.Handler;

public final class LooperUtils {

    private LooperUtils() {
    }

    /**
     * Ends the handler's looper once the messages already due have run.
     */
    public static void quitSafely(Handler handler) {
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
    }
}
