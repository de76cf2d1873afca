/*
 * Builds UploadContext instances, taking the app key and account from the room, the chatroom
 * plugin or the global NimConfig. create is keyed by room id. createForChatroom is keyed by a
 * numeric client id and always leaves roomId null.
 */
package com.netease.nimlib.net.nos.lbs;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.nimlib.AppKeyHelper;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.plugin.interact.IV2ChatRoomInteract;
import com.netease.nimlib.plugin.interact.InteractManager;

/**
 * 上传上下文创建器。
 */
public final class UploadContextFactory {

    public static UploadContext create(@Nullable String roomId, @Nullable String bucket) {
        // A non-empty roomId marks the context as a chatroom, and the client id is always 0 on
        // this path.
        boolean isChatroom = !TextUtils.isEmpty(roomId);
        return new UploadContext(resolveAppKey(roomId), bucket,
                resolveAccount(roomId), isChatroom, roomId, 0);
    }

    /**
     * 按聊天室客户端 ID 创建上传上下文。
     */
    public static UploadContext createForChatroom(@Nullable String appKey, int chatroomClientId, @Nullable String bucket) {
        // Only a positive client id marks the context as a chatroom.
        return new UploadContext(resolveChatroomAppKey(appKey, chatroomClientId), bucket,
                resolveChatroomAccount(chatroomClientId), chatroomClientId > 0, null, chatroomClientId);
    }

    /**
     * When roomId is set and that room has its own app key, the room key wins; otherwise the
     * global app key is used.
     */
    public static String resolveAppKey(@Nullable String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            String appKey = AppKeyHelper.getRoomAppKey(roomId);
            if (!TextUtils.isEmpty(appKey)) {
                return appKey;
            }
        }
        return NimConfig.getAppKey();
    }

    /**
     * With a roomId, the room account is returned as is, even if empty; NosLbsClient falls back to
     * the global account later in that case.
     */
    public static String resolveAccount(@Nullable String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            return AppKeyHelper.getRoomAccount();
        }
        return NimConfig.getAccount();
    }

    /**
     * Lookup order is the plugin for a positive client id, then the passed appKey, then NimConfig.
     * An empty result at any step moves on to the next.
     */
    public static String resolveChatroomAppKey(@Nullable String appKey, int chatroomClientId) {
        if (chatroomClientId > 0) {
            // 优先尝试从插件中获取appKey
            IV2ChatRoomInteract v2ChatRoomInteract = (IV2ChatRoomInteract) InteractManager.getInstance()
                    .getInteract(IV2ChatRoomInteract.class);
            if (v2ChatRoomInteract != null) {
                String roomAppKey = v2ChatRoomInteract.getAppKeyByRoomClientId(chatroomClientId);
                if (!TextUtils.isEmpty(roomAppKey)) {
                    return roomAppKey;
                }
            }
        }
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        }
        return NimConfig.getAppKey();
    }

    /**
     * Follows the same order as resolveChatroomAppKey, minus a caller-supplied value: the plugin
     * first, then NimConfig.
     */
    public static String resolveChatroomAccount(int chatroomClientId) {
        if (chatroomClientId > 0) {
            // 优先尝试从插件中获取account
            IV2ChatRoomInteract v2ChatRoomInteract = (IV2ChatRoomInteract) InteractManager.getInstance()
                    .getInteract(IV2ChatRoomInteract.class);
            if (v2ChatRoomInteract != null) {
                String account = v2ChatRoomInteract.getAccountByRoomClientId(chatroomClientId);
                if (!TextUtils.isEmpty(account)) {
                    return account;
                }
            }
        }
        return NimConfig.getAccount();
    }
}
