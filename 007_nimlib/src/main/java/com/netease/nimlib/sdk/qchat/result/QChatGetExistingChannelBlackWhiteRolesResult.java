/*
 * Wraps the server roles returned by a private-channel black/white role lookup, storing the list
 * reference exactly as given.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.io.Serializable;
import java.util.List;

/**
 * 获取私有频道指定角色列表的返回结果
 */

public class QChatGetExistingChannelBlackWhiteRolesResult implements Serializable {

    /**
     * 角色列表
     */
    private List<QChatServerRole> roleList;

    public QChatGetExistingChannelBlackWhiteRolesResult(List<QChatServerRole> roleList) {
        // Nothing is copied or checked, so a null list stays null and getRoleList hands back that
        // same reference.
        this.roleList = roleList;
    }

    public List<QChatServerRole> getRoleList() {
        return roleList;
    }

    @Override
    public String toString() {
        return "QChatGetChannelBlackWhiteRolesResult{" +
                "roleList=" + roleList +
                '}';
    }
}
