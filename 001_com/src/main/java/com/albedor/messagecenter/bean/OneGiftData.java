/*
 * Response describing one gift: id, name, image, count, currency name, balance text and price.
 * Price is an int while the count is a String. There are no setters, so values change only by
 * writing the fields directly. It is also Serializable.
 */
package com.albedor.messagecenter.bean;

import com.albenix.usermanager.model.BaseRespBean;

import java.io.Serializable;

public class OneGiftData extends BaseRespBean implements Serializable {
    private int gift_id;
    private String gift_name;
    private String gift_images;
    private String gift_num;
    private String gold_name;
    private String balance_text;
    private int gift_price;

    public String getBalance_text() {
        return balance_text;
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

    public int getGift_price() {
        return gift_price;
    }

    public String getGift_num() {
        return gift_num;
    }

    public String getGold_name() {
        return gold_name;
    }
}
