package com.netease.nimlib.plugin.interact;

import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.coexist.biz.task.SendTask;

/**
 * What the core asks the V2 chat-room plugin, through InteractManager: the app key and the account
 * of a chat-room client instance, and a request or send task to go out on its room link.
 */
public interface IV2ChatRoomInteract {

    void sendRequest(int chatRoomClientId, Request request);

    void addSendTask(int chatRoomClientId, SendTask sendTask);

    String getAppKeyByRoomClientId(int roomClientId);

    String getAccountByRoomClientId(int roomClientId);
}
