package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordStatus;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordType;
import com.netease.nimlib.sdk.qchat.model.inviteapplyrecord.QChatInviteApplyRecordData;

import java.io.Serializable;

/**
 * 邀请/申请加入服务器记录
 */
public interface QChatInviteApplyRecord extends Serializable {
    /**
     * @return 被邀请或申请accid
     */
    String getAccid();

    /**
     * @return 邀请或申请
     */
    QChatInviteApplyRecordType getType();

    /**
     * @return 服务器id
     */
    long getServerId();

    /**
     * @return 处理状态
     */
    QChatInviteApplyRecordStatus getStatus();

    /**
     * @return 流程id
     */
    long getRequestId();

    /**
     * @return 创建时间
     */
    long getCreateTime();

    /**
     * @return 更新时间
     */
    long getUpdateTime();

    /**
     * @return 邀请或申请过期时间
     */
    long getExpireTime();

    /**
     * @return 邀请或申请工单数据
     */
    QChatInviteApplyRecordData getData();

    /**
     * @return 记录id
     */
    long getRecordId();

}
