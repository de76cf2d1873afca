/*
 * Builds a five-tag map from the role update param when packed: server id, channel id, list type,
 * operation type and a single role id. It then writes that map as the body.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteRolesParam;

/**
 * 更新频道黑白名单身份组请求
 */
public class QChatUpdateChannelBlackWhiteRolesRequest extends BaseRequest {

    private final QChatUpdateChannelBlackWhiteRolesParam param;

    public QChatUpdateChannelBlackWhiteRolesRequest(QChatUpdateChannelBlackWhiteRolesParam param) {
        this.param = param;
    }

    /**
     * Unlike the member variant, the target here is one role id rather than a JSON list. The
     * param, its type and its operateType must be non-null, because they are read without checks.
     */
    public PackWriter packRequest() {
        SparseValueMap property = new SparseValueMap();
        property.put(1, param.getServerId());
        property.put(2, param.getChannelId());
        property.put(3, param.getType().getValue());
        property.put(4, param.getOperateType().getValue());
        property.put(5, param.getRoleId());

        PackWriter writer = new PackWriter();
        writer.put(property);

        NimLog.printLine("************ QChatUpdateChannelBlackWhiteRolesRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        NimLog.printLine("************ QChatUpdateChannelBlackWhiteRolesRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 54;
    }
}
