package com.netease.nimlib.sdk.auth;

/**
 * The app's source of extra chat room login data, set in SDKOptions.chatroomLoginExtProvider.
 */
public interface ChatRoomLoginExtProvider {
}
