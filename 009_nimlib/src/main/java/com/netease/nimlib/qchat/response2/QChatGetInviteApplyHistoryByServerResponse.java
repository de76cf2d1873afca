/*
 * Decodes the invite and apply history for a server. It reads a count followed by that many packed
 * properties and keeps them unconverted. When a packet header exists, the result code and the raw
 * properties are logged. Callers get the properties from getPropertyList and turn them into models
 * themselves.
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
 * 获取圈组服务器邀请被邀请申请历史
 */
@ResponseId(service = 24, command = "124")
public class QChatGetInviteApplyHistoryByServerResponse extends Response {

    /**
     * Null until deserialize; then the raw records, in wire order.
     */
    private ArrayList<SparseValueMap> propertyList;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        // Pre-sized to the count read from the wire, so a negative count makes the ArrayList
        // constructor throw before any record is read.
        propertyList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
            propertyList.add(property);
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetInviteApplyHistoryByServerResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            // The logged list is the same one callers receive.
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "properties", propertyList);
            NimLog.logLine("************ QChatGetInviteApplyHistoryByServerResponse end ****************");
        }

        return null;
    }

    public ArrayList<SparseValueMap> getPropertyList() {
        return propertyList;
    }
}
