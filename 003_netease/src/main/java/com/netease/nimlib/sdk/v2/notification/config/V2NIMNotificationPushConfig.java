/*
 * Holds immutable push settings for a custom notification: whether to push, whether to add the
 * nickname, push text and payload, a force-push flag, force-push text and target account IDs.
 * Constructors are private, so instances are made through the nested builder. The builder starts
 * with push and nickname on, force push off, and every string and list null. Each with-method
 * replaces one field and returns the builder. build() passes the seven values by position, so the
 * argument order in build() and in the constructor must stay aligned.
 */
package com.netease.nimlib.sdk.v2.notification.config;

import java.util.List;

/**
 * 自定义通知推送配置。
 */
public class V2NIMNotificationPushConfig {

    /**
     * Initial values for the builder's push and nickname flags; both are true, so a notification
     * is pushed with the nickname unless these are turned off.
     */
    public static final boolean DEFAULT_PUSH_ENABLE = true;
    public static final boolean DEFAULT_PUSH_NICK_ENABLE = true;

    /**
     * 是否需要推送，默认为 true。
     */
    private final boolean pushEnabled;

    /**
     * 推送文案是否需要带上昵称，默认为 true。
     */
    private final boolean pushNickEnabled;

    /**
     * 换行符切换行。
     * 推送文案，由于推送 payload 字段长度的限制，会截取 pushContent 的部分内容填入到 payload 中，可由推送接收端取出使用。长度限制大概 200 字左右，超出限制就截断。
     * 请注意不同推送服务的 payload 的长度限制不尽一致。
     */
    private final String pushContent;

    /**
     * Custom push payload string; null unless it is set through the builder.
     */
    private final String pushPayload;

    /**
     * 标记消息是否强推。默认 false。
     * 强推即不走免打扰逻辑，与外接推送一致，全天到推送，直到登录相应设备。
     */
    private final boolean forcePush;

    /**
     * 全员推送情况下，提供给用户一个指定强推文案的能力，不填使用 pushContent 内容。
     */
    private final String forcePushContent;

    /**
     * 定向推送相关配置。如果为空，就是全员推送。
     */
    private final List<String> forcePushAccountIds;


    private V2NIMNotificationPushConfig() {
        this(DEFAULT_PUSH_ENABLE, DEFAULT_PUSH_NICK_ENABLE, null, null, false, null, null);
    }

    /**
     * Stores each argument as given with no validation. The list reference is kept, not copied, so
     * a caller who later changes that list changes this config too.
     */
    private V2NIMNotificationPushConfig(boolean pushEnabled, boolean pushNickEnabled, String pushContent, String pushPayload, boolean forcePush, String forcePushContent, List<String> forcePushAccountIds) {
        this.pushEnabled = pushEnabled;
        this.pushNickEnabled = pushNickEnabled;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
        this.forcePush = forcePush;
        this.forcePushContent = forcePushContent;
        this.forcePushAccountIds = forcePushAccountIds;
    }

    /**
     * 是否需要推送，默认为 true。
     */
    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * 推送文案是否需要带上昵称，默认为 true。
     */
    public boolean isPushNickEnabled() {
        return pushNickEnabled;
    }

    /**
     * 换行符切换行。
     * 推送文案，由于推送 payload 字段长度的限制，会截取 pushContent 的部分内容填入到 payload 中，可由推送接收端取出使用。长度限制大概 200 字左右，超出限制就截断。
     * 请注意不同推送服务的 payload 的长度限制不尽一致。
     */
    public String getPushContent() {
        return pushContent;
    }

    /**
     * 推送的自定义 payload。
     */
    public String getPushPayload() {
        return pushPayload;
    }

    /**
     * 标记消息是否强推。默认 false。
     * 强推即不走免打扰逻辑，与外接推送一致，全天到推送，直到登录相应设备。
     */
    public boolean isForcePush() {
        return forcePush;
    }

    /**
     * 全员推送情况下，提供给用户一个指定强推文案的能力，不填使用 pushContent 内容。
     */
    public String getForcePushContent() {
        return forcePushContent;
    }

    /**
     * 定向推送相关配置。如果为空，就是全员推送。
     */
    public List<String> getForcePushAccountIds() {
        // Returns the stored reference itself, which may be null, so changes made through it reach
        // this config.
        return forcePushAccountIds;
    }

    public static final class V2NIMNotificationPushConfigBuilder {
        private boolean pushEnabled = DEFAULT_PUSH_ENABLE;
        private boolean pushNickEnabled = DEFAULT_PUSH_NICK_ENABLE;
        private String pushContent;
        private String pushPayload;
        /**
         * Unlike the two push flags, force push has no named default and relies on the Java
         * boolean default of false.
         */
        private boolean forcePush;
        private String forcePushContent;
        private List<String> forcePushAccountIds;

        private V2NIMNotificationPushConfigBuilder() {
        }

        public static V2NIMNotificationPushConfigBuilder builder() {
            return new V2NIMNotificationPushConfigBuilder();
        }

        public V2NIMNotificationPushConfigBuilder withPushEnabled(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return this;
        }

        public V2NIMNotificationPushConfigBuilder withPushNickEnabled(boolean pushNickEnabled) {
            this.pushNickEnabled = pushNickEnabled;
            return this;
        }

        public V2NIMNotificationPushConfigBuilder withPushContent(String pushContent) {
            this.pushContent = pushContent;
            return this;
        }

        public V2NIMNotificationPushConfigBuilder withPushPayload(String pushPayload) {
            this.pushPayload = pushPayload;
            return this;
        }

        public V2NIMNotificationPushConfigBuilder withForcePush(boolean forcePush) {
            this.forcePush = forcePush;
            return this;
        }

        public V2NIMNotificationPushConfigBuilder withForcePushContent(String forcePushContent) {
            this.forcePushContent = forcePushContent;
            return this;
        }

        /**
         * Keeps the caller's list reference, so an edit to that list either before or after
         * build() shows up in the built config.
         */
        public V2NIMNotificationPushConfigBuilder withForcePushAccountIds(List<String> forcePushAccountIds) {
            this.forcePushAccountIds = forcePushAccountIds;
            return this;
        }

        /**
         * Creates a new config on each call, so the builder can be reused. Configs built from the
         * same builder share only the account-ID list reference.
         */
        public V2NIMNotificationPushConfig build() {
            return new V2NIMNotificationPushConfig(
                    pushEnabled,
                    pushNickEnabled,
                    pushContent,
                    pushPayload,
                    forcePush,
                    forcePushContent,
                    forcePushAccountIds
            );
        }
    }
}
