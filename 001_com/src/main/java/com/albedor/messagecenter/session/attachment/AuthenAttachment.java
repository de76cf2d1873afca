/*
 * Holds a text message and an integer kind for the authentication tip, sent under envelope type
 * 16; packData and parseData use the same keys, "msg" and "type".
 */
package com.albedor.messagecenter.session.attachment;

import com.alibaba.fastjson.JSONObject;

/*
* 认证信息
* */


public class AuthenAttachment extends CustomAttachment{

    private String msg;
    private int type;

    public AuthenAttachment() {
        super(CustomAttachmentType.authenticationTips);
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msg",msg);
        data.put("type",type);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        msg = data.getString("msg");
        // A missing "type" reads as 0 through getIntValue, while a missing "msg" leaves msg null.
        type = data.getIntValue("type");
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }
}
