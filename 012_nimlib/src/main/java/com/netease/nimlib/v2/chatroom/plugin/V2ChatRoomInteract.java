/*
 * Forwards chatroom work and lookups to the V2ChatroomCore that AttachmentCache holds for a
 * chatroom client id. Each method first looks up that core by id. When no core is registered,
 * requests and send tasks are dropped without any error, and the app key and account getters
 * return null.
 */
package com.netease.nimlib.v2.chatroom.plugin;

import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.coexist.biz.task.SendTask;
import com.netease.nimlib.coexist.v2.chatroom.AttachmentCache;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.link.ChatroomLoginInfo;
import com.netease.nimlib.plugin.interact.IV2ChatRoomInteract;

public class V2ChatRoomInteract implements IV2ChatRoomInteract {
    private static final String TAG = "V2ChatRoomInteract";

    /**
     * Hands the request to that chatroom's core; an unknown id means the request is silently
     * ignored.
     */
    @Override
    public void sendRequest(int chatRoomClientId, Request request) {
        V2ChatroomCore client = AttachmentCache.getInstance().getAttachment(chatRoomClientId);
        if (client != null) {
            client.addRequest(request);
        }
    }

    /**
     * Same lookup as sendRequest, but queues a send task; with no core for the id the task is
     * dropped.
     */
    @Override
    public void addSendTask(int chatRoomClientId, SendTask sendTask) {
        V2ChatroomCore client = AttachmentCache.getInstance().getAttachment(chatRoomClientId);
        if (client != null) {
            client.addSendTask(sendTask);
        }
    }

    /**
     * Returns null when there is no core for the id or the core has no login info yet, so callers
     * must handle null.
     */
    @Override
    public String getAppKeyByRoomClientId(int roomClientId) {
        V2ChatroomCore roomClient = AttachmentCache.getInstance().getAttachment(roomClientId);
        if (roomClient != null) {
            ChatroomLoginInfo accountInfo = roomClient.getLoginInfo();
            if (accountInfo != null) {
                return accountInfo.getAppKey();
            }
        }

        return null;
    }

    /**
     * Follows the same lookup path as getAppKeyByRoomClientId but returns the account from the
     * login info, or null in the same cases.
     */
    @Override
    public String getAccountByRoomClientId(int roomClientId) {
        V2ChatroomCore roomClient = AttachmentCache.getInstance().getAttachment(roomClientId);
        if (roomClient != null) {
            ChatroomLoginInfo accountInfo = roomClient.getLoginInfo();
            if (accountInfo != null) {
                return accountInfo.getAccount();
            }
        }

        return null;
    }
}
