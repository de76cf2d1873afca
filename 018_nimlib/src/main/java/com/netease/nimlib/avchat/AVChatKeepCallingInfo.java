/*
 * Holds the accounts that are still to be called and reports whether there are any left.
 */
package com.netease.nimlib.avchat;

import java.io.Serializable;
import java.util.List;

public class AVChatKeepCallingInfo implements Serializable {

    private List<String> remainingAccounts;

    public AVChatKeepCallingInfo(List<String> remainingAccounts) {
        this.remainingAccounts = remainingAccounts;
    }

    public boolean keepCalling() {
        // True only when the list is non-null and has at least one entry; a null list and an empty
        // list both mean stop.
        return remainingAccounts != null && remainingAccounts.size() > 0;
    }

    public List<String> getRemainingAccounts() {
        return remainingAccounts;
    }
}
