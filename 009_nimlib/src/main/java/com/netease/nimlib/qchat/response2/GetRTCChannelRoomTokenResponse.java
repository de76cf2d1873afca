/*
 * Decodes one property record into a room token string from tag 1 and an optional uid from tag 2.
 * decode must run before either getter; both return null until then. The raw property is written
 * to the client log when a packet header is attached.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 音视频频道房间 token
 */
@ResponseId(serviceId = 25, commandId = "1")
public class GetRTCChannelRoomTokenResponse extends Response {

    private String roomToken;

    /**
     * Boxed so that null can mark a reply that carries no tag 2.
     */
    private Long uid;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(unpack);

        // Read without a has check, unlike the uid below.
        roomToken = property.getString(1);

        if (property.has(2)) {
            uid = property.getLong(2);
        }

        //打client日志用
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logSection("************ QChatGetRTCChannelRoomTokenResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.log(header.getServiceId(), header.getCommandId(), "property = " + property);
            NimLog.logSection("************ QChatGetRTCChannelRoomTokenResponse end ****************");
        }
        // Always null; results are read through the getters.
        return null;
    }

    public String getRoomToken() {
        return roomToken;
    }

    /**
     * Null when tag 2 was absent or decode has not run.
     */
    public Long getUid() {
        return uid;
    }
}
