package com.netease.nrtc.debug;

/**
 * Receives the debug events of the class it observes.
 */
public interface NRtcDebugObserver {
    void onNRtcDebugEvent(Object event);
}
