/*
 * Serializable result of getRTCChannelOnlineMembers that carries the online member list.
 */
package com.netease.nimlib.qchat.inner.sdk.result;

import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelOnlineMember;

import java.io.Serializable;
import java.util.List;

public class QChatGetRTCChannelOnlineMembersResult implements Serializable {

    private final List<QChatRTCChannelOnlineMember> members;

    /**
     * Keeps the given list reference without copying, so later changes to that list show through
     * getMembers.
     */
    public QChatGetRTCChannelOnlineMembersResult(List<QChatRTCChannelOnlineMember> members) {
        this.members = members;
    }

    public List<QChatRTCChannelOnlineMember> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "QChatGetRTCChannelOnlineMembersResult{" +
                "members=" + members +
                '}';
    }
}
