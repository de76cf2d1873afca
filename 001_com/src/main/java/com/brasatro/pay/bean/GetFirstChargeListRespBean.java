/*
 * Holds a response with recharge packs (charge) and pay types (pay). There is no constructor or
 * setter, so the fields keep null or 0 unless something fills them reflectively, and either list
 * getter may return null.
 */
package com.brasatro.pay.bean;

import java.util.List;

/**
 * A list of recharge packs with the pay types that can buy them.
 */
public class GetFirstChargeListRespBean {
    private List<ChargeInfo> charge;
    private List<PayTypeInfo> pay;

    public List<ChargeInfo> getCharge() {
        return charge;
    }

    public List<PayTypeInfo> getPay() {
        return pay;
    }

    /**
     * One pack: a product id, a remark, and price and old_price, both kept as text exactly as
     * received, plus the items it contains.
     */
    public static class ChargeInfo {
        private int productId;
        private String remark;
        private String price;
        private String old_price;
        private List<BagInfo> bag;

        public int getProductId() {
            return productId;
        }

        public String getRemark() {
            return remark;
        }

        public String getPrice() {
            return price;
        }

        public String getOld_price() {
            return old_price;
        }

        public List<BagInfo> getBag() {
            return bag;
        }
    }

    /**
     * One item in a pack. Four fields are public and also have getters. tag_text has no getter.
     * data_num is the only number; num is text.
     */
    public static class BagInfo {
        public String cover;
        public String title;
        public String num;
        public String tag_text;
        private String type_tag;
        private int data_num;

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public String getType_tag() {
            return type_tag;
        }

        public int getData_num() {
            return data_num;
        }
    }
}
