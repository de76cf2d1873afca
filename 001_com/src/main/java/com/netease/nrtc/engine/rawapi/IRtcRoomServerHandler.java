package com.netease.nrtc.engine.rawapi;

/**
 * Result of a room-server request the engine makes for the caller (setAsMainArea): a status code
 * and the server's answer or the reason it failed.
 */
public interface IRtcRoomServerHandler {

    void onResult(int code, String result);
}
