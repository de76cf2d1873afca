/*
 * Holds a gift's picture URL, name and count. The values are set once in the constructor, read
 * through getters, and it is Serializable for Java serialization.
 */
package com.brasatro.pay.bean;

import java.io.Serializable;

public class SignGiftInfo implements Serializable {
    private String picUrl;
    private String giftName;
    private int giftNum;

    public SignGiftInfo(String picUrl, String giftName, int giftNum) {
        this.picUrl = picUrl;
        this.giftName = giftName;
        this.giftNum = giftNum;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
