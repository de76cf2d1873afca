package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.rts.RTSDataImpl;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;

import java.io.Serializable;

/**
 * An event of a session: its type and the session it belongs to.
 */
public class RTSCommonEvent implements Serializable {

    private final RTSEventType event;

    protected final RTSDataImpl data;

    public RTSCommonEvent(RTSEventType event, RTSDataImpl data) {
        this.event = event;
        this.data = data;
    }

    public RTSEventType getEvent() {
        return event;
    }

    public void setLocalSessionId(String localSessionId) {
        data.setLocalSessionId(localSessionId);
    }
}
