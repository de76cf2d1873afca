/*
 * Holds seven immutable boolean switches that decide how a sent message is handled: read receipts,
 * conversation update, history, roaming, multi-device sync, whether push config applies, and
 * unread counting. Each switch has a public DEFAULT_ constant, and both the private no-argument
 * constructor and the nested builder start from those constants. Callers change only the switches
 * they need through chained with-calls, then build() passes all seven values positionally to the
 * private full constructor.
 */
package com.netease.nimlib.coexist.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 消息配置项
 */
public class V2NIMMessageConfig implements Serializable {

    /**
     * 消息是否需要已读服务，默认不需要
     */
    private final boolean readReceiptEnabled;

    /**
     * 消息是否需要更新会话，默认需要
     */
    private final boolean lastMessageUpdateEnabled;

    /**
     * 消息是否需要计入历史记录，默认需要
     */
    private final boolean historyEnabled;

    /**
     * 消息是否需要漫游，默认需要
     */
    private final boolean roamingEnabled;

    /**
     * 消息是否需要同步到其它登录点，默认需要
     */
    private final boolean onlineSyncEnabled;

    /**
     * 消息是否需要推送时 PushConfig 配置生效，默认需要
     */
    private final boolean offlineEnabled;

    /**
     * 消息是否需要计入消息未读数，默认需要
     */
    private final boolean unreadEnabled;

    /**
     * Fills every switch from its DEFAULT_ constant, which gives read receipts off and the other
     * six on.
     */
    private V2NIMMessageConfig() {
        this(DEFAULT_READ_RECEIPT_ENABLED, DEFAULT_LAST_MESSAGE_UPDATE_ENABLED, DEFAULT_HISTORY_ENABLED,
                DEFAULT_ROAMING_ENABLED, DEFAULT_ONLINE_SYNC_ENABLED, DEFAULT_OFFLINE_ENABLED, DEFAULT_UNREAD_ENABLED);
    }

    /**
     * All seven parameters are booleans in fixed positions, so swapping two in a call still
     * compiles. Keep their order identical to the field order and to the call in build().
     */
    private V2NIMMessageConfig(boolean readReceiptEnabled, boolean lastMessageUpdateEnabled, boolean historyEnabled,
                               boolean roamingEnabled, boolean onlineSyncEnabled, boolean offlineEnabled, boolean unreadEnabled) {
        this.readReceiptEnabled = readReceiptEnabled;
        this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
        this.historyEnabled = historyEnabled;
        this.roamingEnabled = roamingEnabled;
        this.onlineSyncEnabled = onlineSyncEnabled;
        this.offlineEnabled = offlineEnabled;
        this.unreadEnabled = unreadEnabled;
    }

    /**
     * 消息是否需要已读服务
     *
     * @return 是否需要已读服务
     */
    public boolean isReadReceiptEnabled() {
        // False unless the builder's withReadReceiptEnabled(true) was used.
        return readReceiptEnabled;
    }

    /**
     * 消息是否需要更新会话
     *
     * @return 是否需要更新会话
     */
    public boolean isLastMessageUpdateEnabled() {
        return lastMessageUpdateEnabled;
    }

    /**
     * 消息是否需要计入历史记录
     *
     * @return 是否需要计入历史记录
     */
    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    /**
     * 消息是否需要漫游
     *
     * @return 是否需要漫游
     */
    public boolean isRoamingEnabled() {
        return roamingEnabled;
    }

    /**
     * 消息是否需要同步到其它登录点
     *
     * @return 是否需要同步到其它登录点
     */
    public boolean isOnlineSyncEnabled() {
        return onlineSyncEnabled;
    }

    /**
     * 消息是否需要推送时 PushConfig 配置生效
     *
     * @return true:推送时 PushConfig 配置生效 false:PushConfig 配置不生效
     */
    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    /**
     * 消息是否需要计入消息未读数
     *
     * @return true 需要 false不需要
     */
    public boolean isUnreadEnabled() {
        return unreadEnabled;
    }

    @Override
    public String toString() {
        // The lastMessageUpdateEnabled field is printed under the label conversationUpdateEnabled,
        // so search logs for that label.
        return "V2NIMMessageConfig{" +
                "readReceiptEnabled=" + readReceiptEnabled +
                ", conversationUpdateEnabled=" + lastMessageUpdateEnabled +
                ", historyEnabled=" + historyEnabled +
                ", roamingEnabled=" + roamingEnabled +
                ", onlineSyncEnabled=" + onlineSyncEnabled +
                ", offlineEnabled=" + offlineEnabled +
                ", unreadEnabled=" + unreadEnabled +
                '}';
    }

