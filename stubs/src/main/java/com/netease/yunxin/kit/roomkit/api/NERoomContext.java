/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

/**
 * A joined room: its id, the local and remote members, its properties, its media controller and
 * its listeners. Leaving ends it for the local member (LEAVE_BY_SELF).
 */
public class NERoomContext {

    private final NERoomService service;
    private final String roomUuid;
    private final NERoomMember localMember;
    private final List<NERoomMember> remoteMembers = new CopyOnWriteArrayList<>();
    private final Map<String, String> properties = new ConcurrentHashMap<>();
    private final List<NERoomListener> listeners = new CopyOnWriteArrayList<>();
    private final NERoomRtcController rtcController;

    NERoomContext(NERoomService service, String roomUuid, NERoomMember localMember) {
        this.service = service;
        this.roomUuid = roomUuid;
        this.localMember = localMember;
        this.rtcController = new NERoomRtcController(this);
    }

    public String getRoomUuid() {
        return roomUuid;
    }

    public NERoomMember getLocalMember() {
        return localMember;
    }

    public List<NERoomMember> getRemoteMembers() {
        return new ArrayList<>(remoteMembers);
    }

    /** The member with this id, local or remote; null when none. */
    public NERoomMember getMember(String uuid) {
        if (localMember.getUuid() != null && localMember.getUuid().equals(uuid)) {
            return localMember;
        }
        for (NERoomMember member : remoteMembers) {
            if (member.getUuid().equals(uuid)) {
                return member;
            }
        }
        return null;
    }

    public Map<String, String> getRoomProperties() {
        return properties;
    }

    public NERoomRtcController getRtcController() {
        return rtcController;
    }

    public void addRoomListener(NERoomListener listener) {
        listeners.add(listener);
    }

    public void removeRoomListener(NERoomListener listener) {
        listeners.remove(listener);
    }

    List<NERoomListener> getListeners() {
        return listeners;
    }

    /**
     * Here associatedUuid is ignored and the local listeners hear the change at once with no
     * server round trip, whereas the room kit sends the update to its server before members are
     * told.
     */
    public void updateRoomProperty(String key, String value, String associatedUuid, NECallback<Unit> callback) {
        properties.put(key, value);
        Map<String, String> changed = new ConcurrentHashMap<>();
        changed.put(key, value);
        for (NERoomListener listener : listeners) {
            listener.onRoomPropertiesChanged(changed);
        }
        done(callback);
    }

    public void kickMemberOut(String uuid, NECallback<Unit> callback) {
        NERoomMember member = getMember(uuid);
        if (member == null || member == localMember) {
            if (callback != null) {
                callback.onResult(1004, "no such member", null);
            }
            return;
        }
        remoteMembers.remove(member);
        List<NERoomMember> left = new ArrayList<>();
        left.add(member);
        for (NERoomListener listener : listeners) {
            listener.onMemberLeaveRoom(left);
        }
        done(callback);
    }

    public void leaveRoom(NECallback<Unit> callback) {
        service.remove(this);
        localMember.inRtcChannel = false;
        for (NERoomListener listener : listeners) {
            listener.onRoomEnded(NERoomEndReason.LEAVE_BY_SELF);
        }
        done(callback);
    }

    /** Another account joins the room (what the room kit's server would report). */
    public void addRemoteMember(NERoomMember member) {
        remoteMembers.add(member);
        List<NERoomMember> joined = new ArrayList<>();
        joined.add(member);
        for (NERoomListener listener : listeners) {
            listener.onMemberJoinRoom(joined);
        }
    }

    /**
     * Callbacks run synchronously on the calling thread before the call returns, whereas the room
     * kit reports results asynchronously once its server answers.
     */
    static void done(NECallback<Unit> callback) {
        if (callback != null) {
            callback.onResult(0, "success", Unit.INSTANCE);
        }
    }
}
