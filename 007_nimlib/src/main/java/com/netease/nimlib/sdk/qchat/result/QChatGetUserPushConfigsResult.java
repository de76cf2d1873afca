package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatUserPushConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 获取服务器圈子中用户推送配置列表结果
 */

public class QChatGetUserPushConfigsResult implements Serializable {

    /**
     * 配置列表
     */
    private final List<QChatUserPushConfig> userPushConfigs;

    /**
     * Kept as passed, without copying; null stays null, so getUserPushConfigs may return null.
     */
    public QChatGetUserPushConfigsResult(List<QChatUserPushConfig> userPushConfigs) {
        this.userPushConfigs = userPushConfigs;
    }

    /**
     * 获取配置列表
     *
     * @return 配置列表
     */
    public List<QChatUserPushConfig> getUserPushConfigs() {
        return userPushConfigs;
    }

    @Override
    public String toString() {
        return "QChatGetUserPushConfigsResult{" +
                "userPushConfigs=" + userPushConfigs +
                '}';
    }
}
