/*
 * Decodes the current user's own invite and apply history. The reply is a count followed by that
 * many packed properties, which are stored as read. The result code and the properties are logged
 * only when a packet header is present. getPropertyList hands the raw records to callers, who
 * convert them.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;

/**
 * 获取我的邀请被邀请申请历史
 */
@ResponseId(service = 24, command = "125")
public class QChatGetInviteApplyHistorySelfResponse extends Response {

    /**
     * Null until deserialize; then the raw records in arrival order.
     */
    private ArrayList<SparseValueMap> propertyList;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        // The capacity comes from the wire count, so a negative count throws here.
        propertyList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
            propertyList.add(property);
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetInviteApplyHistorySelfResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            // The same list that callers receive is logged.
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "properties", propertyList);
            NimLog.logLine("************ QChatGetInviteApplyHistorySelfResponse end ****************");
        }

        return null;
    }

    public ArrayList<SparseValueMap> getPropertyList() {
        return propertyList;
    }
}
