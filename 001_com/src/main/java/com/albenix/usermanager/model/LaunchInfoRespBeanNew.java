/*
 * Holds login and payment app ids from a launch response, each readable only through its getter.
 */
package com.albenix.usermanager.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LaunchInfoRespBeanNew extends BaseRespBean implements Serializable {

    /**
     * Gson's SerializedName maps the JSON key qq_app_id onto this differently named field, so
     * getLogin_qq_app_id returns that key's value; the JSON keys, not the field names, decide what
     * is read.
     */
    @SerializedName(value = "qq_app_id")
    private String login_qq_app_id;
    @SerializedName(value = "wechat_app_id")
    private String login_wechat_app_id;
    @SerializedName(value = "yidun_business_id")
    private String login_yidun_business_id;


    @SerializedName(value = "pay_wechat_app_id")
    private String pay_wechat_app_id;

    public String getLogin_qq_app_id() {
        return login_qq_app_id;
    }

    public String getLogin_wechat_app_id() {
        return login_wechat_app_id;
    }

    public String getLogin_yidun_business_id() {
        return login_yidun_business_id;
    }

    public String getPay_wechat_app_id() {
        return pay_wechat_app_id;
    }


}
