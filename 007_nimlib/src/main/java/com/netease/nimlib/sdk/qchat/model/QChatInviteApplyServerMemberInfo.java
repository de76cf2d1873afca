package com.netease.nimlib.sdk.qchat.model;

/**
 * 邀请/申请加入服务器的返回信息
 */
public interface QChatInviteApplyServerMemberInfo {
    /**
     * @return 邀请/申请ID
     */
    long getRequestId();

    /**
     * @return 过期时间， 毫秒
     */
    long getExpireTime();
}
