/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api;

import android.content.Intent;
import android.media.projection.MediaProjection;

import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType;
import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView;

import kotlin.Unit;

/**
 * A room's audio and video. With no engine behind it, each call takes effect on the members' state
 * and succeeds (0); nothing is captured, sent or drawn.
 */
public class NERoomRtcController {

    private final NERoomContext room;
    private boolean speakerphoneOn = true;
    private String screenSharingUserUuid;

    NERoomRtcController(NERoomContext room) {
        this.room = room;
    }

    public void joinRtcChannel(NECallback<Unit> callback) {
        room.getLocalMember().inRtcChannel = true;
        NERoomContext.done(callback);
    }

    public void leaveRtcChannel(NECallback<Unit> callback) {
        room.getLocalMember().inRtcChannel = false;
        NERoomContext.done(callback);
    }

    public void muteMyAudio(NECallback<Unit> callback) {
        room.getLocalMember().audioOn = false;
        NERoomContext.done(callback);
    }

    public void unmuteMyAudio(NECallback<Unit> callback) {
        room.getLocalMember().audioOn = true;
        NERoomContext.done(callback);
    }

    public void muteMyVideo(NECallback<Unit> callback) {
        room.getLocalMember().videoOn = false;
        NERoomContext.done(callback);
    }

    public void unmuteMyVideo(NECallback<Unit> callback) {
        room.getLocalMember().videoOn = true;
        NERoomContext.done(callback);
    }

    public void muteMemberAudio(String uuid, NECallback<Unit> callback) {
        setMember(uuid, callback, member -> member.audioOn = false);
    }

    public void unmuteMemberAudio(String uuid, NECallback<Unit> callback) {
        setMember(uuid, callback, member -> member.audioOn = true);
    }

    public void muteMemberVideo(String uuid, NECallback<Unit> callback) {
        setMember(uuid, callback, member -> member.videoOn = false);
    }

    public void unmuteMemberVideo(String uuid, NECallback<Unit> callback) {
        setMember(uuid, callback, member -> member.videoOn = true);
    }

    /**
     * Both the permission Intent and projectionCallback are ignored, so no MediaProjection is
     * started, unlike the room kit, which captures the screen through them.
     */
    public void startScreenShare(Intent data, MediaProjection.Callback projectionCallback, NECallback<Unit> callback) {
        room.getLocalMember().sharingScreen = true;
        screenSharingUserUuid = room.getLocalMember().getUuid();
        NERoomContext.done(callback);
    }

    public void stopScreenShare(NECallback<Unit> callback) {
        room.getLocalMember().sharingScreen = false;
        screenSharingUserUuid = null;
        NERoomContext.done(callback);
    }

    public void stopMemberScreenShare(String uuid, NECallback<Unit> callback) {
        setMember(uuid, callback, member -> {
            member.sharingScreen = false;
            screenSharingUserUuid = null;
        });
    }

    public String getScreenSharingUserUuid() {
        return screenSharingUserUuid;
    }

    /**
     * The view is ignored and 0 is returned, whereas the room kit renders the local camera into
     * it.
     */
    public int setupLocalVideoCanvas(NERoomVideoView view) {
        return 0;
    }

    public int setupRemoteVideoCanvas(NERoomVideoView view, String uuid) {
        return room.getMember(uuid) == null ? -1 : 0;
    }

    public int setupRemoteVideoSubStreamCanvas(NERoomVideoView view, String uuid) {
        return room.getMember(uuid) == null ? -1 : 0;
    }

    public int subscribeRemoteVideoStream(String uuid, NEVideoStreamType type) {
        return room.getMember(uuid) == null ? -1 : 0;
    }

    public int unsubscribeRemoteVideoStream(String uuid, NEVideoStreamType type) {
        return room.getMember(uuid) == null ? -1 : 0;
    }

    public int subscribeRemoteVideoSubStream(String uuid) {
        return room.getMember(uuid) == null ? -1 : 0;
    }

    public int unsubscribeRemoteVideoSubStream(String uuid) {
        return room.getMember(uuid) == null ? -1 : 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setSpeakerphoneOn(boolean on) {
        speakerphoneOn = on;
        return 0;
    }

    public boolean isSpeakerphoneOn() {
        return speakerphoneOn;
    }

    /**
     * Both arguments are ignored, so onRtcAudioVolumeIndication is never raised, unlike the room
     * kit, which reports volumes at the given interval.
     */
    public int enableAudioVolumeIndication(boolean enable, int interval) {
        return 0;
    }

    public int adjustUserPlaybackSignalVolume(String uuid, int volume) {
        return room.getMember(uuid) == null ? -1 : 0;
    }

    private interface MemberChange {
        void apply(NERoomMember member);
    }

    private void setMember(String uuid, NECallback<Unit> callback, MemberChange change) {
        NERoomMember member = room.getMember(uuid);
        if (member == null) {
            if (callback != null) {
                callback.onResult(1004, "no such member", null);
            }
            return;
        }
        change.apply(member);
        NERoomContext.done(callback);
    }
}
