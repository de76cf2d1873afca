/*
 * Holds one int switch and one text value, both read-only through getters; unset, they read 0 and
 * null.
 */
package com.albenix.usermanager.model;

import java.io.Serializable;

public class H5WebConfig implements Serializable {

    private int open_wechat_officialAccounts;
    private String wechat_quota_solve;

    public int getOpen_wechat_officialAccounts() {
        return open_wechat_officialAccounts;
    }

    public String getWechat_quota_solve() {
        return wechat_quota_solve;
    }

}
