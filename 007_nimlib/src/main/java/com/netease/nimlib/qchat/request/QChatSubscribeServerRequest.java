/*
 * Server-level counterpart of the channel subscription. After the base map of type and operation,
 * packRequest appends one map per server id, holding the id under tag 1, as a varint-coded
 * collection.
 */
package com.netease.nimlib.qchat.request;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅服务器请求
 */
public class QChatSubscribeServerRequest extends QChatSubscribeBaseRequest {

    private final List<Long> serverIds;

    public QChatSubscribeServerRequest(QChatSubscribeType type, QChatSubscribeOperateType operateType,
                                       List<Long> serverIds) {
        super(type.getValue(), operateType);
        this.serverIds = serverIds;
    }

    @NonNull
    @Override
    public PackWriter packRequest() {
        NimLog.printLine("************ QChatSubscribeServerRequest begin ****************");
        PackWriter writer = super.packRequest();
        // A null or empty list writes nothing after the base map.
        if (serverIds != null && serverIds.size() > 0) {
            List<SparseValueMap> datLst = new ArrayList<>(serverIds.size());
            for (Long serverId : serverIds) {
                SparseValueMap property = new SparseValueMap();
                // A null id still yields an entry, as an empty map, so the collection length
                // equals the list size; for example, ids [5, null] give two entries, and the
                // second has no tag 1.
                if (serverId != null) {
                    property.put(1, serverId);
                }
                datLst.add(property);
            }

            VarIntCodec.writeCollection(writer, datLst);
        }

        NimLog.logRequest(getServiceId(), getCommandId(), "serverIds", serverIds);
        NimLog.printLine("************ QChatSubscribeServerRequest end ****************");

        return writer;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }
}
