package com.netease.nimlib.plugin.interact;

/**
 * What the core asks the V2 chat-room plugin, through InteractManager: the app key and the account
 * of a chat-room client instance.
 */
public interface IV2ChatRoomInteract {

    String getAppKeyByRoomClientId(int roomClientId);

    String getAccountByRoomClientId(int roomClientId);
}
