package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.rts.RTSDataImpl;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;

/**
 * The callee agreed or refused; after an agreement, whether the caller's tunnels are up.
 */
public class RTSCalleeAckEvent extends RTSCommonEvent {

    private boolean tunReady;

    public RTSCalleeAckEvent(RTSEventType event, RTSDataImpl data) {
        super(event, data);
    }

    public void setChannelIsReady(boolean ready) {
        tunReady = ready;
    }

    public boolean isTunReady() {
        return tunReady;
    }
}
