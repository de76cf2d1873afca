package com.netease.nimlib.sdk.v2.subscription.option;

import java.util.List;

/**
 * Whose status subscriptions to cancel.
 */
public class V2NIMUnsubscribeUserStatusOption {

    private final List<String> accountIds;

    public V2NIMUnsubscribeUserStatusOption(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    /**
     * Valid when it names at least one account and no empty one.
     */
    public boolean isValid() {
        if (accountIds == null || accountIds.isEmpty()) {
            return false;
        }
        for (String accountId : accountIds) {
            if (accountId == null || accountId.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
