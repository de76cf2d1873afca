/*
 * Reads the single property bundle returned for a sent message and keeps it unconverted, so
 * getMessage hands callers the raw bundle to turn into a message object themselves. The bundle is
 * also logged under the field name "property".
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 发送消息请求的响应
 * <p>
 */
@ResponseId(sid = 24, cid = "10")
public class SendMessageResponse extends Response {

    private SparseValueMap message;

    /**
     * 解析服务器返回数据
     *
     * @param pkt 服务器返回数据
     * @return 针对本次请求服务器返回的其他数据包，没有则返回null
     * @throws Exception 解析异常
     */
    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        // The bundle is stored straight into the field before logging, so getMessage returns null
        // only if handleResponse has not yet run or unpacking threw.
        message = VarIntCodec.readIntStringMap(pkt);

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatSendMessageResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "property", message);
            NimLog.logLine("************ QChatSendMessageResponse end ****************");
        }

        return null;
    }

    public SparseValueMap getMessage() {
        return message;
    }
}
