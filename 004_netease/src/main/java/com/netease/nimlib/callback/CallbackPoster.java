package com.netease.nimlib.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the SDK's calls of the app's listeners on the app's main thread.
 */
public final class CallbackPoster {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CallbackPoster() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
