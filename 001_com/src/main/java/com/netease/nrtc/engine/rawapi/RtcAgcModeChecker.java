package com.netease.nrtc.engine.rawapi;

/**
 * The gain control modes: 0 adaptive analog, 1 adaptive digital, 2 fixed digital.
 */
public final class RtcAgcModeChecker {

    private RtcAgcModeChecker() {
    }

    public static boolean isValid(int mode) {
        return mode >= 0 && mode <= 2;
    }
}
