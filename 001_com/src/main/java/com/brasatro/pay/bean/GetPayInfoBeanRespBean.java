/*
 * Carries one order's payment fields as plain strings that have getters only. Nothing here builds,
 * checks or converts them. An order uses only the group of fields that its channel needs, so the
 * other fields can stay null, and readers should check each field they use.
 */
package com.brasatro.pay.bean;

/**
 * The fields of one order for its channel: WeChat pay, the mini program, Alipay, the cashier, or an H5 URL.
 */
public class GetPayInfoBeanRespBean {
    /**
     * The order's web address, for when the payment is opened as a page instead of through an SDK.
     */
    private String url;
    /**
     * appid through sign form the request an app-pay SDK takes. Every one of them is a string,
     * timestamp included, so a caller that needs a number has to parse it.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String packageValue;
    private String sign;
    /**
     * userName and path name the mini program and the page inside it that opens for payment.
     */
    private String userName;
    private String path;
    /**
     * A single string, handed on exactly as received.
     */
    private String pay_info;
    /**
     * version through jump_scheme are the cashier order's fields. Amounts such as order_amt and
     * the times create_time and expire_time are also kept as text, so any arithmetic or date
     * handling has to parse them first.
     */
    private String version;
    private String sign_type;
    private String mer_no;
    private String mer_key;
    private String mer_order_no;
    private String create_time;
    private String expire_time;
    private String order_amt;
    private String notify_url;
    private String return_url;
    private String create_ip;
    private String goods_name;
    private String store_id;
    private String product_code;
    private String clear_cycle;
    private String pay_extra;
    private String accsplit_flag;
    private String jump_scheme;

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public String getPay_info() {
        return pay_info;
    }

    public String getVersion() {
        return version;
    }

    public String getSign_type() {
        return sign_type;
    }

    public String getMer_no() {
        return mer_no;
    }

    public String getMer_key() {
        return mer_key;
    }

    public String getMer_order_no() {
        return mer_order_no;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getOrder_amt() {
        return order_amt;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getReturn_url() {
        return return_url;
    }

    public String getCreate_ip() {
        return create_ip;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getProduct_code() {
        return product_code;
    }

    public String getClear_cycle() {
        return clear_cycle;
    }

    public String getPay_extra() {
        return pay_extra;
    }

    public String getAccsplit_flag() {
        return accsplit_flag;
    }

    public String getJump_scheme() {
        return jump_scheme;
    }
}
