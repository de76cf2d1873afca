/*
 * Unpacks one property bundle, logs it, and then builds a QChatSystemNotificationImpl from it with
 * fromProperty. getNotification returns that object, or null if handleResponse has not run or the
 * conversion threw on a first call.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;

/**
 * <p> 发送系统通知回应包
 */
@ResponseId(sid = 24, cid = "13")
public class SendSystemNotificationResponse extends Response {

    private QChatSystemNotificationImpl notification;

    /**
     * 解析服务器返回数据
     *
     * @param pkt 服务器返回数据
     * @return 针对本次请求服务器返回的其他数据包，没有则返回null
     * @throws Exception 解析异常
     */
    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        // The packet holds one bundle for this reply; nothing else is popped after it.
        SparseValueMap property = VarIntCodec.readIntStringMap(pkt);

        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatSendSystemNotificationResponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logPacketField(head.getServiceId(), head.getCommandId(), "property", property);
            NimLog.logLine("************ QChatSendSystemNotificationResponse end ****************");
        }

        // Conversion follows logging, so a bundle that fails to convert has still been recorded in
        // the log before the exception propagates.
        notification = QChatSystemNotificationImpl.fromProperty(property);
        return null;
    }

    public QChatSystemNotificationImpl getNotification() {
        return notification;
    }
}
