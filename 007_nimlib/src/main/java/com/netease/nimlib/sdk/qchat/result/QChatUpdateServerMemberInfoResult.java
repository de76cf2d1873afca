/*
 * Wraps the server member record returned after updating a given user's member info, exposing it
 * through one getter.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.io.Serializable;

/**
 * 更新服务器中指定用户信息结果
 */
public class QChatUpdateServerMemberInfoResult implements Serializable {

    /**
     * Not final, but nothing in this class reassigns it after the constructor stores the
     * reference.
     */
    private QChatServerMember member;

    public QChatUpdateServerMemberInfoResult(QChatServerMember member) {
        this.member = member;
    }

    public QChatServerMember getMember() {
        return member;
    }

    @Override
    public String toString() {
        return "QChatUpdateServerMemberInfoResult{" +
                "member=" + member +
                '}';
    }
}
