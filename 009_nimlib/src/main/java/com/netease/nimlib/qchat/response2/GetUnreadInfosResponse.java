/*
 * Decodes a counted list of property records into QChatUnreadInfo objects through
 * QChatUnreadInfoImpl.fromProperty. The count is read first and then exactly that many records, so
 * unreadInfos keeps wire order with one entry per record. The raw records are kept beside the
 * converted list only for logging, which happens when a packet header is attached. getUnreadInfos
 * returns null until decode runs.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatUnreadInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取未读信息响应<br>
 * Constant[id] = 27
 */
@ResponseId(serviceId = 24, commandId = "27")
public class GetUnreadInfosResponse extends Response {

    /**
     * Null before decode; empty when the count is zero.
     */
    private List<QChatUnreadInfo> unreadInfos;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // First value of the body; it sets how many records the loop reads.
        int count = unpack.readInt();
        unreadInfos = new ArrayList<>();
        // Raw properties kept only for logging.
        List<SparseValueMap> unreadInfoList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SparseValueMap value = VarIntCodec.readIntStringMap(unpack);
            unreadInfoList.add(value);
            QChatUnreadInfo info = QChatUnreadInfoImpl.fromProperty(value);
            unreadInfos.add(info);
        }
        PacketHeader header = getHeader();
        if (header != null) {//打client日志用
            NimLog.logSection("************ QChatGetUnreadInfosResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "unreadInfoList", unreadInfoList);
            NimLog.logSection("************ QChatGetUnreadInfosResponse end ****************");
        }

        // Always null; the results are read through getUnreadInfos.
        return null;
    }

    public List<QChatUnreadInfo> getUnreadInfos() {
        return unreadInfos;
    }
}
