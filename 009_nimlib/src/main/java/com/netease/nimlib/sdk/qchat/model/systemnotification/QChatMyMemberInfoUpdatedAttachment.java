package com.netease.nimlib.sdk.qchat.model.systemnotification;

import java.util.List;

/**
 * 用户信息更新的通知附件
 */
public interface QChatMyMemberInfoUpdatedAttachment extends QChatSystemNotificationAttachment {

    /**
     * 获取某个 server 变更的我的信息列表
     *
     * @return 变更的我的信息的字段
     */
    List<QChatUpdatedMyMemberInfo> getUpdatedInfos();
}
