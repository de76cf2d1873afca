/*
 * Builds the packet for subscribing to or unsubscribing from a set of servers. The parent's
 * packRequest writes the shared subscribe fields first, and then each server id is added as its
 * own property entry in a list. The subscribe type enum is reduced to its integer value before it
 * reaches the parent. The id list is kept so that getServerIds can return it later.
 */
package com.netease.nimlib.qchat.request;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;

import java.util.ArrayList;
import java.util.List;

public class QChatSubscribeServerRequest extends QChatSubscribeRequest {

    private final List<Long> serverIds;

    public QChatSubscribeServerRequest(QChatSubscribeType type, QChatSubscribeOperateType operateType, List<Long> serverIds) {
        super(type.getValue(), operateType);
        this.serverIds = serverIds;
    }

    @Override
    @NonNull
    public PackWriter packRequest() {
        NimLog.log("************ QChatSubscribeServerRequest begin ****************");
        PackWriter request = super.packRequest();
        // A null or empty list adds nothing, and the packet then carries only the fields the
        // parent wrote.
        if(serverIds != null && serverIds.size()>0 ){
            List<SparseValueMap> msgidclients = new ArrayList<>(serverIds.size());
            for (Long serverId :serverIds){
                SparseValueMap map = new SparseValueMap();
                // A null element still adds an entry, an empty property with no tag 1, so the list
                // length always equals serverIds.size(). For [5, null], two entries are written.
                if(serverId!=null){
                    map.put(1,serverId);
                }
                msgidclients.add(map);
            }
            VarIntCodec.writeCollection(request, msgidclients);
        }
        NimLog.logProperty(getServiceId(), getCommandId(), "serverIds", serverIds);
        NimLog.log("************ QChatSubscribeServerRequest end ****************");
        return request;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }
}
