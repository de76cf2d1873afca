/*
 * Holds a response for the recharge page: the balance as text, a default pay type, offer hints,
 * and the amounts that each payment method sells. There are no setters, so fields stay null or 0
 * unless filled reflectively, and the list getters may return null.
 */
package com.brasatro.pay.bean;

import java.util.List;

/**
 * The recharge page: the balance and the amounts each payment method offers.
 */
public class GetRechargeInfoRespBean {
    private String balance;
    private String default_pay_type;
    private String recharge_offer_pay_type;
    private String recharge_offer_flag_text;
    private String wechat_quota_solve;
    /**
     * This is an int rather than a boolean, and its getter keeps the field's spelling as it
     * stands.
     */
    private int isFistCalls;
    private List<PaymentData> payment_lists;

    public String getBalance() {
        return balance;
    }

    public String getDefault_pay_type() {
        return default_pay_type;
    }

    public String getRecharge_offer_pay_type() {
        return recharge_offer_pay_type;
    }

    public String getRecharge_offer_flag_text() {
        return recharge_offer_flag_text;
    }

    public String getWechat_quota_solve() {
        return wechat_quota_solve;
    }

    public int getIsFistCalls() {
        return isFistCalls;
    }

    public List<PaymentData> getPayment_lists() {
        return payment_lists;
    }

    /**
     * One payment method: its name, two icons (icon and icon_gray), a pay_url, its payment_type as
     * text, and the recharge amounts it offers. The amount list may be null if the response leaves
     * it out.
     */
    public static class PaymentData {
        private String name;
        private String icon;
        private String icon_gray;
        private String pay_url;
        private String payment_type;
        private List<RechargeAmountData> recharge_amount_lists;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIcon_gray() {
            return icon_gray;
        }

        public String getPay_url() {
            return pay_url;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public List<RechargeAmountData> getRecharge_amount_lists() {
            return recharge_amount_lists;
        }
    }

    /**
     * One amount: recharge_id, recharge_gold and give_gold as ints, with pay_amount and flag_text
     * as text. is_first and is_recommend are ints, not booleans, so callers compare them against a
     * value instead of testing them directly.
     */
    public static class RechargeAmountData {
        private int recharge_id;
        private int recharge_gold;
        private int give_gold;
        private String pay_amount;
        private String flag_text;
        private int is_first;
        private int is_recommend;

        public int getRecharge_id() {
            return recharge_id;
        }

        public int getRecharge_gold() {
            return recharge_gold;
        }

        public int getGive_gold() {
            return give_gold;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public String getFlag_text() {
            return flag_text;
        }

        public int getIs_first() {
            return is_first;
        }

        public int getIs_recommend() {
            return is_recommend;
        }
    }
}
