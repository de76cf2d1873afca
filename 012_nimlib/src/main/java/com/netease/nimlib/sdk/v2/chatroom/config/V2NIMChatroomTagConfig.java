/*
 * Carries the tags a chatroom message is labelled with, plus the target-tag string that limits who
 * receives it, as an immutable pair. Instances come from the public constructor or from the nested
 * builder. The builder's setters only record values until build passes them to that constructor.
 * Nothing is checked or defaulted, so any field left unset stays null.
 */
package com.netease.nimlib.sdk.v2.chatroom.config;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室消息标签信息
 */
public class V2NIMChatroomTagConfig implements Serializable {
    /**
     * 消息携带的标签列表,大小写不敏感
     * <p>用于对聊天室内成员进行分组
     */
    private final List<String> tags;

    /**
     * 通知目标标签
     * <p>只有拥有对应标签的用户才能收到该消息
     */
    private final String notifyTargetTags;

    /**
     * 构造方法
     */
    private V2NIMChatroomTagConfig() {
        // Private, so this all-null form can only be reached inside the class.
        this(null, null);
    }

    /**
     * 构造方法
     *
     * @param tags              消息携带的标签列表,大小写不敏感
     *                          <p>用于对聊天室内成员进行分组
     * @param notifyTargetTags 通知目标标签
     */
    public V2NIMChatroomTagConfig(List<String> tags, String notifyTargetTags) {
        // The list is kept by reference, so later changes the caller makes to it show through
        // getTags.
        this.tags = tags;
        this.notifyTargetTags = notifyTargetTags;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public String getNotifyTargetTags() {
        return this.notifyTargetTags;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomTagConfig{" +
                "tags=" + tags +
                ", notifyTargetTags='" + notifyTargetTags + '\'' +
                '}';
    }

    /**
     * 聊天室标签配置构造器
     */
    public final static class V2NIMChatroomTagConfigBuilder {
        private List<String> tags;
        private String notifyTargetTags;

        private V2NIMChatroomTagConfigBuilder() {
        }

        /**
         * 获取 v2 nim chatroom tag config builder
         *
         * @return {@link V2NIMChatroomTagConfigBuilder}
         */
        public static V2NIMChatroomTagConfigBuilder builder() {
            return new V2NIMChatroomTagConfigBuilder();
        }

        /**
         * 标签列表
         * @param tags 标签列表
         * @return 构造器
         */
        public V2NIMChatroomTagConfigBuilder withTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        /**
         * 通知目标标签
         * @param notifyTargetTags 通知目标标签
         * @return 构造器
         */
        public V2NIMChatroomTagConfigBuilder withNotifyTargetTags(String notifyTargetTags) {
            this.notifyTargetTags = notifyTargetTags;
            return this;
        }

        /**
         * 构建
         * @return {@link V2NIMChatroomTagConfig}
         */
        public V2NIMChatroomTagConfig build() {
            // Each call makes a new config from the builder's current values, so one builder can
            // produce several configs as its fields change between calls.
            return new V2NIMChatroomTagConfig(tags, notifyTargetTags);
        }
    }
}
