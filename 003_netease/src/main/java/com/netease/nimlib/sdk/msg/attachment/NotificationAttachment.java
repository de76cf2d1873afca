package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONObject;

/**
 * The attachment of a notification message (a team event): its event type, from the message's
 * "id", and the event's "data", which parse reads; a subclass reads the fields of its event.
 */
public class NotificationAttachment implements MsgAttachment {

    private NotificationType type = NotificationType.undefined;

    private JSONObject data;

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    public void parse(JSONObject json) {
        data = json;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", type.getValue());
            json.put("data", data == null ? new JSONObject() : data);
        } catch (Exception ignored) {
            // the keys are constant and the values plain
        }
        return json.toString();
    }
}
