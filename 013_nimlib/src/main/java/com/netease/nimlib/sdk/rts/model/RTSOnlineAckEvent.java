package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.rts.RTSDataImpl;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;

/**
 * Another client of the callee's account agreed or refused: which kind of client it was.
 */
public class RTSOnlineAckEvent extends RTSCommonEvent {

    private final int clientType;

    public RTSOnlineAckEvent(RTSEventType event, RTSDataImpl data, int clientType) {
        super(event, data);
        this.clientType = clientType;
    }

    public int getClientType() {
        return clientType;
    }
}
