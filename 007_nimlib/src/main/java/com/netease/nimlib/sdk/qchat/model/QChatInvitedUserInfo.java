package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatInviteApplyRecordStatus;

/**
 * 被邀请的用户信息
 */

public interface QChatInvitedUserInfo {
    /**
     * @return 用户account
     */
    String getAccid();

    /**
     * @return 邀请状态
     */
    QChatInviteApplyRecordStatus getStatus();

    /**
     * @return 被邀请者的更新附带的附言
     */
    String getUpdatePostscript();

    /**
     * @return 被邀请者的更新时间
     */
    Long getUpdateTime();
}
