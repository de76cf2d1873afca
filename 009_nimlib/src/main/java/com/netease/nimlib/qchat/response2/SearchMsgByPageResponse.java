/*
 * Decodes a paged message search reply. After the BaseResponse handler has seen the packet, a
 * count-prefixed run of property bundles is read, and each bundle becomes a message object through
 * QChatMessageImpl.fromProperty. The raw bundles go into a local list that is used only for
 * logging. getMsgList returns the converted messages, or null before handleResponse has run.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页检索消息响应
 * <p>
 */
@ResponseId(sid = 24, cid = "94")
public class SearchMsgByPageResponse extends QChatPagedResponse {

    private List<QChatMessage> msgList;

    /**
     * 解析服务器返回数据
     *
     * @param pkt 服务器返回数据
     * @return 针对本次请求服务器返回的其他数据包，没有则返回null
     * @throws Exception 解析异常
     */
    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        // The base handler must consume its part of the packet first, because the count and the
        // bundles follow it in the same stream.
        super.unpackBody(pkt);
        int count = pkt.popInt();
        // Two parallel lists are filled in one pass: raw bundles for the log and converted
        // messages for callers. Index i refers to the same bundle in both, so a count of 3 yields
        // three entries in each.
        List<SparseValueMap> list = new ArrayList<>();
        msgList = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            SparseValueMap property = VarIntCodec.readIntStringMap(pkt);
            list.add(property);
            // If fromProperty throws, the exception leaves handleResponse and msgList keeps only
            // the messages converted before the failure.
            msgList.add(QChatMessageImpl.fromProperty(property));
        }

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatSearchMsgByPageResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "msgList", list);
            NimLog.logLine("************ QChatSearchMsgByPageResponse end ****************");
        }

        return null;
    }

    public List<QChatMessage> getMsgList() {
        return msgList;
    }
}
