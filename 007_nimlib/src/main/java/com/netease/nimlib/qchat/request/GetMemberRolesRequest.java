/*
 * Packs a paged query for member role settings in a server channel. The constructor copies the
 * param's IDs, time tag and optional limit into tags 1 to 4 once. packRequest writes that map,
 * logs it under service 24 and command 72, and returns the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetMemberRolesParam;

/**
 * 【圈组】分页查询服务器频道中的成员身份组配置
 */
public class GetMemberRolesRequest extends BaseRequest {

    /**
     * Built in the constructor only, so the packet keeps the param's values as they were at
     * construction.
     */
    private final SparseValueMap property = new SparseValueMap();

    public GetMemberRolesRequest(QChatGetMemberRolesParam param) {
        property.putLong(1, param.getServerId());
        property.putLong(2, param.getChannelId());
        property.putLong(3, param.getTimeTag());

        // A null limit leaves tag 4 out, and the map then carries only tags 1 to 3.
        Integer limit = param.getLimit();
        if (limit != null) {
            property.putInt(4, limit);
        }
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetMemberRolesRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetMemberRolesRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 72; // 0x48
    }
}
