package com.netease.nimlib.sdk.avchat;

/**
 * The room server's answer to a request made for a room (setAsMainArea): a status code and its
 * message.
 */
public interface AVChatRoomServerCallback {

    void onResult(int code, String msg);
}
