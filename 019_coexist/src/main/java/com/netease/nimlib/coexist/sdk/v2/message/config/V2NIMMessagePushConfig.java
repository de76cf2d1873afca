/*
 * Holds immutable push settings for a message: push and nickname switches, custom content and
 * payload, and a force-push flag with its text and target account list. Instances come only from
 * the nested builder, which starts with push and nickname on, force push off and the rest null.
 * toString is the only method with logic: unless debug logging is on, it masks the content and
 * payload through SensitiveDataMasker and replaces the force-push text with fixed asterisks before
 * printing.
 */
package com.netease.nimlib.coexist.sdk.v2.message.config;

import com.netease.nimlib.coexist.log.Logger;
import com.netease.nimlib.coexist.util.SensitiveDataMasker;

import java.io.Serializable;
import java.util.List;

/**
 * 消息推送配置项
 */
public class V2NIMMessagePushConfig implements Serializable {

    /**
     * 是否允许发送推送通知,默认打开
     */
    private final boolean pushEnabled;

    /**
     * 是否需要推送昵称，默认需要
     */
    private final boolean pushNickEnabled;

    /**
     * 自定义推送内容，第三方可以自定义这条消息的推送内容
     */
    private final String pushContent;

    /**
     * 自定义推送 payload
     */
    private final String pushPayload;

    /**
     * 是否强制推送
     */
    private final boolean forcePush;

    /**
     * 强制推送文案
     */
    private final String forcePushContent;

    /**
     * 强制推送目标
     */
    private final List<String> forcePushAccountIds;

    /**
     * Uses the two public defaults, turns force push off, and leaves every string and the account
     * list null.
     */
    private V2NIMMessagePushConfig() {
        this(DEFAULT_PUSH_ENABLE, DEFAULT_PUSH_NICK_ENABLE, null, null, false,
                null, null);
    }

    private V2NIMMessagePushConfig(boolean pushEnabled, boolean pushNickEnabled, String pushContent, String pushPayload, boolean forcePush, String forcePushContent, List<String> forcePushAccountIds) {
        this.pushEnabled = pushEnabled;
        this.pushNickEnabled = pushNickEnabled;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
        this.forcePush = forcePush;
        this.forcePushContent = forcePushContent;
        // The account list is stored as the same reference the builder held, without a copy.
        this.forcePushAccountIds = forcePushAccountIds;
    }

    /**
     * 是否需要发送推送
     *
     * @return true:发送推送;false:不发送推送
     */
    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * 推送时是否显示昵称
     *
     * @return false:不显示昵称;true:显示昵称
     */
    public boolean isPushNickEnabled() {
        return pushNickEnabled;
    }

    /**
     * 自定义推送内容
     *
     * @return 自定义推送内容
     */
    public String getPushContent() {
        return pushContent;
    }

    /**
     * 自定义推送 payload
     *
     * @return 自定义推送 payload
     */
    public String getPushPayload() {
        return pushPayload;
    }

    /**
     * 是否强制推送
     *
     * @return false:不强制推送;true:强制推送
     */
    public boolean isForcePush() {
        return forcePush;
    }

    /**
     * 强制推送的文案内容
     *
     * @return 强制推送的文案内容
     */
    public String getForcePushContent() {
        return forcePushContent;
    }

    /**
     * 强制推送的目标accountIds
     *
     * @return 强制推送目标accountIds
     */
    public List<String> getForcePushAccountIds() {
        // Returns the stored list itself, or null if none was set.
        return forcePushAccountIds;
    }

    @Override
    public String toString() {
        // Starts with the raw values, so debug logs show them unchanged.
        String content = pushContent;
        String payload = pushPayload;
        // This local shadows the field of the same name, so the field is read through this. The
        // masking below changes only the local, never the stored value.
        String forcePushContent = this.forcePushContent;
        // When debug logging is off, content and payload go through SensitiveDataMasker.mask, and
        // the force-push text is replaced outright, even when it is null.
        if (!Logger.isDebugLogEnabled()) {
            content = SensitiveDataMasker.mask(pushContent);
            payload = SensitiveDataMasker.mask(pushPayload);
            forcePushContent = "*******";
        }

        // Some labels differ from the field names: pushContent prints as content and pushPayload
        // prints as payload.
        return "V2NIMMessagePushConfig{" +
                "pushEnabled=" + pushEnabled +
                ", pushNickEnabled=" + pushNickEnabled +
                ", content='" + content + '\'' +
                ", payload='" + payload + '\'' +
                ", forcePush=" + forcePush +
                ", forcePushContent='" + forcePushContent + '\'' +
                ", forcePushAccountIds=" + forcePushAccountIds +
                '}';
    }

    /**
     * 默认允许推送通知
     */
    public static final boolean DEFAULT_PUSH_ENABLE = true;

    /**
     * 默认推送昵称
     */
    public static final boolean DEFAULT_PUSH_NICK_ENABLE = true;

    /**
     * Mutable builder with one field per config value. Its fields content and payload map to
     * pushContent and pushPayload in the built object.
     */
    public static final class V2NIMMessagePushConfigBuilder {
        private boolean pushEnabled = DEFAULT_PUSH_ENABLE;
        private boolean pushNickEnabled = DEFAULT_PUSH_NICK_ENABLE;
        private String content;
        private String payload;
        /**
         * No initializer, so force push starts false, the same as in the no-argument constructor.
         */
        private boolean forcePush;
        private String forcePushContent;
        private List<String> forcePushAccountIds;

        /**
         * Private, so builder() is the only entry point.
         */
        private V2NIMMessagePushConfigBuilder() {
        }

        public static V2NIMMessagePushConfigBuilder builder() {
            return new V2NIMMessagePushConfigBuilder();
        }

        /**
         * 是否需要发送推送通知
         */
        public V2NIMMessagePushConfigBuilder withPushEnabled(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            // Returns this for chaining, e.g. builder().withPushEnabled(false).build() gives push
            // off with the nickname still on.
            return this;
        }

        /**
         * 推送时是否显示昵称
         */
        public V2NIMMessagePushConfigBuilder withPushNickEnabled(boolean pushNickEnabled) {
            this.pushNickEnabled = pushNickEnabled;
            return this;
        }

        /**
         * 自定义推送内容
         */
        public V2NIMMessagePushConfigBuilder withContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * 自定义推送payload
         */
        public V2NIMMessagePushConfigBuilder withPayload(String payload) {
            this.payload = payload;
            return this;
        }

        /**
         * 是否强制推送
         */
        public V2NIMMessagePushConfigBuilder withForcePush(boolean forcePush) {
            this.forcePush = forcePush;
            return this;
        }

        /**
         * 强制推送的文案内容
         */
        public V2NIMMessagePushConfigBuilder withForcePushContent(String forcePushContent) {
            this.forcePushContent = forcePushContent;
            return this;
        }

        /**
         * 强制推送的目标accountId列表
         */
        public V2NIMMessagePushConfigBuilder withForcePushAccountIds(List<String> forcePushAccountIds) {
            this.forcePushAccountIds = forcePushAccountIds;
            // Keeps the list reference, so edits to the caller's list before or after build() show
            // in the config.
            return this;
        }

        public V2NIMMessagePushConfig build() {
            return new V2NIMMessagePushConfig(pushEnabled, pushNickEnabled, content, payload, forcePush,
                    forcePushContent, forcePushAccountIds);
        }
    }

}
