/*
 * Declares static native entry points into a native networking library, covering setup and
 * teardown, login and logout, network and bitrate thresholds, and sending audio, video and notify
 * payloads. The class holds no Java state.
 */
package com.netease.rtc.net;

public class Netlib {
    public static native int init(net_callback callback, rtc_parameter rtcParameter , auth_result authResult);

    public static native int uninit();

    public static native int login(net_config config);

    /**
     * logout is the only method here that returns an array of longs instead of an int.
     */
    public static native long [] logout(int i, int i2, int i3);

    public static native int setMode(int i);

    public static native int relogin();

    public static native int setNetType(int i);

    public static native int setAudioRateAndRttThreshold(int i, int i2, int i3, int i4);

    public static native int sendAudio(byte[] bArr, int i, int i2);

    public static native int sendVideo(byte[] bArr, int i, int i2);

    public static native int sendNotify(byte[] bArr, int i, long j);

    public static native int setVideoRateThreshold(int i, int i2, int i3);
}
