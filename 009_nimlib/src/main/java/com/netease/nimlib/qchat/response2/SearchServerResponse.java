/*
 * Decodes a server search reply into a list of raw property bundles, one per matched server, after
 * first handing the packet to the BaseResponse handler. The bundles are logged and then exposed
 * through getServerList, which returns null until handleResponse has run.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索服务器响应
 */
@ResponseId(sid = 24, cid = "91")
public class SearchServerResponse extends QChatPagedResponse {

    private List<SparseValueMap> serverList;

    /**
     * 解析服务器返回数据
     *
     * @param pkt 服务器返回数据
     * @return 针对本次请求服务器返回的其他数据包，没有则返回null
     * @throws Exception 解析异常
     */
    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        // The base handler reads from the same packet before the count, so this call must stay
        // first for the later pops to line up with the wire order.
        super.unpackBody(pkt);
        // The count drives the loop; for example, 3 pops three bundles in order and appends them
        // in that order.
        int count = pkt.popInt();
        serverList = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            serverList.add(VarIntCodec.readIntStringMap(pkt));
        }

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatSearchServerResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "serverList", serverList);
            NimLog.logLine("************ QChatSearchServerResponse end ****************");
        }

        return null;
    }

    public List<SparseValueMap> getServerList() {
        return serverList;
    }
}
