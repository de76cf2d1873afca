/*
 * Maps a main message's uuid to its thread information. The caller's map is stored by reference,
 * with no copy and no null check.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;

import java.io.Serializable;
import java.util.Map;

/**
 * 获取 主消息 的子区信息结果
 */

public class QChatGetMessageThreadInfosResult implements Serializable {

    /**
     * key 主消息 uuid
     * <br>
     * value 子区信息
     */
    private final Map<String, QChatMessageThreadInfo> messageThreadInfoMap;

    public QChatGetMessageThreadInfosResult(Map<String, QChatMessageThreadInfo> messageThreadInfoMap) {
        // Passing null leaves the field null. A uuid that is not a key returns null from get, so
        // every lookup needs a null check.
        this.messageThreadInfoMap = messageThreadInfoMap;
    }

    /**
     * 获取子区信息
     *
     * @return 子区信息
     */
    public Map<String, QChatMessageThreadInfo> getMessageThreadInfoMap() {
        return messageThreadInfoMap;
    }

    @Override
    public String toString() {
        return "QChatGetMessageThreadInfosResult{" +
                "messageThreadInfoMap=" + messageThreadInfoMap +
                '}';
    }
}
