package com.netease.nrtc.debug;

/**
 * Connects the engine with a developer's debug tools: the engine observes event classes, the
 * tools post events.
 */
public interface NRtcDebugBridge {

    void observe(Class<?> eventClass, NRtcDebugObserver observer);

    void post(Object event);

    void clear();
}
