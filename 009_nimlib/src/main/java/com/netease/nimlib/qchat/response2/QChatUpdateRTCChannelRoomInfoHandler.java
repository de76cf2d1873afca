/*
 * Handles the reply to updating the stored room info of an audio/video channel; unlike the other
 * handlers here it is registered under service 25 (command 2), and it only logs the result code
 * when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 更新音视频频道在服务器保存的信息
 */
@ResponseId(service = 25, command = "2")
public class QChatUpdateRTCChannelRoomInfoHandler extends Response {

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateRTCChannelRoomInfoResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logLine("************ " + "QChatUpdateRTCChannelRoomInfoResponse end" + " ****************");
        }
        // Always null; the body is not read and nothing is stored.
        return null;
    }
}
