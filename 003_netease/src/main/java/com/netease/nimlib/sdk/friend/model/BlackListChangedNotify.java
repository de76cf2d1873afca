/*
 * Carries at most one added account and one removed account, each in its own list.
 */
package com.netease.nimlib.sdk.friend.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts added to the black list and taken off it.
 */
public class BlackListChangedNotify {

    private final List<String> addedAccounts = new ArrayList<>();

    private final List<String> removedAccounts = new ArrayList<>();

    /**
     * A null argument leaves its list empty: ("a", null) gives added [a] and removed [].
     */
    public BlackListChangedNotify(String added, String removed) {
        if (added != null) {
            addedAccounts.add(added);
        }
        if (removed != null) {
            removedAccounts.add(removed);
        }
    }

    /**
     * Returns the live list, so a caller's changes show in this object.
     */
    public List<String> getAddedAccounts() {
        return addedAccounts;
    }

    public List<String> getRemovedAccounts() {
        return removedAccounts;
    }
}
