package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.model.MsgPinOption;

/**
 * The stored pin of a message, as MsgPinDbOption reads it from the database: operator, pin id,
 * pin time and the deleted mark.
 */
public class MsgPinOptionImpl implements MsgPinOption {

    private final String operator;

    private final String pinId;

    private final long pinTime;

    private final long deleted;

    public MsgPinOptionImpl(String operator, String pinId, long pinTime, long deleted) {
        this.operator = operator;
        this.pinId = pinId;
        this.pinTime = pinTime;
        this.deleted = deleted;
    }
}
