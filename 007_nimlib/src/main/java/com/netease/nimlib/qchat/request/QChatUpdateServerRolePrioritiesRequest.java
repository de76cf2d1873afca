/*
 * Packs new priorities for a server's roles as the server id, an entry count and one small
 * property map per role. The param is kept as given and read only when packRequest runs, and the
 * log prints the param's toString rather than the packed maps.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerRolePrioritiesParam;

import java.util.Map;

/**
 * 更新身份组之间的优先级关系
 */
public class QChatUpdateServerRolePrioritiesRequest extends BaseRequest {

    private final QChatUpdateServerRolePrioritiesParam param;

    public QChatUpdateServerRolePrioritiesRequest(QChatUpdateServerRolePrioritiesParam param) {
        this.param = param;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 80;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putLong(param.getServerId().longValue());
        // The count is written before the entries so the body states how many maps follow; a map
        // of {10=1, 11=2} writes 2 and then two property maps.
        packet.putInt(param.getRoleIdPriorityMap().size());
        for (Map.Entry<Long, Long> entry : param.getRoleIdPriorityMap().entrySet()) {
            SparseValueMap property = new SparseValueMap();
            // Key 2 holds the role id and key 7 its priority. Both are unboxed, so a null key or
            // null value throws. Entries are written in the map's own iteration order.
            property.put(2, entry.getKey().longValue());
            property.put(7, entry.getValue().longValue());
            packet.putProperty(property);
        }
        NimLog.logLine("************ QChatUpdateServerRolePrioritiesRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), param.toString());
        NimLog.logLine("************ QChatUpdateServerRolePrioritiesRequest end ****************");
        return packet;
    }

}
