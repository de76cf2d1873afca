/*
 * Event type that exposes the per-account acknowledgement times of the RTSSessionInfo it was built
 * with, read through the inherited data field.
 */
package com.netease.nimlib.rts;

import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;

import java.util.Map;

public class RTSSessionEvent extends RTSCommonEvent {
    public RTSSessionEvent(RTSEventType eventType, RTSSessionInfo data) {
        super(eventType, data);
    }

    public Map<String, Long> getAckTimes() {
        return data.getAckTimes();
    }
}
