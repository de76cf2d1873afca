/*
 * Raises channel failures that also carry the link type, so pipeline handlers can tell which kind
 * of link failed. Both constructors keep the link type, and toString prints it ahead of the parent
 * exception's own text.
 */
package com.netease.nimlib.net.quic;

import com.netease.nimlib.push.net.lbs.LbsLink;

public class NimChannelException extends com.netease.nimlib.net.channel.pipeline.ChannelException {

    private final LbsLink.LbsLinkType linkType;

    public NimChannelException(LbsLink.LbsLinkType linkType, String message, Throwable cause) {
        super(message, cause);
        this.linkType = linkType;
    }

    public NimChannelException(LbsLink.LbsLinkType linkType, String message) {
        super(message);
        this.linkType = linkType;
    }

    @Override
    public String toString() {
        return "NimChannelException{" +
                "linkType=" + linkType +
                ", super=" + super.toString() +
                '}';
    }
}
