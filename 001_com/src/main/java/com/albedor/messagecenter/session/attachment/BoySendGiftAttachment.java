/*
 * Carries the details of a gift sent by a male user: image, name, price text, count and a
 * lucky_get string, under envelope type 13. It has no setters, so only the parser fills it, by
 * calling parseData. toJson later calls packData, which writes the same five keys, so the two
 * methods must stay in step.
 */
package com.albedor.messagecenter.session.attachment;

import com.alibaba.fastjson.JSONObject;

/*
* 男生赠送礼物
* */


public class BoySendGiftAttachment extends CustomAttachment{

    private String gift_images;
    private String gift_name;
    private String gift_price_text;
    private int gift_num;
    private String lucky_get;

    public BoySendGiftAttachment() {
        super(CustomAttachmentType.boySendGift);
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

    public String getGift_price_text() {
        return gift_price_text;
    }

    public String getLucky_get() {
        return lucky_get;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("gift_images",gift_images);
        data.put("gift_name",gift_name);
        data.put("gift_price_text",gift_price_text);
        data.put("gift_num",gift_num);
        data.put("lucky_get",lucky_get);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        gift_images = data.getString("gift_images");
        gift_name = data.getString("gift_name");
        gift_price_text = data.getString("gift_price_text");
        // A missing or null gift_num reads as 0 rather than failing.
        gift_num = data.getIntValue("gift_num");
        lucky_get = data.getString("lucky_get");

    }
}
