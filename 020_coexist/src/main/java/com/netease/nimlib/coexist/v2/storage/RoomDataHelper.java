package com.netease.nimlib.coexist.v2.storage;

import com.netease.nimlib.coexist.biz.room.RoomConnection;
import com.netease.nimlib.log.NimLog;

/**
 * The data one chat-room client keeps for its room connection, let go when the client logs out.
 */
public class RoomDataHelper {

    private final int roomClientId;

    private RoomConnection connection;

    public RoomDataHelper(int roomClientId, RoomConnection connection) {
        this.roomClientId = roomClientId;
        this.connection = connection;
    }

    public void release() {
        NimLog.d("RoomDataHelper", "release " + roomClientId + " " + connection);
        connection = null;
    }
}
