package com.netease.nimlib.d.c.d;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The ack of one broadcast the server pushed (service 7, command 18, a number of this project's
 * own): the pushed packet's serial id and the broadcast's id.
 */
public class BroadcastAckRequest extends BaseRequest {

    private short serialId;

    private long id;

    public void setSerialId(short serialId) {
        this.serialId = serialId;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeShort(serialId).writeLong(id);
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return 18;
    }
}
