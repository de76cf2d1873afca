/*
 * Decodes a paged server list: PagedResponse.decode reads its leading fields first, then this
 * class reads a count and that many property records, converting each with
 * QChatServerImpl.fromProperty. Both steps consume the same Unpacker in order, so the super call
 * must stay first. The raw records are logged when a packet header is attached. getServers returns
 * null until decode runs.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatServerImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询服务器信息响应<br>
 * Constant[id] = 35
 */
@ResponseId(serviceId = 24, commandId = "35")
public class GetServersByPageResponse extends QChatPagedResponse {

    private List<QChatServer> servers;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // Must precede the count read, or every later read lands on the wrong bytes.
        super.unpackBody(unpack);
        int count = unpack.readInt();
        servers = new ArrayList<>();
        // Raw properties kept only for logging.
        List<SparseValueMap> serverList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SparseValueMap value = VarIntCodec.readIntStringMap(unpack);
            serverList.add(value);
            servers.add(QChatServerImpl.fromProperty(value));
        }
        PacketHeader header = getHeader();
        if (header != null) {// 打client日志用
            NimLog.logSection("************ QChatGetServersByPageResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "serverList", serverList);
            NimLog.logSection("************ QChatGetServersByPageResponse end ****************");
        }
        // Always null; the servers are read through getServers.
        return null;
    }

    public List<QChatServer> getServers() {
        return servers;
    }

}
