package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 禁言模型
 */
public interface QChatMuteInfo extends Serializable {

    /**
     * 禁言时长
     *
     * @return 禁言时长
     */
    long getDuration();

    /**
     * 预计取消禁言时间
     *
     * @return 预计取消禁言时间
     */
    long getBeReleaseTime();


    /**
     * 禁言操作的时间
     *
     * @return 禁言操作的时间
     */
    long getMuteOperateTime();

}
