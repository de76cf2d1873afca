/*
 * Describes a received gift, under envelope type 12: image, id, count and name. Unlike the
 * sent-gift attachment it has setters, so it can be built locally and serialized by toJson, or
 * filled by the parser through parseData. Both methods use the same four keys.
 */
package com.albedor.messagecenter.session.attachment;

import com.alibaba.fastjson.JSONObject;

/*
* 收到对方礼物信息
* */

public class ReceiveGiftAttachment extends CustomAttachment{

    private String gift_images;
    private int gift_id;
    private int gift_num;
    private String gift_name;

    public ReceiveGiftAttachment() {
        super(CustomAttachmentType.girlReceiveGift);
    }

    public int getGift_id() {
        return gift_id;
    }

    public String getGift_images() {
        return gift_images;
    }

    public String getGift_name() {
        return gift_name;
    }

    public int getGift_num() {
        return gift_num;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("gift_images",gift_images);
        data.put("gift_id",gift_id);
        data.put("gift_num",gift_num);
        data.put("gift_name",gift_name);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        gift_images = data.getString("gift_images");
        // When a key is absent, numeric fields default to 0 and strings to null, so the payload
        // {"gift_id":5} yields gift_num 0 and gift_name null.
        gift_id = data.getIntValue("gift_id");
        gift_num = data.getIntValue("gift_num");
        gift_name = data.getString("gift_name");
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public void setGift_images(String gift_images) {
        this.gift_images = gift_images;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }
}
