package com.netease.nimlib.d;

/**
 * A contact the server listed: its account.
 */
public class Contact {

    private String account;

    public void setAccount(String account) {
        this.account = account;
    }
}
