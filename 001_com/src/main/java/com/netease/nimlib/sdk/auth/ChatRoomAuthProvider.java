package com.netease.nimlib.sdk.auth;

/**
 * The app's source of chat room login tokens, set in SDKOptions.chatroomAuthProvider.
 */
public interface ChatRoomAuthProvider {
}
