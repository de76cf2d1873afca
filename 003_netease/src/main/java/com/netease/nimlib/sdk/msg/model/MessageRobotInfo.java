/*
 * Immutable, serializable holder of four strings for a robot message: function, topic, custom
 * content and account, fixed at construction and exposed through getters.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class MessageRobotInfo implements Serializable {
    private final String function;
    private final String topic;
    private final String customContent;
    private final String account;

    /**
     * The custom argument is stored as customContent; no argument is checked, so any field may be
     * null.
     */
    public MessageRobotInfo(String function, String topic, String custom, String account) {
        this.function = function;
        this.topic = topic;
        this.customContent = custom;
        this.account = account;
    }

    public String getFunction() {
        return function;
    }

    public String getTopic() {
        return topic;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        // Builds a debug string with each field quoted; a null field prints as 'null'.
        return "MessageRobotInfo{" +
                "function='" + function + '\'' +
                ", topic='" + topic + '\'' +
                ", customContent='" + customContent + '\'' +
                ", account='" + account + '\'' +
                '}';
    }
}
