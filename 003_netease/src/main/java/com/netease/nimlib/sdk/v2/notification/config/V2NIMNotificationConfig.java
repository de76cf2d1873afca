/*
 * Holds immutable custom-notification settings: offline storage, unread/database storage and an
 * optional client notification ID. Both constructors are private, so outside this class instances
 * come only from the nested builder's build(). The builder's fields start at the two public
 * defaults, both true, and the ID stays null unless it is set. Each with-method overwrites one
 * field and returns the same builder for chaining.
 */
package com.netease.nimlib.sdk.v2.notification.config;

/**
 * 自定义通知配置。
 */
public class V2NIMNotificationConfig {

    public static final boolean DEFAULT_OFFLINE_ENABLED = true;
    public static final boolean DEFAULT_UNREAD_ENABLED = true;

    /**
     * 自定义通知是否存离线，默认 true。
     */
    private final boolean offlineEnabled;

    /**
     * 自定义通知是否存数据库用于查询，默认 true。
     */
    private final boolean unreadEnabled;

    /**
     * 客户端自定义消息ID。
     */
    private final String clientNotificationId;

    private V2NIMNotificationConfig() {
        this(DEFAULT_OFFLINE_ENABLED, DEFAULT_UNREAD_ENABLED, null);
    }

    /**
     * Copies the three values as given with no validation, so a null or repeated client
     * notification ID passes through unchanged.
     */
    private V2NIMNotificationConfig(boolean offlineEnabled, boolean unreadEnabled, String clientNotificationId) {
        this.offlineEnabled = offlineEnabled;
        this.unreadEnabled = unreadEnabled;
        this.clientNotificationId = clientNotificationId;
    }

    /**
     * 自定义通知是否存离线，默认 true。
     */
    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    /**
     * 自定义通知是否存数据库用于查询，默认 true。
     */
    public boolean isUnreadEnabled() {
        return unreadEnabled;
    }

    /**
     * 客户端自定义消息ID。
     */
    public String getClientNotificationId() {
        return clientNotificationId;
    }

    public static final class V2NIMNotificationConfigBuilder {
        private boolean offlineEnabled = DEFAULT_OFFLINE_ENABLED;
        private boolean unreadEnabled = DEFAULT_UNREAD_ENABLED;
        private String clientNotificationId;

        /**
         * Private, so builders are obtained only through the static builder() factory.
         */
        private V2NIMNotificationConfigBuilder() {
        }

        public static V2NIMNotificationConfigBuilder builder() {
            return new V2NIMNotificationConfigBuilder();
        }

        public V2NIMNotificationConfigBuilder withOfflineEnabled(boolean offlineEnabled) {
            this.offlineEnabled = offlineEnabled;
            return this;
        }

        public V2NIMNotificationConfigBuilder withUnreadEnabled(boolean unreadEnabled) {
            this.unreadEnabled = unreadEnabled;
            return this;
        }

        public V2NIMNotificationConfigBuilder withClientNotificationId(String clientNotificationId) {
            this.clientNotificationId = clientNotificationId;
            return this;
        }

        /**
         * Creates a new config from the builder's current values on each call, so later setter
         * calls on the same builder don't change configs already built.
         */
        public V2NIMNotificationConfig build() {
            return new V2NIMNotificationConfig(offlineEnabled, unreadEnabled, clientNotificationId);
        }
    }
}
