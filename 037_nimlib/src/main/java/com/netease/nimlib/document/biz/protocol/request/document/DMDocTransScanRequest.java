package com.netease.nimlib.document.biz.protocol.request.document;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;

public class DMDocTransScanRequest extends Request {

    /**
     * Set this before the request is packed, because packRequest writes it as the entire body.
     */
    private Property transScan;

    @Override
    public Pack packRequest() {
        Pack pack = new Pack();
        pack.putMarshallable(transScan);
        return pack;
    }

    /**
     * Service 6 with command 10 pairs this request with DMDocTransScanResponse.
     */
    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }

    public Property getTransScan() {
        return transScan;
    }

    public void setTransScan(Property transScan) {
        this.transScan = transScan;
    }
}
