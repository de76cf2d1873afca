package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordStatus;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordType;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatInviteApplyRecordData;

/**
 * One invite or apply record for a server. getRecordId identifies this record and getRequestId
 * identifies the request behind it. getExpireTime is in milliseconds.
 */
public interface QChatInviteApplyRecord {

    /**
     * @return 邀请/申请记录的唯一ID
     */
    long getRecordId();

    /**
     * @return 邀请/申请记录类型
     */
    QChatInviteApplyRecordType getType();

    /**
     * @return 服务器id
     */
    long getServerId();

    /**
     * @return 邀请/申请记录的用户ID
     */
    String getAccid();

    /**
     * @return 邀请/申请记录的状态
     */
    QChatInviteApplyRecordStatus getStatus();

    /**
     * @return 邀请/申请请求的唯一ID
     */
    long getRequestId();

    /**
     * @return 邀请/申请记录的创建时间
     */
    long getCreateTime();

    /**
     * @return 邀请/申请记录的更新时间
     */
    long getUpdateTime();

    /**
     * @return 邀请/申请记录的过期时间，毫秒
     */
    long getExpireTime();

    /**
     * @return 邀请/申请记录的业务数据
     */
    QChatInviteApplyRecordData getData();
}
