/*
 * Wraps a user balance string and a list of RechargeTask entries; it has getters only, no setters.
 */
package com.brasatro.pay.bean;

import java.util.List;

public class RechargeInfoRespBean {
    // 用户余额
    private String user_money;

    // 充值任务列表
    private List<RechargeTask> list;

    public List<RechargeTask> getList() {
        return list;
    }

    public String getUser_money() {
        return user_money;
    }
}
