package com.netease.nrtc.engine.impl;

import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.yunxin.base.http.HttpStack;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.nrtc.utility.HandlerHub;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the room server to show one user in the live stream's main area: a JSON POST with the
 * channel, the room server token, the user asking and the user to show; the server's status code
 * and answer go to the handler.
 */
final class MainAreaHelper {
    private static volatile String roomServer;

    private MainAreaHelper() {
    }

    static void setRoomServer(String url) {
        roomServer = url;
    }

    static void applyMainArea(final long uid, final long channel, final String token, final long selfUid,
                              final IRtcRoomServerHandler handler) throws Exception {
        final String url = roomServer;
        if (url == null) {
            throw new IllegalStateException("no room server");
        }
        final byte[] body = new JSONObject()
                .put("cid", channel)
                .put("token", token)
                .put("uid", selfUid)
                .put("main_uid", uid)
                .toString().getBytes("UTF-8");
        ThreadUtils.runOnThread(HandlerHub.getInstance().getWorkHandler(), new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json;charset=utf-8");
                HttpStack.HttpStackResponse response = HttpStack.doPost(url, headers, body, 10 * 1000);
                if (handler != null) {
                    if (response == null) {
                        handler.onResult(400, "no response");
                    } else {
                        handler.onResult(response.code, response.result);
                    }
                }
            }
        });
    }
}
