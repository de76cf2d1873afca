/*
 * Decodes a reply that starts directly with a server count, followed by that many property records
 * converted with QChatServerImpl.fromProperty into servers in wire order. Unlike the paged server
 * reply it extends Response and reads no leading paging fields, so the count is the first value in
 * the body. The raw records are logged when a packet header is attached. getServers returns null
 * until decode runs.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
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
 * 批量查询服务器信息响应<br>
 * Constant[id] = 34
 */
@ResponseId(serviceId = 24, commandId = "34")
public class GetServersResponse extends Response {

    /**
     * One server per record; empty when the count is zero.
     */
    private List<QChatServer> servers;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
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
            NimLog.logSection("************ QChatGetServersResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "serverList", serverList);
            NimLog.logSection("************ QChatGetServersResponse end ****************");
        }
        // Always null; the servers are read through getServers.
        return null;
    }

    public List<QChatServer> getServers() {
        return servers;
    }

}
