/*
 * An immutable set of seven on/off switches for how a message is handled: read receipts, updating
 * the conversation's last message, history, roaming, multi-device sync, offline storage and unread
 * counting. The nested builder starts each switch at its public DEFAULT_ constant and lets callers
 * override any of them through chained with calls. build() then passes all seven, in a fixed
 * order, to the private constructor. Only read receipts default to off; the other six default to
 * on.
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 消息配置
 */
public class V2NIMMessageConfig implements Serializable {

    /**
     * 已读回执配置，默认false.不需要已读回执
     */
    public static final boolean DEFAULT_READ_RECEIPT_ENABLED = false;

    /**
     * 会话更新配置，默认true
     */
    public static final boolean DEFAULT_LAST_MESSAGE_UPDATE_ENABLED = true;

    /**
     * 历史消息配置，默认true
     */
    public static final boolean DEFAULT_HISTORY_ENABLED = true;

    /**
     * 漫游消息配置，默认true
     */
    public static final boolean DEFAULT_ROAMING_ENABLED = true;

    /**
     * 消息多端同步配置，默认true
     */
    public static final boolean DEFAULT_ONLINE_SYNC_ENABLED = true;

    /**
     * 离线消息配置，默认true
     */
    public static final boolean DEFAULT_OFFLINE_ENABLED = true;

    /**
     * 消息计入未读数配置，默认true.消息计入未读数
     */
    public static final boolean DEFAULT_UNREAD_ENABLED = true;

    /**
     * All seven fields are final and set once in the constructor, so a built config cannot be
     * changed; to alter one switch, build a new config.
     */
    private final boolean readReceiptEnabled;
    private final boolean lastMessageUpdateEnabled;
    private final boolean historyEnabled;
    private final boolean roamingEnabled;
    private final boolean onlineSyncEnabled;
    private final boolean offlineEnabled;
    private final boolean unreadEnabled;

    /**
     * Fills every switch from its DEFAULT_ constant, giving the same values as an untouched
     * builder.
     */
    private V2NIMMessageConfig() {
        this(DEFAULT_READ_RECEIPT_ENABLED,
                DEFAULT_LAST_MESSAGE_UPDATE_ENABLED,
                DEFAULT_HISTORY_ENABLED,
                DEFAULT_ROAMING_ENABLED,
                DEFAULT_ONLINE_SYNC_ENABLED,
                DEFAULT_OFFLINE_ENABLED,
                DEFAULT_UNREAD_ENABLED);
    }

    /**
     * Seven booleans of one type are taken by position, and swapping two arguments still compiles,
     * so the order here, in the no-argument constructor and in build() must match field by field.
     */
    private V2NIMMessageConfig(boolean readReceiptEnabled,
                               boolean lastMessageUpdateEnabled,
                               boolean historyEnabled,
                               boolean roamingEnabled,
                               boolean onlineSyncEnabled,
                               boolean offlineEnabled,
                               boolean unreadEnabled) {
        this.readReceiptEnabled = readReceiptEnabled;
        this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
        this.historyEnabled = historyEnabled;
        this.roamingEnabled = roamingEnabled;
        this.onlineSyncEnabled = onlineSyncEnabled;
        this.offlineEnabled = offlineEnabled;
        this.unreadEnabled = unreadEnabled;
    }

    public boolean isReadReceiptEnabled() {
        return readReceiptEnabled;
    }

    public boolean isLastMessageUpdateEnabled() {
        return lastMessageUpdateEnabled;
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    public boolean isRoamingEnabled() {
        return roamingEnabled;
    }

    public boolean isOnlineSyncEnabled() {
        return onlineSyncEnabled;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public boolean isUnreadEnabled() {
        return unreadEnabled;
    }

    /**
     * The lastMessageUpdateEnabled value is logged under the label conversationUpdateEnabled, so
     * search logs for that name rather than the field name.
     */
    @Override
    public String toString() {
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
     * Each builder field starts from the matching DEFAULT_ constant, so only the switches a caller
     * changes differ from the defaults.
     */
    public final static class V2NIMMessageConfigBuilder {
        private boolean readReceiptEnabled = DEFAULT_READ_RECEIPT_ENABLED;
        private boolean lastMessageUpdateEnabled = DEFAULT_LAST_MESSAGE_UPDATE_ENABLED;
        private boolean historyEnabled = DEFAULT_HISTORY_ENABLED;
        private boolean roamingEnabled = DEFAULT_ROAMING_ENABLED;
        private boolean onlineSyncEnabled = DEFAULT_ONLINE_SYNC_ENABLED;
        private boolean offlineEnabled = DEFAULT_OFFLINE_ENABLED;
        private boolean unreadEnabled = DEFAULT_UNREAD_ENABLED;

        private V2NIMMessageConfigBuilder() {
        }

        /**
         * The only public way to get a builder, since its constructor is private.
         */
        public static V2NIMMessageConfigBuilder builder() {
            return new V2NIMMessageConfigBuilder();
        }

        /**
         * Each with method replaces one pending value and returns this builder for chaining; the
         * last call for a given switch wins.
         */
        public V2NIMMessageConfigBuilder withReadReceiptEnabled(boolean readReceiptEnabled) {
            this.readReceiptEnabled = readReceiptEnabled;
            return this;
        }

        public V2NIMMessageConfigBuilder withLastMessageUpdateEnabled(boolean lastMessageUpdateEnabled) {
            this.lastMessageUpdateEnabled = lastMessageUpdateEnabled;
            return this;
        }

        public V2NIMMessageConfigBuilder withHistoryEnabled(boolean historyEnabled) {
            this.historyEnabled = historyEnabled;
            return this;
        }

        public V2NIMMessageConfigBuilder withRoamingEnabled(boolean roamingEnabled) {
            this.roamingEnabled = roamingEnabled;
            return this;
        }

        public V2NIMMessageConfigBuilder withOnlineSyncEnabled(boolean onlineSyncEnabled) {
            this.onlineSyncEnabled = onlineSyncEnabled;
            return this;
        }

        public V2NIMMessageConfigBuilder withOfflineEnabled(boolean offlineEnabled) {
            this.offlineEnabled = offlineEnabled;
            return this;
        }

        public V2NIMMessageConfigBuilder withUnreadEnabled(boolean unreadEnabled) {
            this.unreadEnabled = unreadEnabled;
            return this;
        }

        /**
         * Creates a fresh config from the current values on each call, so a builder can be reused.
         * Example: builder().withReadReceiptEnabled(true).withUnreadEnabled(false).build() gives
         * readReceipt=true, unread=false and the other five switches true.
         */
        public V2NIMMessageConfig build() {
            return new V2NIMMessageConfig(readReceiptEnabled,
                    lastMessageUpdateEnabled,
                    historyEnabled,
                    roamingEnabled,
                    onlineSyncEnabled,
                    offlineEnabled,
                    unreadEnabled);
        }
    }

}
