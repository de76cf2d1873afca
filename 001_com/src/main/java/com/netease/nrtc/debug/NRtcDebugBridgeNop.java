package com.netease.nrtc.debug;

/**
 * The bridge of release builds: it keeps no observers and delivers nothing.
 */
public class NRtcDebugBridgeNop implements NRtcDebugBridge {

    @Override
    public void observe(Class<?> eventClass, NRtcDebugObserver observer) {
    }

    @Override
    public void post(Object event) {
    }

    @Override
    public void clear() {
    }
}
