package com.netease.nimlib.v2.chatroom.plugin;

import com.netease.nimlib.biz.d.ChatRoomRequest;
import com.netease.nimlib.biz.g.ChatRoomSendTask;
import com.netease.nimlib.plugin.interact.IV2ChatRoomInteract;
import com.netease.nimlib.v2.chatroom.ChatRoomClient;
import com.netease.nimlib.v2.chatroom.ChatRoomClientManager;
import com.netease.nimlib.v2.chatroom.b.ChatRoomAccountInfo;

public class V2ChatRoomInteract implements IV2ChatRoomInteract {
    private static final String TAG = "V2ChatRoomInteract";

    /**
     * An unknown client id drops the request without any error. The caller gets no signal that
     * nothing was sent.
     */
    @Override
    public void sendRequest(int chatRoomClientId, ChatRoomRequest request) {
        ChatRoomClient client = ChatRoomClientManager.getInstance().getClient(chatRoomClientId);
        if (client != null) {
            client.sendRequest(request);
        }
    }

    /**
     * Same as sendRequest: with no client for this id, the task is dropped.
     */
    @Override
    public void addSendTask(int chatRoomClientId, ChatRoomSendTask sendTask) {
        ChatRoomClient client = ChatRoomClientManager.getInstance().getClient(chatRoomClientId);
        if (client != null) {
            client.addSendTask(sendTask);
        }
    }

    /**
     * Returns null both when no client has this id and when the client has no account info.
     */
    @Override
    public String getAppKeyByRoomClientId(int roomClientId) {
        ChatRoomClient roomClient = ChatRoomClientManager.getInstance().getClient(roomClientId);
        if (roomClient != null) {
            ChatRoomAccountInfo accountInfo = roomClient.getAccountInfo();
            if (accountInfo != null) {
                return accountInfo.getAppKey();
            }
        }

        return null;
    }

    /**
     * Null in the same two cases as getAppKeyByRoomClientId.
     */
    @Override
    public String getAccountByRoomClientId(int roomClientId) {
        ChatRoomClient roomClient = ChatRoomClientManager.getInstance().getClient(roomClientId);
        if (roomClient != null) {
            ChatRoomAccountInfo accountInfo = roomClient.getAccountInfo();
            if (accountInfo != null) {
                return accountInfo.getAccount();
            }
        }

        return null;
    }
}
