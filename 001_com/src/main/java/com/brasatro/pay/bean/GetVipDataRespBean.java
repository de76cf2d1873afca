/*
 * Holds a response for the VIP page: avatar, nickname, an int vip_level, an expiry already
 * formatted as text, a default pay type, and per payment method the packages it sells. Without
 * setters, fields stay null or 0 unless filled reflectively, and payment_lists may be null.
 */
package com.brasatro.pay.bean;

import java.util.List;

/**
 * The VIP page: the member's state and the packages each payment method offers.
 */
public class GetVipDataRespBean {
    private String avatar;
    private String nickname;
    private int vip_level;
    private String expire_time_text;
    private String default_pay_type;
    private List<PaymentItem> payment_lists;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getVip_level() {
        return vip_level;
    }

    public String getExpire_time_text() {
        return expire_time_text;
    }

    public String getDefault_pay_type() {
        return default_pay_type;
    }

    public List<PaymentItem> getPayment_lists() {
        return payment_lists;
    }

    /**
     * One payment method with its VIP packages. It has the same shape as the recharge response's
     * PaymentData, but has no icon_gray and lists vip_lists instead of amounts.
     */
    public static class PaymentItem {
        private String name;
        private String icon;
        private String pay_url;
        private String payment_type;
        private List<VipItem> vip_lists;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getPay_url() {
            return pay_url;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public List<VipItem> getVip_lists() {
            return vip_lists;
        }
    }

    /**
     * One package: vip_id and give_gold are ints, while price and day_price_text are text as
     * received. is_first and is_recommend are int codes, not booleans, so callers compare them
     * against a value.
     */
    public static class VipItem {
        private int vip_id;
        private String name;
        private String price;
        private String day_price_text;
        private int give_gold;
        private int is_first;
        private int is_recommend;

        public int getVip_id() {
            return vip_id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getDay_price_text() {
            return day_price_text;
        }

        public int getGive_gold() {
            return give_gold;
        }

        public int getIs_first() {
            return is_first;
        }

        public int getIs_recommend() {
            return is_recommend;
        }
    }
}
