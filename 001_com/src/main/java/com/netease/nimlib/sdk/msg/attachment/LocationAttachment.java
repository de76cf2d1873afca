package com.netease.nimlib.sdk.msg.attachment;

/**
 * The place of a location message, as the JSON text it came in.
 */
public class LocationAttachment implements MsgAttachment {

    private final String attach;

    public LocationAttachment(String attach) {
        this.attach = attach;
    }

    @Override
    public String toJson(boolean send) {
        return attach;
    }
}
