/*
 * Holds the five values given to its constructor in final fields and returns each one as it was
 * passed. Nothing is checked or copied, so a null refer, operator or extension comes back as null.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.message.V2NIMMessagePin;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;

/**
 * A message's pin: the message, who pinned it, the pin's server extension, when it was made and
 * last changed.
 */
public class PinImpl implements V2NIMMessagePin {

    private final V2NIMMessageRefer messageRefer;
    private final String operatorId;
    private final String serverExtension;
    /**
     * Both times are whatever the caller passes; nothing here checks that updateTime is not
     * earlier than createTime.
     */
    private final long createTime;
    private final long updateTime;

    public PinImpl(V2NIMMessageRefer messageRefer, String operatorId, String serverExtension, long createTime, long updateTime) {
        this.messageRefer = messageRefer;
        this.operatorId = operatorId;
        this.serverExtension = serverExtension;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    @Override
    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    @Override
    public String getOperatorId() {
        return operatorId;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }
}
