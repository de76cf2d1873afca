/*
 * Carries a single integer payload for the end-of-call message, under envelope type 108, stored
 * under the key "type".
 */
package com.albedor.messagecenter.session.attachment;

import com.alibaba.fastjson.JSONObject;

/*
* 结束通话信息
* */

public class OverTalkAttachment extends CustomAttachment{

    /**
     * This field shadows CustomAttachment.type, so getType returns this payload value, and a
     * missing key parses as 0.
     */
    private int type;

    public OverTalkAttachment() {
        super(CustomAttachmentType.overTalk);
    }

    public int getType() {
        return type;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("type",type);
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
