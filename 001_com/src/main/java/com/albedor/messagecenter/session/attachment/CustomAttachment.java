/*
 * Base of the custom attachments: it fixes the envelope type at construction, wraps packData in
 * the parser's envelope for toJson, and feeds fromJson payloads to parseData.
 */
package com.albedor.messagecenter.session.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import com.alibaba.fastjson.JSONObject;

/**
 * 自定义消息附件基类
 */
public abstract class CustomAttachment implements MsgAttachment {
    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    public void fromJson(JSONObject data) {
        // A null payload skips parsing, so parseData never receives null.
        if (data != null) {
            parseData(data);
        }
    }

    public int getType() {
        return type;
    }

    protected abstract JSONObject packData();
    protected abstract void parseData(JSONObject data);

}
