package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.rts.RTSDataImpl;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;

/**
 * A control command the other side sent in the session, with its text.
 */
public class RTSControlEvent extends RTSCommonEvent {

    private final byte command;

    private final String commandInfo;

    public RTSControlEvent(RTSEventType event, RTSDataImpl data, byte command, String commandInfo) {
        super(event, data);
        this.command = command;
        this.commandInfo = commandInfo;
    }

    public String getCommandInfo() {
        return commandInfo;
    }
}
