/*
 * Writes a server's role-priority changes as a raw sequence rather than one map. The sequence is
 * the server id as a long, then the entry count as an int, then one map per role with the role id
 * at tag 2 and its priority at tag 7.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerRolePrioritiesParam;

import java.util.Map;

public class QChatUpdateServerRolePrioritiesRequest extends BaseRequest {

    private final QChatUpdateServerRolePrioritiesParam param;

    public QChatUpdateServerRolePrioritiesRequest( QChatUpdateServerRolePrioritiesParam param) {
        this.param = param;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        request.putLong(param.getServerId());
        // The count comes before the entries, so a reader knows how many maps follow. An empty map
        // gives count 0 and no entry maps.
        request.putInt(param.getRoleIdPriorityMap().size());
        // Entries are written in whatever order the parameter's map iterates, and the count must
        // match the number written.
        for (Map.Entry<Long, Long> entry : param.getRoleIdPriorityMap().entrySet()) {
            SparseValueMap tlvMap = new SparseValueMap();
            tlvMap.put(2,entry.getKey());
            tlvMap.put(7,entry.getValue());
            request.putProperty(tlvMap);
        }
        NimLog.log("************ QChatUpdateServerRolePrioritiesRequest begin ****************");
        // Logs the parameter's toString, not the encoded maps.
        NimLog.logRequest(getServiceId(),getCommandId(),param.toString());
        NimLog.log("************ QChatUpdateServerRolePrioritiesRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 80;
    }
}
