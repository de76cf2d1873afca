package com.netease.nrtc.config.device;

/**
 * An id of this device and the kind of id it is.
 */
public class DeviceIdentity {

    private final String id;
    private final String kind;

    public DeviceIdentity(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }
}
