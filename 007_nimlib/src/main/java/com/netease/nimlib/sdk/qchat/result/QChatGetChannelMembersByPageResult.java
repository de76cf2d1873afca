/*
 * Holds one page of a channel's members, with hasMore and nextTimeTag supplied to the
 * QChatGetByPageResult superclass.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询子频道成员列表的返回结果
 */
public class QChatGetChannelMembersByPageResult extends QChatGetByPageResult implements Serializable {

    private final List<QChatServerMember> members;

    public QChatGetChannelMembersByPageResult(boolean hasMore, long nextTimeTag, List<QChatServerMember> members) {
        super(hasMore, nextTimeTag);
        // The member list is stored as given after the superclass records the paging state.
        this.members = members;
    }

    /**
     * Returns the stored reference, which may be null if null was passed in.
     */
    public List<QChatServerMember> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "QChatGetChannelMembersByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", members=" + members +
                '}';
    }
}
