/*
 * Builds one JSON array of server ids and sends it. The same class serves both entering and
 * leaving: the enter flag is fixed at construction and only picks the command id.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

import org.json.JSONArray;

import java.util.List;

/**
 * Enters servers as a visitor (service 25, command 10) or leaves them (command 11): 1 the server
 * ids as a JSON array.
 */
public class QChatEnterServerAsVisitorRequest extends BaseRequest {

    private final List<Long> serverIds;

    private final boolean enter;

    public QChatEnterServerAsVisitorRequest(List<Long> serverIds) {
        // With no flag given, the request enters the servers, so it uses command 10.
        this(serverIds, true);
    }

    public QChatEnterServerAsVisitorRequest(List<Long> serverIds, boolean enter) {
        this.serverIds = serverIds;
        this.enter = enter;
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap property = new SparseValueMap();
        // org.json writes the Long list as a JSON array text, for example ids 5 and 8 become
        // "[5,8]", stored as a string under tag 1.
        property.putString(1, new JSONArray(serverIds).toString());
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        return new PackWriter().writeMarshallable(property);
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        // An enter flag of true gives command 10, and false gives 11. The service id is 25 either
        // way.
        return (byte) (enter ? 10 : 11);
    }

    /**
     * The servers asked for.
     */
    public List<Long> getAccountIds() {
        // Despite its name, this returns the list of server ids given to the constructor, not a
        // copy of it.
        return serverIds;
    }
}
