/*
 * Gson model of the launch info response, holding the QQ, WeChat, pay and yidun ids.
 */
package com.solnerex.loginmodule.bean;

import com.google.gson.annotations.SerializedName;
import com.albenix.usermanager.model.BaseRespBean;

public class LaunchInfoRespBean extends BaseRespBean {
    /**
     * The JSON keys differ from the field names, so SerializedName binds each field to its key.
     */
    @SerializedName(value = "qq_app_id")
    private String login_qq_app_id;
    @SerializedName(value = "wechat_app_id")
    private String login_wechat_app_id;
    @SerializedName(value = "pay_wechat_app_id")
    private String pay_wechat_app_id;
    @SerializedName(value = "yidun_business_id")
    private String login_yidun_business_id;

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
