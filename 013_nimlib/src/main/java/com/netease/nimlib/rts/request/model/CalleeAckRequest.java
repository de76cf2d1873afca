/*
 * Builds the request that answers a call on a channel with accept or reject, sent as service 11,
 * command 4.
 */
package com.netease.nimlib.rts.request.model;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Packer;

public class CalleeAckRequest extends Request {

    private long channelId;
    private boolean accepted;

    public CalleeAckRequest(long channelId, boolean accepted) {
        this.channelId = channelId;
        this.accepted = accepted;
    }

    @Override
    public Packer packRequest() {
        Packer rs = new Packer();
        // The write order is the wire layout: the channel id as a long first, then the accepted
        // flag.
        rs.putLong(channelId);
        rs.putBoolean(accepted);
        return rs;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
