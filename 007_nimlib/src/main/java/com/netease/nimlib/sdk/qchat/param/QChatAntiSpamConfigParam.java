/*
 * Package-private abstract base that gives create-style params one mutable antiSpamConfig slot.
 * The slot stays null until setAntiSpamConfig is called, and subclasses inherit both accessors.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 反垃圾配置 Param 基类
 */
abstract class QChatAntiSpamConfigParam {
    /**
     * 反垃圾配置
     */
    private QChatAntiSpamConfig antiSpamConfig;

    public QChatAntiSpamConfig getAntiSpamConfig() {
        return antiSpamConfig;
    }

    public void setAntiSpamConfig(QChatAntiSpamConfig antiSpamConfig) {
        this.antiSpamConfig = antiSpamConfig;
    }
}
