package com.vivo.push;

import android.content.Context;

/**
 * Stand-in for the Vivo push SDK (not served): the client that turns push on. No Vivo push service runs here, so no
 * registration id comes.
 */
public class PushClient {

    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush() {
    }
}
