/*
 * Stand-in for the RTC engine's native library version (nrtc_sdk is not rebuilt): the stand-in
 * engine is built with this Java side, so it reports the Java side's version.
 */
package com.netease.nrtc.engine.impl;

import com.netease.nrtc.engine.rawapi.IRtcEngine;

final class NativeVersion {
    private NativeVersion() {
    }

    static int nativeBuildVersionCode() {
        return IRtcEngine.versionCode();
    }
}
