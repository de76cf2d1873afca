package com.netease.nrtc.engine.rawapi;

import android.content.Context;

/**
 * The servers of a private deployment, used when the caller gives no RtcServerAddresses. This build
 * ships no private deployment, so there are none and the engine keeps its defaults.
 */
public class RtcPrivatizationConfig {

    public static RtcServerAddresses getServerAddress(Context context) {
        return null;
    }
}
