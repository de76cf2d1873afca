/*
 * Holds a system secret notice under envelope type 18, made of an integer kind and a content
 * string, written and read under "type" and "content".
 */
package com.albedor.messagecenter.session.attachment;

import com.alibaba.fastjson.JSONObject;

/*
* 系统秘密提示信息
* */

public class SystemMizuTipsAttachment extends CustomAttachment{

    /**
     * This type hides the base field. content has no setter, so only parseData fills it.
     */
    private int type;
    private String content;

    public SystemMizuTipsAttachment() {
        super(CustomAttachmentType.systemmizuinfo);
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("type",type);
        data.put("content",content);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        type = data.getIntValue("type");
        content = data.getString("content");
    }

    public void setType(int type) {
        this.type = type;
    }
}
