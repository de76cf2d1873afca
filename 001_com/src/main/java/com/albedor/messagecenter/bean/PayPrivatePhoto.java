/*
 * Adds one string status code to BaseRespBean; per its note, 201 and 203 decide the outcome.
 */
package com.albedor.messagecenter.bean;

import com.albenix.usermanager.model.BaseRespBean;

/**
 * 文件描述：私密照片的bean
 */

public class PayPrivatePhoto extends BaseRespBean {
    private String balance_status;//支付状态码 201:余额充足保存照片 203:余额不足先购买钻石

    public String getBalance_status() {
        return balance_status;
    }
}
