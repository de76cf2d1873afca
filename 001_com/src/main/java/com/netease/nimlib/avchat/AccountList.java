/*
 * Serializable wrapper for the account list that sendKeepCallingNotifyToIOS returns.
 */
package com.netease.nimlib.avchat;

import java.io.Serializable;
import java.util.List;

/*
 * 为iOS端发起响铃通知时返回的账号列表
 */
public class AccountList implements Serializable {

    private List<String> accounts;

    public AccountList(List<String> accounts) {
        this.accounts = accounts;
    }
    
    /**
     * False for both a null and an empty list.
     */
    public boolean hasAccounts() {
        return accounts != null && accounts.size() > 0;
    }
    public List<String> getAccounts() { return accounts; }
}
