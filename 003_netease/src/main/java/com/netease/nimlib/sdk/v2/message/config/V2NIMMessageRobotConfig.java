/*
 * An immutable set of four string settings for a robot message: account, topic, function and
 * custom content. The nested builder, reached through its static builder() method, collects them,
 * and build() passes them in that order to the private constructor. There are no defaults, so any
 * value left unset is null.
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;

public class V2NIMMessageRobotConfig implements Serializable {

    private final String accountId;
    private final String topic;
    private final String function;
    private final String customContent;

    /**
     * The only constructor takes all four strings by position, and swapped strings still compile,
     * so the order in build() must match this one.
     */
    private V2NIMMessageRobotConfig(String accountId, String topic, String function, String customContent) {
        this.accountId = accountId;
        this.topic = topic;
        this.function = function;
        this.customContent = customContent;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTopic() {
        return topic;
    }

    public String getFunction() {
        return function;
    }

    public String getCustomContent() {
        return customContent;
    }

    /**
     * Prints all four fields in quotes, with unset ones shown as 'null'.
     */
    @Override
    public String toString() {
        return "V2NIMMessageRobotConfig{" +
                "accountId='" + accountId + '\'' +
                ", topic='" + topic + '\'' +
                ", function='" + function + '\'' +
                ", customContent='" + customContent + '\'' +
                '}';
    }

    public final static class V2NIMMessageRobotConfigBuilder {
        private String accountId;
        private String topic;
        private String function;
        private String customContent;

        private V2NIMMessageRobotConfigBuilder() {
        }

        public static V2NIMMessageRobotConfigBuilder builder() {
            return new V2NIMMessageRobotConfigBuilder();
        }

        public V2NIMMessageRobotConfigBuilder withAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public V2NIMMessageRobotConfigBuilder withTopic(String topic) {
            this.topic = topic;
            return this;
        }

        public V2NIMMessageRobotConfigBuilder withFunction(String function) {
            this.function = function;
            return this;
        }

        public V2NIMMessageRobotConfigBuilder withCustomContent(String customContent) {
            this.customContent = customContent;
            return this;
        }

        /**
         * Returns a new config from the current values on each call, so the builder can be reused.
         */
        public V2NIMMessageRobotConfig build() {
            return new V2NIMMessageRobotConfig(accountId, topic, function, customContent);
        }
    }
}
