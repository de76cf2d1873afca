/*
 * Decodes one property record into a QChatRTCChannelInfo, with tag 1 as the audience count and
 * tags 2 and 3 as the custom report and custom data strings. decode must run before getRoomInfo,
 * which is null until then. The whole property is written to the client log when a packet header
 * is attached.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelInfo;

/**
 * 音视频频道房间信息
 */
@ResponseId(serviceId = 25, commandId = "3")
public class GetRTCChannelRoomInfoResponse extends Response {

    private QChatRTCChannelInfo roomInfo;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
        // Left null when tag 1 is absent, so callers can tell a missing count from a count of
        // zero.
        Integer audienceCount = null;
        if (property.has(1)) {
            audienceCount = property.getInteger(1);
        }
        // Tags 2 and 3 are read without a has check, so their value when absent is whatever
        // Property.getString returns.
        String customReport = property.getString(2);
        String customData = property.getString(3);

        // Argument order is audience count, custom report, custom data.
        roomInfo = new QChatRTCChannelInfo(audienceCount, customReport, customData);

        //打client日志用
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logSection("************ QChatGetRTCChannelRoomInfoResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.log(header.getServiceId(), header.getCommandId(), "property = " + property);
            NimLog.logSection("************ QChatGetRTCChannelRoomInfoResponse end ****************");
        }
        // Always null; the result is read through getRoomInfo.
        return null;
    }

    public QChatRTCChannelInfo getRoomInfo() {
        return roomInfo;
    }
}
