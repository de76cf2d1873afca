package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatMuteLevel;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;

import java.util.List;

/**
 * 自动解除禁言系统消息
 */
public interface QChatAutoUnmuteAttachment {

    /**
     * 模块操作码
     *
     * @return 模块操作码
     */
    QChatMuteOperateType getOperateType();

    /**
     * 云信服务器ID
     *
     * @return 云信服务器ID
     */
    Long getServerId();

    /**
     * 频道ID
     *
     * @return 频道ID
     */
    Long getChannelId();

    /**
     * 解除禁言操作者
     *
     * @return 解除禁言操作者
     */
    String getReleaseOperatorAccountId();

    /**
     * 禁言操作者
     *
     * @return 禁言操作者
     */
    String getMuteOperatorAccountId();

    /**
     * 被解除禁言账号
     *
     * @return 被解除禁言账号
     */
    List<String> getReleaseAccountIds();

    /**
     * 禁言时长
     *
     * @return 禁言时长
     */
    Long getDuration();

    /**
     * 实际解除距离禁言时间
     *
     * @return 实际解除距离禁言时间
     */
    Long getRealReleaseTime();

    /**
     * 禁言操作类型
     *
     * @return 禁言操作类型
     */
    QChatMuteLevel getMuteLevel();
}
