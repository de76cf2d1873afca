/*
 * Wraps RTSDataImpl in an RTSCommonEvent and exposes the account-to-uid map, read straight from
 * the inherited data field.
 */
package com.netease.nimlib.rts;

import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;

import java.util.Map;

public class RTSUpdateUserInfoEvent extends RTSCommonEvent{

    public RTSUpdateUserInfoEvent(RTSEventType event, RTSDataImpl data) {
        super(event, data);
    }

    public Map<String, Long> getAccount2UidMap() {
        return data.getAccount2uidMap();
    }
}
