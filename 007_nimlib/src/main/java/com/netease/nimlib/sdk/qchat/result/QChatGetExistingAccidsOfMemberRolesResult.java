/*
 * Carries the account IDs returned for a member-role lookup. Entries are copied into an owned
 * ArrayList, so the result does not follow later edits to the input list.
 */
package com.netease.nimlib.sdk.qchat.result;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取账号 accids 直接添加角色账号结果
 */

public class QChatGetExistingAccidsOfMemberRolesResult implements Serializable {

    @NonNull
    private final List<String> accidList;

    public QChatGetExistingAccidsOfMemberRolesResult(List<String> accids) {
        this.accidList = new ArrayList<>();
        // On null input no entries are added, so the field is an empty list and the getter never
        // yields null.
        if (accids != null){
            this.accidList.addAll(accids);
        }
    }

    /**
     * 账号列表
     * @return  账号列表
     */
    @NonNull
    public List<String> getAccidList() {
        // The same list instance is returned on every call, so changes made by callers persist in
        // this object.
        return accidList;
    }

    @Override
    public String toString() {
        return "QChatGetExistingAccidsOfMemberRolesResult{" +
                "accidList=" + accidList +
                '}';
    }
}
