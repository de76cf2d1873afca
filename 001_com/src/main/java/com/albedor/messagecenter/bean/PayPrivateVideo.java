/*
 * Adds one string status code to BaseRespBean; per its note, 200 and 203 decide the outcome.
 */
package com.albedor.messagecenter.bean;

import com.albenix.usermanager.model.BaseRespBean;

/**
 * 文件描述：私密视频的bean
 */

public class PayPrivateVideo extends BaseRespBean {
    private String balance_status;//支付状态码 200:余额充足保存视频 203:余额不支持保存视频

    public String getBalance_status() {
        return balance_status;
    }
}
