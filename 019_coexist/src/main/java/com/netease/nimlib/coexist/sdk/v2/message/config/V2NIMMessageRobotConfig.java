/*
 * Holds four immutable strings that direct a message to a robot: account, topic, function and
 * custom content. The only constructor is private and takes all four, so instances come from the
 * nested builder, where any value not set stays null. build() copies the current builder values
 * into a new object, so one builder can produce several configs.
 */
package com.netease.nimlib.coexist.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 消息发送过程中的机器人消息配置
 */
public class V2NIMMessageRobotConfig implements Serializable {


    /**
     * 机器人账号
     */
    private final String accountId;

    /**
     * 访问机器人的类别
     */
    private final String topic;

    /**
     * 访问机器人调用的功能
     */
    private final String function;

    /**
     * 消息机器人路由入参字段
     */
    private final String customContent;

    /**
     * Accepts null for every argument; no value is checked or required.
     */
    private V2NIMMessageRobotConfig(String accountId, String topic, String function, String customContent) {
        this.accountId = accountId;
        this.topic = topic;
        this.function = function;
        this.customContent = customContent;
    }

    /**
     * 获取 机器人账号
     *
     * @return 机器人账号
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取 访问机器人的类别
     *
     * @return 访问机器人的类别
     */
    public String getTopic() {
        return topic;
    }

    /**
     * 获取 访问机器人调用的功能
     *
     * @return 访问机器人调用的功能
     */
    public String getFunction() {
        return function;
    }

    /**
     * 获取 消息机器人路由入参字段
     *
     * @return 消息机器人路由入参字段
     */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, and an unset value prints as 'null'.
        return "V2NIMMessageRobotConfig{" +
                "accountId='" + accountId + '\'' +
                ", topic='" + topic + '\'' +
                ", function='" + function + '\'' +
                ", customContent='" + customContent + '\'' +
                '}';
    }

    /**
     * Mutable builder with no defaults: every field starts null.
     */
    public static final class V2NIMMessageRobotConfigBuilder {
        private String accountId;
        private String topic;
        private String function;
        private String customContent;

        /**
         * Private, so builder() is the only entry point.
         */
        private V2NIMMessageRobotConfigBuilder() {
        }

        public static V2NIMMessageRobotConfigBuilder builder() {
            return new V2NIMMessageRobotConfigBuilder();
        }

        /**
         * 设置 机器人账号
         *
         * @param accountId 机器人账号
         */
        public V2NIMMessageRobotConfigBuilder withAccountId(String accountId) {
            this.accountId = accountId;
            // Returns this so calls chain, e.g.
            // builder().withAccountId(id).withTopic(topic).build() gives a config whose function
            // and custom content are null.
            return this;
        }

        /**
         * 设置 访问机器人的类别
         *
         * @param topic 访问机器人的类别
         */
        public V2NIMMessageRobotConfigBuilder withTopic(String topic) {
            this.topic = topic;
            return this;
        }

        /**
         * 设置 访问机器人调用的功能
         *
         * @param function 访问机器人调用的功能
         */
        public V2NIMMessageRobotConfigBuilder withFunction(String function) {
            this.function = function;
            return this;
        }

        /**
         * 设置 消息机器人路由入参字段
         *
         * @param customContent 消息机器人路由入参字段
         */
        public V2NIMMessageRobotConfigBuilder withCustomContent(String customContent) {
            this.customContent = customContent;
            return this;
        }

        /**
         * Strings are immutable, so changing this builder afterwards leaves configs already built
         * as they were.
         */
        public V2NIMMessageRobotConfig build() {
            return new V2NIMMessageRobotConfig(accountId, topic, function, customContent);
        }
    }
}
