package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatMuteLevel;
import com.netease.nimlib.sdk.qchat.enums.QChatMuteOperateType;

import java.io.Serializable;

/**
 * 禁言历史信息
 */
public interface QChatMuteHistoryInfo extends Serializable {


    /**
     * 获取服务器ID
     *
     * @return 服务器ID
     */
    long getServerId();


    /**
     * 获取频道ID
     *
     * @return 频道ID
     */
    Long getChannelId();

    /**
     * 获取操作类型
     *
     * @return 禁言或解除禁言
     */
    QChatMuteOperateType getOperateType();

    /**
     * 获取禁言等级
     *
     * @return 禁言等级
     */
    QChatMuteLevel getMuteLevel();

    /**
     * 获取被禁言的用户Id
     *
     * @return 被禁言的用户Id
     */
    String getAccountId();

    /**
     * 获取禁言人ID
     *
     * @return 禁言人ID
     */
    String getMuteOperatorAccountId();


    /**
     * 获取解除禁言的操作人ID
     *
     * @return 解除禁言的操作人ID
     */
    String getReleaseOperatorAccountId();

    /**
     * 获取禁言时长
     *
     * @return 禁言时长
     */
    long getDuration();

    /**
     * 获取预计解除禁言时间
     *
     * @return 预计解除禁言时间
     */
    long getBeReleaseTime();

    /**
     * 获取实际解除禁言时间
     *
     * @return 实际解除禁言时间
     */
    Long getRealReleaseTime();

    /**
     * 获取创建时间
     *
     * @return 创建时间
     */
    long getCreateTime();

    /**
     * 获取附加描述
     */
    String getPostscript();

}
