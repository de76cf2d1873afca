/*
 * Decodes a reply carrying a single property bundle that describes a category role. It logs the
 * raw bundle, then converts it with QChatChannelCategoryRoleParser into the object that
 * getCategoryRole returns. The getter returns null until handleResponse has completed.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatChannelCategoryRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

/**
 * 类目授权
 */
@ResponseId(sid = 24, cid = "83")
public class AddChannelCategoryRoleResponse extends Response {
    private QChatChannelCategoryRole categoryRole;

    /**
     * 解析服务器返回数据
     *
     * @param pkt 服务器返回数据
     * @return 针对本次请求服务器返回的其他数据包，没有则返回null
     * @throws Exception 解析异常
     */
    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        // The bundle is unpacked before logging, so the log shows exactly the data that is about
        // to be parsed.
        SparseValueMap property = VarIntCodec.readIntStringMap(pkt);

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatAddChannelCategoryRoleResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "property", property);
            NimLog.logLine("************ QChatAddChannelCategoryRoleResponse end ****************");
        }

        // Conversion happens after logging, so the raw bundle is already in the log if the parser
        // throws. In that case the exception leaves handleResponse and categoryRole stays null on
        // a first call.
        categoryRole = QChatChannelCategoryRoleImpl.fromProperty(property);
        return null;
    }

    public QChatChannelCategoryRole getCategoryRole() {
        return categoryRole;
    }
}
