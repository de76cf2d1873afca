/*
 * Every field is read once, in the constructor, from EngineConfig2.sdkVersion and the Android
 * build's release and model, so the event holds the values from when it was created.
 */
package com.netease.nrtc.event.engine;

import com.netease.nrtc.event.RtcEvent;

/**
 * The engine started: the SDK and the device.
 */
public class EngineInfoEvent extends RtcEvent {

    public EngineInfoEvent() {
        put("sdk_version", com.netease.nrtc.engine.impl.EngineConfig2.sdkVersion);
        put("os", android.os.Build.VERSION.RELEASE);
        put("model", android.os.Build.MODEL);
    }

    @Override
    public String name() {
        return "engine_info";
    }
}
