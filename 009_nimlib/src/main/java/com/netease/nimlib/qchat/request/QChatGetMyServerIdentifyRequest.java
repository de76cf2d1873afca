/*
 * Turns the server id list into one JSON array string under tag 1 and sends it. The list is kept
 * as given, so getServerIdList returns the same list the constructor got.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

import org.json.JSONArray;

import java.util.List;

/**
 * Asks which roles the account holds in the servers (service 25, command 8): 1 the server ids as
 * a JSON array.
 */
public class QChatGetMyServerIdentifyRequest extends BaseRequest {

    private final List<Long> serverIdList;

    public QChatGetMyServerIdentifyRequest(List<Long> serverIdList) {
        this.serverIdList = serverIdList;
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap property = new SparseValueMap();
        // For example, ids 3 and 4 are sent as the string "[3,4]". An empty list sends "[]".
        property.putString(1, new JSONArray(serverIdList).toString());
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        return new PackWriter().writeMarshallable(property);
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }

    public List<Long> getServerIdList() {
        return serverIdList;
    }
}
