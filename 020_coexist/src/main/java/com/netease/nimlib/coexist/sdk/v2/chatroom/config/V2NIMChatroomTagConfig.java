/*
 * Immutable pair of chatroom tags and a target-tag string; the nested builder collects the values
 * through chained setters and hands them to the public constructor in build.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.config;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室标签相关配置
 */
public class V2NIMChatroomTagConfig implements Serializable {

    private final List<String> tags;

    private final String notifyTargetTags;

    /**
     * Private; yields a config with both fields null.
     */
    private V2NIMChatroomTagConfig() {
        this(null, null);
    }

    public V2NIMChatroomTagConfig(List<String> tags, String notifyTargetTags) {
        // The list is kept by reference, not copied, so later changes to the caller's list show
        // through getTags.
        this.tags = tags;
        this.notifyTargetTags = notifyTargetTags;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomTagConfig{" +
                "tags=" + tags +
                ", notifyTargetTags='" + notifyTargetTags + '\'' +
                '}';
    }

    public final static class V2NIMChatroomTagConfigBuilder {
        private List<String> tags;
        private String notifyTargetTags;

        private V2NIMChatroomTagConfigBuilder() {
        }

        public static V2NIMChatroomTagConfigBuilder builder() {
            return new V2NIMChatroomTagConfigBuilder();
        }


        public V2NIMChatroomTagConfigBuilder withTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public V2NIMChatroomTagConfigBuilder withNotifyTargetTags(String notifyTargetTags) {
            this.notifyTargetTags = notifyTargetTags;
            return this;
        }

        /**
         * Fields never set on the builder reach the config as null; each call makes a new config
         * from the current values.
         */
        public V2NIMChatroomTagConfig build() {
            return new V2NIMChatroomTagConfig(tags, notifyTargetTags);
        }
    }
}
