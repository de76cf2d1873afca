/*
 * Packs the held notification into a tag-keyed map and writes it as one marshallable body when
 * packRequest runs, so the notification is read at send time; the service and command ids are
 * fixed, so every instance goes to the same endpoint.
 */
package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * Sends a custom notification (service 7, command 3): to, session type, content, and whether
 * only an online receiver gets it.
 */
public class SendCustomNotificationRequest extends BaseRequest {

    private final CustomNotification notification;

    public SendCustomNotificationRequest(CustomNotification notification) {
        this.notification = notification;
    }

    @Override
    public PackWriter packRequest() {
        // Tags 2 and 5 are left unset; the map holds only tags 1, 3, 4 and 6.
        SparseValueMap property = new SparseValueMap();
        property.putString(1, notification.getSessionId());
        property.putInt(3, notification.getSessionType().getValue());
        property.putString(4, notification.getContent());
        // The flag goes on the wire as an int: 1 for online only, otherwise 0.
        property.putInt(6, notification.isSendToOnlineUserOnly() ? 1 : 0);
        return new PackWriter().writeMarshallable(property);
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
