/*
 * Describes one gift offered during a call: id, name, icon and animation assets, price texts, gift
 * type and the list of selectable quantities with their animation notes. Prices and counts are
 * strings, not numbers, so any arithmetic needs parsing first. Only some fields have setters:
 * former price, gift type, icon, remark, discount flag and quantities can only be read through
 * this class.
 */
package com.albedor.messagecenter.bean;

import java.io.Serializable;
import java.util.List;

public class AvchatGiftData implements Serializable {
    private int gift_id;
    private int icon_type;
    private String name;
    private String price_text;//赠送的美币数量
    private String icon;
    private String images;
    private int tab;
    private String remark;//礼物描述
    private String animation;
    private String former_price_text;
    /**
     * Kept as a String although the note lists numeric kinds, so a check against the int 1 would
     * not match it.
     */
    private String gift_type;//1.普通礼物2.白拿礼物
    private String gift_num;//选择的默认礼物数量
    private int is_discount;//原价是否存在(1.存在)
    /**
     * No setter and no default, so the list stays null unless it is filled from outside the public
     * methods, and callers must handle null.
     */
    private List<Quantities> quantities;//礼物数量

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public String getFormer_price_text() {
        return former_price_text;
    }

    public String getGift_type() {
        return gift_type;
    }

    public String getIcon() {
        return icon;
    }

    public String getRemark() {
        return remark;
    }

    public int getTab() {
        return tab;
    }

    public int getIs_discount() {
        return is_discount;
    }

    public List<Quantities> getQuantities() {
        return quantities;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(int icon_type) {
        this.icon_type = icon_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGift_num() {
        return gift_num;
    }

    public void setGift_num(String gift_num) {
        this.gift_num = gift_num;
    }

    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    /**
     * Non-static inner class: each instance keeps a hidden reference to an enclosing
     * AvchatGiftData, needs one to be built, and serializing it writes that outer object too.
     */
    public class Quantities implements Serializable{
        int num;//礼物数量
        int animation;//是否有动画(0.没有 1.有)
        String desc;//动画描述

        public int getAnimation() {
            return animation;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

    }
}
