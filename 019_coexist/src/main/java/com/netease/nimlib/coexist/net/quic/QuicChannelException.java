/*
 * A ChannelException that also records which link type failed, so QuicTransport can report
 * unresolved or non-IP addresses as QUIC failures.
 */
package com.netease.nimlib.coexist.net.quic;

import com.netease.nimlib.coexist.net.channel.core.ChannelException;
import com.netease.nimlib.coexist.push.net.lbs.Link;

public class QuicChannelException extends ChannelException {
    /**
     * Set by both constructors and shown only by toString, which wraps the parent's own text.
     */
    private final Link.Type linkType;

    public QuicChannelException(Link.Type type, String message, Throwable cause) {
        super(message, cause);
        linkType = type;
    }

    public QuicChannelException(Link.Type type, String s) {
        super(s);
        linkType = type;
    }

    @Override
    public String toString() {
        return "NimChannelException{" +
                "linkType=" + linkType +
                ", super=" + super.toString() +
                '}';
    }
}
