/*
 * Wraps the channel members found by a search; the list passed to the constructor is kept by
 * reference and returned unchanged, so a null list stays null and the caller's later edits show
 * through.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelMember;

import java.io.Serializable;
import java.util.List;

/**
 * 查询频道内的用户对象
 */
public class QChatSearchChannelMembersResult implements Serializable {

    private final List<QChatChannelMember> members;//用户成员列表

    public QChatSearchChannelMembersResult(List<QChatChannelMember> members) {
        this.members = members;
    }

    /**
     * 用户成员列表
     */
    public List<QChatChannelMember> getMembers() {
        // Returns the stored list, not a copy.
        return members;
    }

    @Override
    public String toString() {
        return "QChatSearchChannelMembersResult{" +
                "members=" + members +
                '}';
    }
}
