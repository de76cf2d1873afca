/*
 * Maps each account ID to the server roles found for it. The caller's map reference is kept as is,
 * with no copying of the map or of its lists.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 通过账号列表查询直接添加角色列表结果
 */

public class QChatGetExistingServerRolesByAccidsResult implements Serializable {

    /**
     * key accid 账号
     *
     * value 角色列表
     */
    private final Map<String, List<QChatServerRole>> accidServerRolesMap;

    public QChatGetExistingServerRolesByAccidsResult(Map<String, List<QChatServerRole>> accidServerRolesMap) {
        // A null map is stored as null. For an account that is not a key, Map.get returns null
        // rather than an empty list, so lookups must check for null.
        this.accidServerRolesMap = accidServerRolesMap;
    }

    public Map<String, List<QChatServerRole>> getAccidServerRolesMap() {
        return accidServerRolesMap;
    }

    @Override
    public String toString() {
        return "QChatGetExistingServerRolesByAccidsResult{" +
                "accidServerRolesMap=" + accidServerRolesMap +
                '}';
    }
}
