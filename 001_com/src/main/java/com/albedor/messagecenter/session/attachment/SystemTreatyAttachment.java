/*
 * Carries a contract notice under envelope type 20, with one integer payload value under the key
 * "type".
 */
package com.albedor.messagecenter.session.attachment;

import com.alibaba.fastjson.JSONObject;

/*
* 契约提示信息
* */
public class SystemTreatyAttachment extends CustomAttachment{

    /**
     * This field shadows the base type, so getType returns this payload value, or 0 if it was
     * missing, and not 20.
     */
    private int type;

    public SystemTreatyAttachment() {
        super(CustomAttachmentType.treatyInfo);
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
