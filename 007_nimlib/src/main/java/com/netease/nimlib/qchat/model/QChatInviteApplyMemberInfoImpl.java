/*
 * Holds the request id and expiry time of one server invite or application. fromProperty returns
 * null for a null map and otherwise reads tags 1 and 2.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyServerMemberInfo;

/**
 * 被邀请人信息
 */
public class QChatInviteApplyMemberInfoImpl implements QChatInviteApplyServerMemberInfo {

    private long requestId;

    private long expireTime;

    @Override
    public long getRequestId() {
        return requestId;
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    public static QChatInviteApplyMemberInfoImpl fromProperty(SparseValueMap packet) {
        if (packet == null) {
            return null;
        }
        QChatInviteApplyMemberInfoImpl userInfo = new QChatInviteApplyMemberInfoImpl();
        userInfo.requestId = packet.getLong(1);
        userInfo.expireTime = packet.getLong(2);

        return userInfo;
    }

}
