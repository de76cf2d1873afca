/*
 * Builds the map for a change to a channel's black or white list by role. Tags 1 to 4 match the
 * member variant, and tag 5 carries a single role id instead of an account list.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteRolesParam;

public class QChatUpdateChannelBlackWhiteRolesRequest extends BaseRequest {

    private final QChatUpdateChannelBlackWhiteRolesParam param;

    public QChatUpdateChannelBlackWhiteRolesRequest(QChatUpdateChannelBlackWhiteRolesParam param) {
        this.param = param;
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap properties = new SparseValueMap();
        properties.put(1, this.param.getServerId());
        properties.put(2, this.param.getChannelId());
        // Both enums are sent as their integer values. A null type or operate type throws here,
        // before any packet exists.
        properties.put(3, this.param.getType().getValue());
        properties.put(4, this.param.getOperateType().getValue());
        // Only one role id fits in each request, so changing several roles takes several requests.
        properties.put(5, this.param.getRoleId());
        PackWriter request = new PackWriter();
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateChannelBlackWhiteRolesRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateChannelBlackWhiteRolesRequest end ****************");
        // The map is built on every call from the parameter's current values, so later edits to
        // the parameter show up in a repacked request.
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 54;
    }
}
