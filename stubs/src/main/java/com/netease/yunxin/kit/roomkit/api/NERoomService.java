/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api;

import com.netease.yunxin.kit.roomkit.api.service.NEAuthService;
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomOptions;
import com.netease.yunxin.kit.roomkit.api.service.NEJoinRoomParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Joining rooms, and the rooms joined, by room id. Joining needs a login (code 1003 without one).
 */
public class NERoomService {

    private final NEAuthService authService;

    private final Map<String, NERoomContext> rooms = new ConcurrentHashMap<>();

    NERoomService(NEAuthService authService) {
        this.authService = authService;
    }

    public void joinRoom(NEJoinRoomParams params, NEJoinRoomOptions options, NECallback<NERoomContext> callback) {
        if (!authService.isLoggedIn()) {
            callback.onResult(1003, "not logged in", null);
            return;
        }
        NERoomContext room = rooms.get(params.getRoomUuid());
        if (room == null) {
            room = new NERoomContext(this, params.getRoomUuid(),
                    new NERoomMember(authService.getAccount(), params.getUserName(), params.getRole()));
            rooms.put(params.getRoomUuid(), room);
        }
        callback.onResult(0, "success", room);
    }

    public NERoomContext getRoomContext(String roomUuid) {
        return roomUuid == null ? null : rooms.get(roomUuid);
    }

    void remove(NERoomContext room) {
        rooms.remove(room.getRoomUuid(), room);
    }
}
