/*
 * Carries the request id and expiry time returned when an invite or apply request for server
 * membership is created, read from tags 1 and 2 of a SparseValueMap.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyServerMemberInfo;

/**
 * 创建申请服务器会员返回信息
 */
public class QChatInviteApplyServerMemberInfoImpl implements QChatInviteApplyServerMemberInfo {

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

    public static QChatInviteApplyServerMemberInfoImpl fromProperty(SparseValueMap packet) {
        // A null packet yields null rather than a record whose two fields are zero.
        if (packet == null) {
            return null;
        }

        QChatInviteApplyServerMemberInfoImpl qChatInviteApplyServerMemberInfo = new QChatInviteApplyServerMemberInfoImpl();

        qChatInviteApplyServerMemberInfo.requestId = packet.getLong(1);
        qChatInviteApplyServerMemberInfo.expireTime = packet.getLong(2);


        return qChatInviteApplyServerMemberInfo;
    }


}
