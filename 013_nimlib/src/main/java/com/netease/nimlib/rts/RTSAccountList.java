/*
 * Serializable holder for a list of account strings. hasAccounts is false for a null or empty
 * list, and the list is stored and returned as passed in.
 */
package com.netease.nimlib.rts;

import java.io.Serializable;
import java.util.List;

public class RTSAccountList implements Serializable {

    public RTSAccountList(List<String> accounts) {
        this.accounts = accounts;
    }

    private List<String> accounts;

    public boolean hasAccounts() {
        return accounts != null && accounts.size() > 0;
    }

    public List<String> getAccounts() {
        return accounts;
    }
}
