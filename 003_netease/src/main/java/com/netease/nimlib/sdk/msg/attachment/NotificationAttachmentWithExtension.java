package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

/**
 * A notification whose event carries the operator's extension ("attach" in its data).
 */
public class NotificationAttachmentWithExtension extends NotificationAttachment {

    private String extension;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        extension = json.optString("attach", null);
    }

    public String getExtension() {
        return extension;
    }
}
