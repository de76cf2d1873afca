/*
 * Records a refused audio or video chat request under envelope type 17, with the chat kind named
 * by the AV_CHAT_TYPE constants.
 */
package com.albedor.messagecenter.session.attachment;

import com.alibaba.fastjson.JSONObject;

/*
* av邀请被拒绝信息
* */

public class MiAvChatRefuseAttachment extends CustomAttachment {

    public static int AV_CHAT_TYPE_VIDEO = 1;
    public static int AV_CHAT_TYPE_VOICE = 2;

    /**
     * This field hides the base class's type, so getType returns the chat kind, for example 2, not
     * 17, while toJson still writes 17 from the base field.
     */
    private int type;

    public MiAvChatRefuseAttachment() {
        super(CustomAttachmentType.avChat);
    }

    public int getType() {
        return type;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("type", type);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        type = data.getIntValue("type");
    }

    public void setType(int type) {
        this.type = type;
    }
}
