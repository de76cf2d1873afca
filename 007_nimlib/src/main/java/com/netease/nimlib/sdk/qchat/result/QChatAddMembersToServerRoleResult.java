/*
 * Reports which account IDs were added to a server role and which were not, as two lists the
 * constructor builds from the caller's lists. Each list is a new ArrayList, so the getters'
 * @NonNull promise holds even when null is passed in.
 */
package com.netease.nimlib.sdk.qchat.result;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加成员到服务器身份组结果
 */
public class QChatAddMembersToServerRoleResult implements Serializable {

    private List<String> successAccids;
    private List<String> failedAccids;


    /**
     * Copying into new ArrayLists detaches this result from later changes to the caller's lists; a
     * null input becomes an empty list of capacity 0 instead of a null field.
     */
    public QChatAddMembersToServerRoleResult(List<String> successList, List<String> failedList) {
        if (successList != null) {
            this.successAccids = new ArrayList<>(successList);
        } else {
            this.successAccids = new ArrayList<>(0);
        }
        if (failedList != null) {
            this.failedAccids = new ArrayList<>(failedList);
        } else {
            this.failedAccids = new ArrayList<>(0);
        }
    }


    /**
     * 成功accId
     */
    public @NonNull
    List<String> getSuccessAccids() {
        // Returns the internal list itself, so changes a caller makes show up in this result.
        return successAccids;
    }

    /**
     * 失败accId
     */
    public @NonNull
    List<String> getFailedAccids() {
        return failedAccids;
    }


    @Override
    public String toString() {
        return "QChatAddMembersToServerRoleResult{" +
                "successAccids=" + successAccids +
                ",failedAccids=" + failedAccids +
                '}';
    }


}