    /**
     * 消息是否需要已读服务,默认不需要
     */
    public static final boolean DEFAULT_READ_RECEIPT_ENABLED = false;

    /**
     * 消息是否需要更新会话,默认需要
     */
    public static final boolean DEFAULT_LAST_MESSAGE_UPDATE_ENABLED = true;

    /**
     * 消息是否需要计入历史记录,默认需要
     */
    public static final boolean DEFAULT_HISTORY_ENABLED = true;

    /**
     * 消息是否需要漫游,默认需要
     */
    public static final boolean DEFAULT_ROAMING_ENABLED = true;

    /**
     * 消息是否需要同步到其它登录点,默认需要
     */
    public static final boolean DEFAULT_ONLINE_SYNC_ENABLED = true;

    /**
     * 消息是否需要推送时 V2NIMMessagePushConfig 配置生效,默认需要
     */
    public static final boolean DEFAULT_OFFLINE_ENABLED = true;

    /**
     * 消息是否需要计入消息未读数,默认需要
     */
    public static final boolean DEFAULT_UNREAD_ENABLED = true;

    /**
     * Builder holding one mutable copy of each switch. A new builder equals the defaults, so
     * build() with no with-calls yields the same values as the no-argument constructor.
     */
    public static final class V2NIMMessageConfigBuilder {
        /**
         * Initialized from the public constants, so changing a constant changes what both the
         * builder and the no-argument constructor produce.
         */
        private boolean readReceiptEnabled = DEFAULT_READ_RECEIPT_ENABLED;
        private boolean lastMessageUpdateEnabled = DEFAULT_LAST_MESSAGE_UPDATE_ENABLED;
        private boolean historyEnabled = DEFAULT_HISTORY_ENABLED;
        private boolean roamingEnabled = DEFAULT_ROAMING_ENABLED;
        private boolean onlineSyncEnabled = DEFAULT_ONLINE_SYNC_ENABLED;
        private boolean offlineEnabled = DEFAULT_OFFLINE_ENABLED;
        private boolean unreadEnabled = DEFAULT_UNREAD_ENABLED;

        /**
         * Private, so instances come only from builder().
         */
        private V2NIMMessageConfigBuilder() {
        }

        public static V2NIMMessageConfigBuilder builder() {
            // Each call returns a separate builder, so two builders never share settings.
            return new V2NIMMessageConfigBuilder();
        }

        /**
         * 消息是否需要已读服务
         */
        public V2NIMMessageConfigBuilder withReadReceiptEnabled(boolean readReceiptEnabled) {
            this.readReceiptEnabled = readReceiptEnabled;
            // Returns this so calls chain, e.g.
            // builder().withReadReceiptEnabled(true).withUnreadEnabled(false).build() gives read
            // receipts on, unread counting off and the other five switches at their defaults.
            return this;
        }

        /**
         * 消息是否需要更新会话
         */
        public V2NIMMessageConfigBuilder withLastMessageUpdateEnabled(boolean lastMessageUpdateEnabled) {
            this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
            return this;
        }

        /**
         * 消息是否需要计入历史记录
         */
        public V2NIMMessageConfigBuilder withHistoryEnabled(boolean historyEnabled) {
            this.historyEnabled = historyEnabled;
            return this;
        }

        /**
         * 消息是否需要漫游
         */
        public V2NIMMessageConfigBuilder withRoamingEnabled(boolean roamingEnabled) {
            this.roamingEnabled = roamingEnabled;
            return this;
        }

        /**
         * 消息是否需要同步到其它登录点
         */
        public V2NIMMessageConfigBuilder withOnlineSyncEnabled(boolean onlineSyncEnabled) {
            this.onlineSyncEnabled = onlineSyncEnabled;
            return this;
        }

        /**
         * 消息是否需要推送时 MessagePushConfig 配置生效
         */
        public V2NIMMessageConfigBuilder withOfflineEnabled(boolean offlineEnabled) {
            this.offlineEnabled = offlineEnabled;
            // Sets what isOfflineEnabled reports. Nothing here cross-checks it against the other
            // six switches.
            return this;
        }

        /**
         * 消息是否需要计入消息未读数
         */
        public V2NIMMessageConfigBuilder withUnreadEnabled(boolean unreadEnabled) {
            this.unreadEnabled = unreadEnabled;
            return this;
        }

        /**
         * Each call makes a new immutable config from the builder's current values, so the builder
         * can be changed and reused without touching configs already built.
         */
        public V2NIMMessageConfig build() {
            return new V2NIMMessageConfig(readReceiptEnabled, lastMessageUpdateEnabled, historyEnabled,
                    roamingEnabled, onlineSyncEnabled, offlineEnabled, unreadEnabled);
        }
    }

}
