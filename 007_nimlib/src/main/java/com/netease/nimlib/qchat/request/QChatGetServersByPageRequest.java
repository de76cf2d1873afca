/*
 * Builds a paged request for servers, starting from a given server id (key 1) with an optional
 * limit (key 2). packRequest writes the single map and logs it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 分页获取服务器
 */
public class QChatGetServersByPageRequest extends BaseRequest {

    private final SparseValueMap packet = new SparseValueMap();

    public QChatGetServersByPageRequest(long fromServerId, Integer limit) {
        packet.putLong(1, fromServerId);
        // A null limit sends no key 2.
        if (limit != null) {
            packet.putInt(2, limit.intValue());
        }
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetServersByPageRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetServersByPageRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 35;
    }
}
