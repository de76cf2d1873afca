/*
 * Builds the paged scan request: the whole transScan map is marshalled as the body under service
 * 6, command 10, and DMDocTransScanResponse reads the reply. setTransScan must be called before
 * packRequest, since packing writes whatever the field holds at that moment.
 */
package com.netease.nimlib.document.biz.protocol.request.document;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class DMDocTransScanRequest extends BaseRequest {

    private SparseValueMap transScan;

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putMarshallable(transScan);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }

    public SparseValueMap getTransScan() {
        return transScan;
    }

    public void setTransScan(SparseValueMap transScan) {
        this.transScan = transScan;
    }
}
