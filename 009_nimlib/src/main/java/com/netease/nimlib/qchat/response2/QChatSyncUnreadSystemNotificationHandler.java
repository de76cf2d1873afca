/*
 * Decodes the reply to a pull of unread system notifications (service 24, command 24 per the
 * annotation). handlePacket reads a count, then that many properties. Each property becomes a
 * QChatSystemNotificationImpl, has its attachment parsed and is appended to notifications. The raw
 * properties are also gathered into one log line, which is written only when a header exists.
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
import com.netease.nimlib.qchat.model.systemnotification.QChatSystemNotificationAttachmentImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取系统通知返回
 */
@ResponseId(service = 24, command = "24")
public class QChatSyncUnreadSystemNotificationHandler extends Response {

    /**
     * Starts empty and is never cleared, so repeated handlePacket calls on one instance append to
     * what earlier calls left.
     */
    private List<QChatSystemNotificationImpl> notifications = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatSyncUnreadSystemNotificationNotify begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
        }

        StringBuilder builder = new StringBuilder();
        builder.append("property = [");
        // A count of zero or less reads nothing, leaves the list as it was and logs "property =
        // []".
        int groupSize = res.readInt();
        for (int i = 0; i < groupSize; ++i) {
            SparseValueMap property = VarIntCodec.readIntStringMap(res);
            builder.append(property.toString());
            // Commas go between items only: with groupSize 3 they follow items 0 and 1, giving
            // "property = [a,b,c]".
            if(i<groupSize-1){
                builder.append(",");
            }
            QChatSystemNotificationImpl qChatSystemNotification = QChatSystemNotificationImpl.fromProperty(property);
            // Takes the notification built on the line above, so these two calls must keep this
            // order.
            QChatSystemNotificationAttachmentImpl.parseQChatSystemNotificationAttachment(qChatSystemNotification);
            notifications.add(qChatSystemNotification);
        }
        builder.append("]");
        if (header != null) {
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), builder.toString());
            NimLog.logLine("************ " + "QChatSyncUnreadSystemNotificationNotify end" + " ****************");
        }
        return null;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<QChatSystemNotificationImpl> getNotifications() {
        return notifications;
    }
}
