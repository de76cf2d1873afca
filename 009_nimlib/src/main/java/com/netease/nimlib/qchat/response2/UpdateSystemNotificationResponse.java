/*
 * Decodes the reply to a system-notification update into a QChatSystemNotification. parseResponse
 * reads one property from the body and logs the result code and that property when a header is
 * attached. It then builds the notification through QChatSystemNotificationImpl.fromProperty, and
 * getSystemNotification exposes the result.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

@ResponseId(serviceId = 24, commandId = "22")
public class UpdateSystemNotificationResponse extends Response {

    /**
     * Stays null until parseResponse has converted the property; callers read it through
     * getSystemNotification after parsing.
     */
    private QChatSystemNotification systemNotification;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatUpdateSystemNotificationResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logBanner("************ QChatUpdateSystemNotificationResponse end ****************");
        }

        // Built after logging, so a property that fails to convert still appears in the packet log
        // first.
        systemNotification = QChatSystemNotificationImpl.fromProperty(property);

        return null;
    }

    public QChatSystemNotification getSystemNotification() {
        return systemNotification;
    }
}
