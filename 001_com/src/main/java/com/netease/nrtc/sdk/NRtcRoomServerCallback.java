/*
 * Callback receiving a room server result as a code and a JSON string.
 */
package com.netease.nrtc.sdk;

/**
 * 房间服务回调
 */
public interface NRtcRoomServerCallback {
    void onResult(int code, String json);
}
