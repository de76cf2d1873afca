package com.albedor.messagecenter.bean.resp;

/**
 * After a gift is sent: the new balance and level, and what is left of a bag gift (gift_id 0 when
 * the gift was not from the bag).
 */
public class SendGiftResp {
    private String balance;
    private int gift_id;
    private int gift_num;
    private int user_current_exp;
    private int user_level_exp;
    private int user_grade;

    public String getBalance() {
        return balance;
    }

    public int getGift_id() {
        return gift_id;
    }

    public int getGift_num() {
        return gift_num;
    }

    public int getUser_current_exp() {
        return user_current_exp;
    }

    public int getUser_level_exp() {
        return user_level_exp;
    }

    public int getUser_grade() {
        return user_grade;
    }
}
