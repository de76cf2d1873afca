package com.netease.nimlib.biz.request.sync;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * Tells the server which synced items the client has taken: a list of their ids, on the service
 * and command the caller sets, and, when positive, the count of items the sync held.
 */
public class SyncUnreadRequest extends BaseRequest {

    private byte serviceId;

    private byte commandId;

    private List<Long> payload;

    private int totalCount;

    public void setServiceId(byte serviceId) {
        this.serviceId = serviceId;
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public void setPayload(List<Long> payload) {
        this.payload = payload;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public byte getServiceId() {
        return serviceId;
    }

    @Override
    public byte getCommandId() {
        return commandId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        VarIntCodec.writeCollection(writer, payload);
        if (totalCount > 0) {
            writer.writeInt(totalCount);
        }
        return writer;
    }
}
