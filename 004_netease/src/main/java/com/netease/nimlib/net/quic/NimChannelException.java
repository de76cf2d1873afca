/*
 * Exception for channel-creation failures that records which LbsAddress link type failed, such as
 * QUIC, alongside the usual message and optional cause.
 */
package com.netease.nimlib.net.quic;

import com.netease.nimlib.net.channel.core.ChannelException;
import com.netease.nimlib.push.net.lbs.LbsAddress;

/**
 * 创建Channel出现异常通知回调
 */

public class NimChannelException extends ChannelException {

    private final LbsAddress.LinkType linkType;

    public NimChannelException(LbsAddress.LinkType linkType, String message, Throwable cause) {
        super(message, cause);
        this.linkType = linkType;
    }

    public NimChannelException(LbsAddress.LinkType linkType, String message) {
        super(message);
        this.linkType = linkType;
    }


    /**
     * Wraps the parent string so logs show the link type next to the message and cause.
     */
    @Override
    public String toString() {
        return "NimChannelException{" +
                "linkType=" + linkType +
                ", super=" + super.toString() +
                '}';
    }
}
