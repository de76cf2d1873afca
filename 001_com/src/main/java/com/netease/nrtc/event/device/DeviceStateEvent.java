/*
 * Records the device as its enum name in lower case, so CAMERA is sent as camera, and the switch
 * as a boolean under on.
 */
package com.netease.nrtc.event.device;

import com.netease.nrtc.event.RtcEvent;

/**
 * A device turned on or off.
 */
public class DeviceStateEvent extends RtcEvent {

    public DeviceStateEvent(DeviceStateKey device, boolean on) {
        put("device", device.name().toLowerCase());
        put("on", on);
    }

    @Override
    public String name() {
        return "device_state";
    }
}
