/*
 * Holds the server members returned for a private channel category's black/white member lookup, as
 * the caller's own list reference.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;
import java.util.List;

/**
 * 查看获取私有自定义分组的指定成员列表接口的返回结果
 */

public class QChatGetExistingChannelCategoryBlackWhiteMembersResult implements Serializable {
    private List<QChatServerMember> memberList;

    public QChatGetExistingChannelCategoryBlackWhiteMembersResult(List<QChatServerMember> memberList) {
        // The reference is kept without copying or a null check, so callers must handle a null
        // list and shared mutation.
        this.memberList = memberList;
    }

    public List<QChatServerMember> getMemberList() {
        return memberList;
    }

    @Override
    public String toString() {
        return "QChatGetExistingChannelCategoryBlackWhiteMembersResult{" +
                "memberList=" + memberList +
                '}';
    }
}
