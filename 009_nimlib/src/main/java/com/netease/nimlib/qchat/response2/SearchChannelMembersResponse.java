/*
 * Reads a count-prefixed sequence of property bundles, one per matched member, and keeps them
 * undecoded in memberList after logging them. getMemberList returns that list only after
 * handleResponse has filled it and returns null before.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索频道成员响应
 * <p>
 */
@ResponseId(sid = 24, cid = "95")
public class SearchChannelMembersResponse extends Response {

    private List<SparseValueMap> memberList;

    /**
     * 解析服务器返回数据
     *
     * @param pkt 服务器返回数据
     * @return 针对本次请求服务器返回的其他数据包，没有则返回null
     * @throws Exception 解析异常
     */
    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {

        // The leading int says how many bundles follow, and each unpack advances the packet
        // cursor, so the loop must run exactly count times in order. A count of 0 yields an empty,
        // non-null list.
        int count = pkt.popInt();
        memberList = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            memberList.add(VarIntCodec.readIntStringMap(pkt));
        }

        // Logging runs after parsing, so the logged list is exactly what callers will receive.
        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatSearchChannelMembersResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "memberList", memberList);
            NimLog.logLine("************ QChatSearchChannelMembersResponse end ****************");
        }

        return null;
    }

    public List<SparseValueMap> getMemberList() {
        return memberList;
    }
}
