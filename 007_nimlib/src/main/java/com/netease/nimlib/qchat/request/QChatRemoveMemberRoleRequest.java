/*
 * Unlike the requests that take a ready-made map, this one builds its SparseValueMap in the
 * constructor from the param: serverId under tag 1, accid under tag 3 and channelId under tag 4.
 * packRequest then writes that map and logs it, with service id 24 and command id 70.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveMemberRoleParam;

public class QChatRemoveMemberRoleRequest extends BaseRequest {

    private final SparseValueMap property;

    public QChatRemoveMemberRoleRequest(QChatRemoveMemberRoleParam param) {
        // Built once here, so the map reflects the param as it was at construction time.
        property = new SparseValueMap();
        property.putLong(1, param.getServerId());
        property.putString(3, param.getAccid());
        property.putLong(4, param.getChannelId());
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatRemoveMemberRoleRequest begin ****************");
        NimLog.logRequestValue(getServiceId(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatRemoveMemberRoleRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 70;
    }
}
