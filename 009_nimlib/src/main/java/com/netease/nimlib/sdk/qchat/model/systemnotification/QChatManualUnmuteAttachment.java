package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatMuteLevel;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;

import java.util.List;

/**
 * 手动解禁系统消息
 */
public interface QChatManualUnmuteAttachment {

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
     * 解禁操作者
     *
     * @return 解禁操作者
     */
    String getReleaseOperatorAccountId();

    /**
     * 被解禁的账号
     *
     * @return 被解禁的账号
     */
    List<String> getReleaseAccountIds();

    /**
     * 禁言时长
     *
     * @return 禁言时长
     */
    Long getDuration();

    /**
     * 实际解禁距离禁言的时间
     *
     * @return 实际解禁距离禁言的时间
     */
    Long getRealReleaseTime();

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
