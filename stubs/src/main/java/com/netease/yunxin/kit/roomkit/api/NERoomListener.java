/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api;

import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice;
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo;

import java.util.List;
import java.util.Map;

/**
 * What happens in a room: its properties, its members and their roles, names and media, its end,
 * and its audio devices and volumes.
 */
public interface NERoomListener {

    void onRoomPropertiesChanged(Map<String, String> properties);

    void onRoomPropertiesDeleted(Map<String, String> properties);

    void onMemberRoleChanged(NERoomMember member, NERoomRole oldRole, NERoomRole newRole);

    void onMemberNameChanged(NERoomMember member, String name);

    void onMemberPropertiesChanged(NERoomMember member, Map<String, String> properties);

    void onMemberPropertiesDeleted(NERoomMember member, Map<String, String> properties);

    void onMemberJoinRoom(List<? extends NERoomMember> members);

    void onMemberLeaveRoom(List<? extends NERoomMember> members);

    void onRoomEnded(NERoomEndReason reason);

    void onRoomLiveStateChanged(NERoomLiveState state);

    void onRoomLockStateChanged(boolean isLocked);

    void onMemberJoinRtcChannel(List<? extends NERoomMember> members);

    void onMemberLeaveRtcChannel(List<? extends NERoomMember> members);

    void onMemberAudioMuteChanged(NERoomMember member, boolean mute, NERoomMember operateBy);

    void onMemberVideoMuteChanged(NERoomMember member, boolean mute, NERoomMember operateBy);

    void onMemberScreenShareStateChanged(NERoomMember member, boolean isSharing, NERoomMember operateBy);

    void onRtcAudioOutputDeviceChanged(NEAudioOutputDevice device);

    void onRtcAudioVolumeIndication(List<NEMemberVolumeInfo> volumes, int totalVolume);

    void onRtcChannelError(int code);

    void onWhiteboardError(int code, String message);

    void onMemberJoinChatroom(List<? extends NERoomMember> members);

    void onMemberLeaveChatroom(List<? extends NERoomMember> members);

    void onReceiveChatroomMessages(List<? extends NERoomChatMessage> messages);

    void onMemberWhiteboardStateChanged(NERoomMember member, boolean isSharing, NERoomMember operateBy);

    void onRtcVirtualBackgroundSourceEnabled(boolean enabled, int reason);
}
