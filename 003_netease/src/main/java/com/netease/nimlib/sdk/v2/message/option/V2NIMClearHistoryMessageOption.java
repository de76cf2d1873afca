/*
 * Carries the settings for clearing a conversation's message history: the conversation id, whether
 * server-side history is deleted too, whether the clear is synced to the same account's other
 * online devices, a server-side note and a clear mode. Callers obtain instances only through the
 * nested builder, which fixes the conversation id when it is created and lets the other settings
 * be changed in any order before build. All fields are final, so a built option cannot change
 * afterwards.
 */
package com.netease.nimlib.sdk.v2.message.option;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMClearHistoryMode;

import java.io.Serializable;

/**
 * 删除会话历史消息参数
 */
public class V2NIMClearHistoryMessageOption implements Serializable {
    @NonNull
    private final String conversationId;
    private final boolean deleteRoam;
    private final boolean onlineSync;
    private final String serverExtension;

    private static final boolean DEFAULT_DELETE_ROAM = true;
    private static final boolean DEFAULT_ONLINE_SYNC = false;

    private final V2NIMClearHistoryMode clearMode;

    /**
     * Fills an empty conversation id and the same defaults the builder starts with: delete server
     * history, no online sync, no note and mode ALL.
     */
    private V2NIMClearHistoryMessageOption() {
        this("", DEFAULT_DELETE_ROAM, DEFAULT_ONLINE_SYNC, null, V2NIMClearHistoryMode.V2NIM_CLEAR_HISTORY_MODE_ALL);
    }

    private V2NIMClearHistoryMessageOption(
            @NonNull String conversationId,
            boolean deleteRoam,
            boolean onlineSync,
            String serverExtension,
            V2NIMClearHistoryMode clearMode
    ) {
        this.conversationId = conversationId;
        this.deleteRoam = deleteRoam;
        this.onlineSync = onlineSync;
        this.serverExtension = serverExtension;
        this.clearMode = clearMode;
    }

    /**
     * 消息会话ID
     *
     * @return 消息会话ID
     */
    @NonNull
    public String getConversationId() {
        return conversationId;
    }

    /**
     * 是否删除服务器端历史消息
     *
     * @return 是否删除服务器端历史消息
     */
    public boolean isDeleteRoam() {
        return deleteRoam;
    }

    /**
     * 是否同步到其他在线的同一账号的多端
     *
     * @return 是否同步到其他在线的同一账号的多端
     */
    public boolean isOnlineSync() {
        return onlineSync;
    }

    /**
     * 服务器端对本次清空会话历史消息的附言
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 清除历史消息的类型
     *
     * @return 清除历史消息的类型
     */
    public V2NIMClearHistoryMode getClearMode() {
        return clearMode;
    }

    public static final class V2NIMClearHistoryMessageOptionBuilder {
        private final String conversationId;
        /**
         * These literal defaults equal DEFAULT_DELETE_ROAM and DEFAULT_ONLINE_SYNC; changing one
         * side without the other makes the builder and the no-argument constructor disagree.
         */
        private boolean deleteRoam = true;
        private boolean onlineSync = false;
        /**
         * Null unless withExtension is called; build hands it to the constructor, where it becomes
         * serverExtension.
         */
        private String extension;
        private V2NIMClearHistoryMode clearMode = V2NIMClearHistoryMode.V2NIM_CLEAR_HISTORY_MODE_ALL;

        private V2NIMClearHistoryMessageOptionBuilder(String conversationId) {
            this.conversationId = conversationId;
        }

        /**
         * The id is stored as given and has no setter, so every option built from this builder
         * targets the same conversation.
         */
        public static V2NIMClearHistoryMessageOptionBuilder builder(@NonNull String conversationId) {
            return new V2NIMClearHistoryMessageOptionBuilder(conversationId);
        }

        /**
         * 是否删除服务器端历史消息
         *
         * @param deleteRoam 是否删除服务器端历史消息
         * @return 消息删除参数Builder
         */
        public V2NIMClearHistoryMessageOptionBuilder withDeleteRoam(boolean deleteRoam) {
            this.deleteRoam = deleteRoam;
            return this;
        }

        /**
         * 是否同步到其他在线的同一账号的多端
         *
         * @param onlineSync 是否同步到其他在线的同一账号的多端
         * @return 消息删除参数Builder
         */
        public V2NIMClearHistoryMessageOptionBuilder withOnlineSync(boolean onlineSync) {
            this.onlineSync = onlineSync;
            return this;
        }

        /**
         * 服务器端对本次清空会话历史消息的附言
         *
         * @param extension 服务器端对本次清空会话历史消息的附言
         * @return 消息删除参数Builder
         */
        public V2NIMClearHistoryMessageOptionBuilder withExtension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * 清除历史消息的类型
         *
         * @param clearMode 清除历史消息的类型
         * @return 消息删除参数Builder
         */
        public V2NIMClearHistoryMessageOptionBuilder withClearMode(V2NIMClearHistoryMode clearMode) {
            this.clearMode = clearMode;
            return this;
        }

        /**
         * 构建消息删除参数的方法。将开发者通过Builder方法
         * 设置的参数赋值至新创建的 {@link V2NIMClearHistoryMessageOption} 对象中
         *
         * @return 消息删除参数实例
         */
        public V2NIMClearHistoryMessageOption build() {
            // Each call creates a new option from the builder's current values, so one builder can
            // produce several options, each reflecting the setter calls made before its build.
            return new V2NIMClearHistoryMessageOption(conversationId, deleteRoam, onlineSync, extension, clearMode);
        }
    }
}
