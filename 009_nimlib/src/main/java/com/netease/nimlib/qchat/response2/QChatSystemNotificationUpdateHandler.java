/*
 * Decodes the notice that a system notification was updated (service 24, command 23). handlePacket
 * reads two properties back to back from the body, the update info first and the notification
 * second. It logs both when a header exists, then converts them into the two fields the getters
 * expose.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatMsgUpdateInfoImpl;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

/**
 * 系统通知更新通知
 */
@ResponseId(service = 24, command = "23")
public class QChatSystemNotificationUpdateHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds what
     * QChatMsgUpdateInfoImpl.fromProperty built.
     */
    private QChatMsgUpdateInfo updateInfo;

    private QChatSystemNotification notification;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // Both properties come off the same stream in sequence, so swapping these two reads would
        // hand each parser the other's data.
        SparseValueMap updateInfoProperty = VarIntCodec.readIntStringMap(res);
        SparseValueMap notificationProperty = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatSystemNotificationUpdateNotify begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "updateInfoProperty", updateInfoProperty);
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "notificationProperty", notificationProperty);
            NimLog.logLine("************ " + "QChatSystemNotificationUpdateNotify end" + " ****************");
        }

        // Conversion runs after logging, so the raw properties are already in the log if either
        // fromProperty call throws.
        updateInfo = QChatMsgUpdateInfoImpl.fromProperty(updateInfoProperty);
        notification = QChatSystemNotificationImpl.fromProperty(notificationProperty);

        return null;
    }

    public QChatMsgUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public QChatSystemNotification getNotification() {
        return notification;
    }
}
