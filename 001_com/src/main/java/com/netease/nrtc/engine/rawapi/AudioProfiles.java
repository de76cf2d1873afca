/*
 * Integer constants for audio profiles, plus a lookup that turns a value into a readable label.
 */
package com.netease.nrtc.engine.rawapi;

/**
 * Audio profiles of the engine: the codec profiles, and 256 for music.
 */
public final class AudioProfiles {

    public static final int AUTO = 0x0;
    public static final int HIGH_FI = 0x3;
    public static final int STANDARD = 0x5;
    public static final int MUSIC = 0x100;

    private AudioProfiles() {
    }

    public static String nameOf(int profile) {
        switch (profile) {
            case AUTO:
                return "AUTO";
            case HIGH_FI:
                return "HIGH_FI";
            case STANDARD:
                return "STANDARD";
            case MUSIC:
                return "MUSIC";
            default:
                // Any value without a name gives a label instead of failing; for example, 1 gives
                // "UNKNOWN(1)".
                return "UNKNOWN(" + profile + ")";
        }
    }
}
