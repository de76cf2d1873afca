package com.netease.nimlib.sdk.qchat.event;

import com.netease.nimlib.sdk.StatusCode;

import java.io.Serializable;

/**
 * QChat长连接状态接口
 */
public interface QChatStatusChangeEvent extends Serializable {
    /**
     * @return 获取长连接状态
     */
    StatusCode getStatus();
}
