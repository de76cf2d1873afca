package com.netease.nrtc.engine.rawapi;

/**
 * Hears the result of a network detection the net-detect engine ran; code 200 when it ran.
 */
public interface IRtcNetDetectHandler {

    void onDetectResult(int code, RtcNetDetectResult result);
}
