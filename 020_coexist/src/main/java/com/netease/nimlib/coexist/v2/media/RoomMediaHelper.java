package com.netease.nimlib.coexist.v2.media;

import android.content.Context;

import com.netease.nimlib.log.NimLog;

/**
 * The files a chat-room client sends: for which account and client it uploads.
 */
public class RoomMediaHelper {

    private final Context context;

    private String accountId;

    private int roomClientId;

    public RoomMediaHelper(Context context, String accountId, int roomClientId) {
        this.context = context;
        this.accountId = accountId;
        this.roomClientId = roomClientId;
    }

    public synchronized void update(String accountId, int roomClientId) {
        this.accountId = accountId;
        this.roomClientId = roomClientId;
    }

    public synchronized void release() {
        NimLog.d("RoomMediaHelper", "release " + accountId + " " + roomClientId);
    }
}
