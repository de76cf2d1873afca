package com.netease.nimlib.biz.request.notify;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * Tells the server that the messages it synced (by server id) were taken, so it gives them no
 * more; the service and command are those of the kind of message synced.
 */
public class BatchMarkReadRequest extends BaseRequest {

    private byte sid;

    private byte cid;

    private List<Long> idList;

    public void setSid(byte sid) {
        this.sid = sid;
    }

    public void setCid(byte cid) {
        this.cid = cid;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        VarIntCodec.writeCollection(pack, idList);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return sid;
    }

    @Override
    public byte getCommandId() {
        return cid;
    }
}
