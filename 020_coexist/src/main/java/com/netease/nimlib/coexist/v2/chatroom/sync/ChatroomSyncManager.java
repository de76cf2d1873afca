package com.netease.nimlib.coexist.v2.chatroom.sync;

import android.util.SparseArray;

import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The data a chat room's login reply brought along, kept per client until it leaves the room.
 */
public final class ChatroomSyncManager {

    private static final ChatroomSyncManager INSTANCE = new ChatroomSyncManager();

    private final SparseArray<SparseValueMap> loginData = new SparseArray<>();

    public static ChatroomSyncManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onLoginData(V2ChatroomCore core, SparseValueMap data) {
        loginData.put(core.getRoomClientId(), data);
    }

    public synchronized void clear(int roomClientId) {
        loginData.remove(roomClientId);
    }
}
