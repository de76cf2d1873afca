/*
 * Pairs a message uuid and session id with a pin option, which is either passed in directly or
 * built from the raw pin values.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.session.MsgPinOptionImpl;

import java.io.Serializable;

/**
 * 查询 pin 结果内容
 */
public class MsgPinDbOption implements Serializable {

    private final String uuid;
    private final String sessionId;
    private final MsgPinOption pinOption;

    /**
     * Wraps the four raw pin values in a MsgPinOptionImpl and delegates to the three-argument
     * constructor, so both paths set the same three final fields.
     */
    public MsgPinDbOption(String uuid, String sessionId, String operator, String pinId, long pinTime, long deleted) {
        this(uuid, sessionId, new MsgPinOptionImpl(operator, pinId, pinTime, deleted));
    }

    public MsgPinDbOption(String uuid, String sessionId, MsgPinOption pinOption) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.pinOption = pinOption;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public MsgPinOption getPinOption() {
        return pinOption;
    }
}
