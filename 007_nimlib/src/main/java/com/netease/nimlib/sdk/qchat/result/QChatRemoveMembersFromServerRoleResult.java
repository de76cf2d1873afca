/*
 * Holds the outcome of removing members from a server role as two account-id lists, one for
 * successes and one for failures, each copied from the caller's input and never null.
 */
package com.netease.nimlib.sdk.qchat.result;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从身份组移除成员结果
 */
public class QChatRemoveMembersFromServerRoleResult implements Serializable {

    /**
     * 成功记录的 accids
     */
    private List<String> successAccids;

    /**
     * 失败记录的 accids
     */
    private List<String> failedAccids;

    /**
     * Each list is copied into a new ArrayList, so later changes to the caller's list do not reach
     * this object, and a null argument becomes an empty list. That is why both getters can be
     * marked non-null; they return the internal lists themselves, not copies.
     */
    public QChatRemoveMembersFromServerRoleResult(List<String> successAccids, List<String> failedAccids) {
        if (successAccids != null) {
            this.successAccids = new ArrayList<>(successAccids);
        } else {
            this.successAccids = new ArrayList<>(0);
        }
        if (failedAccids != null) {
            this.failedAccids = new ArrayList<>(failedAccids);
        } else {
            this.failedAccids = new ArrayList<>(0);
        }
    }

    @NonNull
    public List<String> getSuccessAccids() {
        return successAccids;
    }

    @NonNull
    public List<String> getFailedAccids() {
        return failedAccids;
    }

    @Override
    public String toString() {
        return "QChatRemoveMembersFromServerRoleResult{" +
                "accids=" + successAccids +
                ",failedAccids=" + failedAccids +
                '}';
    }
}
