package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 邀请/申请加入服务器成员信息
 */
public interface QChatInviteApplyServerMemberInfo extends Serializable {
    /**
     * 流程id
     */
    long getRequestId();

    /**
     * 过期时间
     */
    long getExpireTime();
}
