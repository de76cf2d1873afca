/*
 * Decodes the reply to a pull of unread system notifications (service 24, command 24 per the
 * annotation). handlePacket reads a count, then that many properties. Each property becomes a
 * QChatSystemNotificationImpl, has its attachment parsed and is appended to notifications. The raw
 * properties are also gathered into one log line, which is written only when a header exists.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.PropertyReader;
import com.netease.nimlib.push.packet.codec.Unpack;
import com.netease.nimlib.push.packet.data.Property;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.qchat.model.systemnotification.QChatSystemNotificationAttachmentImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取系统通知返回
 */
@ResponseID(service = 24, command = "24")
public class QChatSyncUnreadSystemNotificationHandler extends Response {

    /**
     * Starts empty and is never cleared, so repeated handlePacket calls on one instance append to
     * what earlier calls left.
     */
    private List<QChatSystemNotificationImpl> notifications = new ArrayList<>();

    @Override
    public Unpack handlePacket(Unpack res) throws Exception {
        PacketHeader header = getHeader();
        if (header != null) {
            ProtocolLog.logLine("************ " + "QChatSyncUnreadSystemNotificationNotify begin" + " ****************");
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
        }

        StringBuilder builder = new StringBuilder();
        builder.append("property = [");
        // A count of zero or less reads nothing, leaves the list as it was and logs "property =
        // []".
        int groupSize = res.readInt();
        for (int i = 0; i < groupSize; ++i) {
            Property property = PropertyReader.read(res);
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
            ProtocolLog.logMessage(header.getServiceId(), header.getCommandId(), builder.toString());
            ProtocolLog.logLine("************ " + "QChatSyncUnreadSystemNotificationNotify end" + " ****************");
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
