/*
 * Decodes a counted list of property records into QChatUserPushConfig objects through
 * QChatUserPushConfigImpl.fromProperty. The count comes first and then exactly that many records,
 * so the configs keep wire order. The raw records are logged as userPushConfigs when a packet
 * header is attached. getUserPushConfigs returns null until decode runs.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatUserPushConfigImpl;
import com.netease.nimlib.sdk.qchat.model.QChatUserPushConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量获取用户推送配置响应
 */
@ResponseId(serviceId = 24, commandId = "107")
public class GetUserPushConfigsResponse extends Response {
    /**
     * One config per record; null before decode and empty when the count is zero.
     */
    private List<QChatUserPushConfig> userPushConfigs;

    public List<QChatUserPushConfig> getUserPushConfigs() {
        return userPushConfigs;
    }

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        userPushConfigs = new ArrayList<>();
        // Despite its name, this is a list holding the raw records, used only for logging.
        List<SparseValueMap> property = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(unpack);
            property.add(item);
            userPushConfigs.add(QChatUserPushConfigImpl.fromProperty(item));
        }
        //打client日志用
        PacketHeader header = getHeader();
        // Skipped without a header, because the log lines need its service and command ids.
        if (header != null) {
            NimLog.logSection("************ QChatGetUserPushConfigsResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "userPushConfigs", property);
            NimLog.logSection("************ QChatGetUserPushConfigsResponse end ****************");
        }
        // Always null; the configs are read through getUserPushConfigs.
        return null;
    }
}
