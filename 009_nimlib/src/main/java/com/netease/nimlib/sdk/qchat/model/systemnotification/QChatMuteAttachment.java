package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatMuteLevel;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;

import java.util.List;

/**
 * 禁言系统消息
 */
public interface QChatMuteAttachment extends QChatSystemNotificationAttachment {

    /**
     * 模块操作码
     *
     * @return 模块操作码
     */
    QChatMuteOperateType getOperateType();

    /**
     * 服务器ID
     *
     * @return 服务器ID
     */
    Long getServerId();

    /**
     * 频道ID
     *
     * @return 频道ID
     */
    Long getChannelId();

    /**
     * 操作者账号
     *
     * @return 操作者账号
     */
    String getMuteOperatorAccountId();

    /**
     * 被禁言账号
     *
     * @return 被禁言账号
     */
    List<String> getMuteAccountIds();

    /**
     * 禁言时长
     *
     * @return 禁言时长
     */
    Long getDuration();

    /**
     * 自动解禁时间
     *
     * @return 自动解禁时间
     */
    Long getBeReleaseTime();

    /**
     * 禁言操作类型
     *
     * @return 禁言操作类型
     */
    QChatMuteLevel getMuteLevel();

    /**
     * 附属信息
     *
     * @return 附属信息
     */
    String getPostscript();
}
