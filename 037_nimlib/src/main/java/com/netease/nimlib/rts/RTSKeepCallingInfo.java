/*
 * Carries, as one serializable value, the accounts still to be called.
 */
package com.netease.nimlib.rts;

import java.io.Serializable;
import java.util.List;

public class RTSKeepCallingInfo implements Serializable {
    private List<String> remainingAccounts;

    public RTSKeepCallingInfo(List<String> remainingAccounts) {
        this.remainingAccounts = remainingAccounts;
    }

    /**
     * True only for a non-null list with at least one entry; a null or empty list means calling
     * stops.
     */
    public boolean keepCalling() {
        return remainingAccounts != null && remainingAccounts.size() > 0;
    }

    public List<String> getRemainingAccounts() {
        return remainingAccounts;
    }
}
