/*
 * Wraps a ban-update property map built by the caller in a packet sent as service 24, command 104,
 * with no fields added or checked.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatUpdateServerMemberBanRequest extends BaseRequest {

    /**
     * Not copied; changes made before packRequest reach the packet.
     */
    private final SparseValueMap properties;

    public QChatUpdateServerMemberBanRequest(SparseValueMap properties) {
        this.properties = properties;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        // The packet carries only this map, which is logged after it is packed.
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateServerMemberBanRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateServerMemberBanRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 104;
    }
}
