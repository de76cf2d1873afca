/*
 * Fallback for unknown envelope types: it keeps the whole payload as a JSON string and reparses it
 * when sending.
 */
package com.albedor.messagecenter.session.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class DefaultCustomAttachment extends CustomAttachment{

    private String content;

    public DefaultCustomAttachment() {
        super(CustomAttachmentType.Default);
    }

    public String getContent() {
        return content;
    }

    @Override
    protected JSONObject packData() {
        try {
            // Content that is null or is not a JSON object yields null, and the envelope then goes
            // out without "data".
            return JSON.parseObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }
}
