/*
 * Holds the account IDs returned by a server-role query. The caller's list is copied into a
 * private ArrayList, so later changes to the passed list do not reach this result.
 */
package com.netease.nimlib.sdk.qchat.result;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取服务器圈子标记获取服务器圈子成员accid列表结果
 */
public class QChatGetExistingAccidsInServerRoleResult implements Serializable {

    @NonNull
    private final List<String> accidList;

    public QChatGetExistingAccidsInServerRoleResult(List<String> accids) {
        this.accidList = new ArrayList<>();
        // A null argument leaves the list empty rather than null, which is what lets the getter
        // keep its @NonNull promise.
        if (accids != null){
            this.accidList.addAll(accids);
        }
    }

    /**
     * 获取accid列表
     * @return accid列表
     */
    @NonNull
    public List<String> getAccidList() {
        // Returns the internal list itself, so edits made through it change this result.
        return accidList;
    }

    @Override
    public String toString() {
        return "QChatGetExistingAccidsInServerRoleResult{" +
                "accidList=" + accidList +
                '}';
    }
}
