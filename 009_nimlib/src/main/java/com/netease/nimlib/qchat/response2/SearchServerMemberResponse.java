/*
 * Reads a count-prefixed run of property bundles, one per matched member, and keeps them undecoded
 * in memberList. This class extends Response directly and never calls a base handler, so the count
 * is the very first value read from the packet. The bundles are logged, and getMemberList returns
 * null until handleResponse runs.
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
 * 搜索服务器成员响应
 * <p>
 */
@ResponseId(sid = 24, cid = "92")
public class SearchServerMemberResponse extends Response {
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
        // Each unpack advances the shared cursor, so the bundles must be read one after another
        // exactly count times; a count of 0 leaves an empty list.
        int count = pkt.popInt();
        memberList = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            memberList.add(VarIntCodec.readIntStringMap(pkt));
        }

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatSearchServerMemberResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "memberList", memberList);
            NimLog.logLine("************ QChatSearchServerMemberResponse end ****************");
        }

        return null;
    }

    public List<SparseValueMap> getMemberList() {
        return memberList;
    }
}
