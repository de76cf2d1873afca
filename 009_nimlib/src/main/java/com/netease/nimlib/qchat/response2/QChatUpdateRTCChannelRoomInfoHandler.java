/*
 * Handles the reply to updating the stored room info of an audio/video channel; unlike the other
 * handlers here it is registered under service 25 (command 2), and it only logs the result code
 * when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.Unpack;

/**
 * 更新音视频频道在服务器保存的信息
 */
@ResponseID(service = 25, command = "2")
public class QChatUpdateRTCChannelRoomInfoHandler extends Response {

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatUpdateRTCChannelRoomInfoResponse begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            ProtocolLog.logLine("************ " + "QChatUpdateRTCChannelRoomInfoResponse end" + " ****************");
        }
        // Always null; the body is not read and nothing is stored.
        return null;
    }
}
