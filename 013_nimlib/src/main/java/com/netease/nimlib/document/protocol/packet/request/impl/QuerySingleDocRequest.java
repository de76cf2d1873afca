/*
 * Builds the request that asks service 6, command 9 for one document's data. The document id is
 * the only body field, and QuerySingleDocResponse carries the answer.
 */
package com.netease.nimlib.document.protocol.packet.request.impl;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;

public class QuerySingleDocRequest extends Request {
    private String docId;

    public QuerySingleDocRequest(String docId) {
        this.docId = docId;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();
        packet.put(docId);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }
}
