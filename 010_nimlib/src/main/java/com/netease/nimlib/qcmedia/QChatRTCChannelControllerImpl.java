/*
 * Adapts a NERoomContext to the QChatRTCChannelController interface for one server channel. Each
 * public method first checks that the room is still present, may check an Android permission or a
 * QChatRoleService permission, then forwards to the room or its RTC controller and reports the
 * result through a QCMCallback or a return value. A single NERoomListener, registered in the
 * constructor, turns room events into calls on every registered QChatRTCChannelListener.
 * Channel-wide muting is stored as the room properties TAG_AUDIO_OFF and TAG_VIDEO_OFF, which
 * isAllAudioMuted and isAllVideoMuted read and which the listener acts on by muting the local
 * member. When the room ends, the listener calls reset, and from then on every method takes its
 * no-room path.
 */
package com.netease.nimlib.qcmedia;

import android.Manifest;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.qchat.QChatRoleService;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.param.QChatCheckPermissionParam;
import com.netease.nimlib.sdk.qchat.result.QChatCheckPermissionResult;
import com.netease.nimlib.sdk.qcmedia.QCMCallback;
import com.netease.nimlib.sdk.qcmedia.QChatRTCChannelController;
import com.netease.nimlib.sdk.qcmedia.QChatRTCChannelListener;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaAudioOuputDevice;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaEndReason;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaVideoStreamType;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaMember;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaVideoView;
import com.netease.nimlib.sdk.qcmedia.model.QChatMemberVolumeInfo;
import com.netease.nimlib.util.PermissionUtil;
import com.netease.yunxin.kit.roomkit.api.NECallback;
import com.netease.yunxin.kit.roomkit.api.NERoomChatMessage;
import com.netease.yunxin.kit.roomkit.api.NERoomContext;
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason;
import com.netease.yunxin.kit.roomkit.api.NERoomListener;
import com.netease.yunxin.kit.roomkit.api.NERoomLiveState;
import com.netease.yunxin.kit.roomkit.api.NERoomMember;
import com.netease.yunxin.kit.roomkit.api.NERoomRole;
import com.netease.yunxin.kit.roomkit.api.model.NEAudioOutputDevice;
import com.netease.yunxin.kit.roomkit.api.model.NEMemberVolumeInfo;
import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.Unit;

/**
 * 频道RTC能力实现
 */
public class QChatRTCChannelControllerImpl implements QChatRTCChannelController {
    private final String LOG_TAG = "QChatRTCChannelController";
    /**
     * Room property keys and values that record channel-wide muting. The audio and video keys
     * differ, but the mute value is the same string for both, and so is the unmute value, so only
     * the key tells audio from video. A stored value counts as muted when it starts with the mute
     * value. muteAllAudio and muteAllVideo append an underscore and a millisecond timestamp, so
     * two mutes made in different milliseconds store different values.
     */
    private final String TAG_AUDIO_OFF = "audioOff";
    /**
     * Written by unMuteAllAudio. It does not start with TAG_AUDIO_MUTE, so once it is stored
     * isAllAudioMuted returns false and onRoomPropertiesChanged skips the audio branch.
     */
    private final String TAG_AUDIO_UNMUTE = "disable";
    /**
     * Compared with startsWith, never with equals, because the stored value carries a suffix.
     * Example: muteAllAudio at now = 1700 stores TAG_AUDIO_MUTE + "_1700", which starts with this
     * value, so isAllAudioMuted returns true and the room listener mutes the local microphone.
     */
    private final String TAG_AUDIO_MUTE = "offNotAllowSelfOn";
    /**
     * The video key and values follow the same rules as the audio ones, and muteAllVideo,
     * unMuteAllVideo, isAllVideoMuted and the room listener read and write them the same way.
     */
    private final String TAG_VIDEO_OFF = "videoOff";
    private final String TAG_VIDEO_UNMUTE = "disable";
    private final String TAG_VIDEO_MUTE = "offNotAllowSelfOn";

    /**
     * Server and channel ids. They are used only as the scope of QChatRoleService permission
     * checks, and reset sets both to 0. Several methods declare a local String channelId holding
     * the room uuid, which hides this long field; that is why muteAudio and muteVideo write
     * this.channelId.
     */
    private long serverId;
    private long channelId;
    /**
     * The live room, set once in the constructor and null after reset. Every public method tests
     * it before use. The asynchronous permission callbacks test it again, because the room can end
     * while a check is in flight.
     */
    private NERoomContext roomContext;
    /**
     * Listeners are kept in a CopyOnWriteArraySet. Adding the same listener twice keeps one entry.
     * Each dispatch loop iterates a snapshot, so a listener may add or remove listeners while it
     * is being notified without disturbing the current dispatch. The set also accepts null, which
     * is why every dispatch loop skips null entries.
     */
    private Set<QChatRTCChannelListener> listeners;

    /**
     * Returns the underlying room, or null once the room has ended and reset has run.
     */
    public NERoomContext getRoomContext() {
        return roomContext;
    }

    /**
     * Stores the ids and the room, then registers one NERoomListener for the controller's whole
     * life. The context must be non-null here, because addRoomListener is called on it at once.
     * Events that arrive before any QChatRTCChannelListener is added are logged, and the dispatch
     * loops then have no listener to call.
     */
    public QChatRTCChannelControllerImpl(long serverId, long channelId, NERoomContext context) {
        this.listeners = new CopyOnWriteArraySet<>();
        this.serverId = serverId;
        this.channelId = channelId;
        this.roomContext = context;
        // Only some callbacks do work: property changes, room leave, room end, RTC-channel join,
        // audio, video and screen-share changes, output device, volume indication and RTC errors.
        // The remaining callbacks have empty bodies, so those events never reach a
        // QChatRTCChannelListener.
        this.roomContext.addRoomListener(new NERoomListener() {
            // Applies a channel-wide mute on this device. When the changed properties hold
            // TAG_AUDIO_OFF or TAG_VIDEO_OFF with a value starting with the mute value, the local
            // member's own microphone or camera is muted. Audio and video are checked
            // independently, so one change can mute both. A change to the unmute value is only
            // logged and unmutes no one.
            @Override
            public void onRoomPropertiesChanged(@NonNull Map<String, String> map) {
                NimLog.info(LOG_TAG, "onRoomPropertiesChanged map = " + map);
                // The room may already have been reset by onRoomEnded. Without this check,
                // getRoomUuid would be called on null.
                if (roomContext == null) {
                    return;
                }
                // The room uuid is used only in the result logs. Inside this method it hides the
                // long channelId field.
                final String channelId = roomContext.getRoomUuid();
                // A missing key gives null and skips the mute. The outcome of muteMyAudio is only
                // logged; neither listeners nor callers are told about it.
                String audioOffValue = map.get(TAG_AUDIO_OFF);
                if (audioOffValue != null && audioOffValue.startsWith(TAG_AUDIO_MUTE)) {
                    roomContext.getRtcController().muteMyAudio(new NECallback<Unit>() {
                        @Override
                        public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                            NimLog.info(LOG_TAG, "muteMyAudio result:channelId = " + channelId + " code = " + result+",message = "+errorMessage);
                        }
                    });
                }
                // Same test for the camera. It runs even when the audio branch above has already
                // fired, so one property update carrying both keys mutes both.
                String videoOffValue = map.get(TAG_VIDEO_OFF);
                if (videoOffValue != null && videoOffValue.startsWith(TAG_VIDEO_MUTE)) {
                    roomContext.getRtcController().muteMyVideo(new NECallback<Unit>() {
                        @Override
                        public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                            NimLog.info(LOG_TAG, "muteMyVideo result:channelId = " + channelId + " code = " + result+",message = "+errorMessage);
                        }
                    });
                }
            }

            // Deleted properties are only logged here. Neither a mute nor an unmute follows from a
            // deletion.
            @Override
            public void onRoomPropertiesDeleted(@NonNull Map<String, String> map) {
                NimLog.info(LOG_TAG, "onRoomPropertiesDeleted map = " + map);
            }

            @Override
            public void onMemberRoleChanged(@NonNull NERoomMember nERoomMember, @NonNull NERoomRole nERoomRole, @NonNull NERoomRole nERoomRole1) {

            }

            @Override
            public void onMemberNameChanged(@NonNull NERoomMember nERoomMember, @NonNull String s) {

            }

            @Override
            public void onMemberPropertiesChanged(@NonNull NERoomMember nERoomMember, @NonNull Map<String, String> map) {

            }

            @Override
            public void onMemberPropertiesDeleted(@NonNull NERoomMember nERoomMember, @NonNull Map<String, String> map) {

            }

            @Override
            public void onMemberJoinRoom(@NonNull List<? extends NERoomMember> list) {

            }

            // Converts the members leaving the room to their uuids, skipping null entries, and
            // reports them as leaving the RTC channel. This room-level event is the one forwarded
            // for leaving; the separate onMemberLeaveRtcChannel callback below has an empty body.
            // Example: a list [A, null, B] yields ["A", "B"] and one onMemberLeaveRTCChannel call
            // per non-null listener.
            @Override
            public void onMemberLeaveRoom(@NonNull List<? extends NERoomMember> list) {
                final List<String> memberAccids = new ArrayList<>(list.size());
                for (NERoomMember member : list) {
                    if (member != null) {
                        memberAccids.add(member.getUuid());
                    }
                }
                NimLog.info(LOG_TAG, "onMemberLeaveRoom memberAccids = " + memberAccids);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onMemberLeaveRTCChannel(memberAccids);
                    }
                }
            }

            // Maps each listed NERoomEndReason to the QChatMediaEndReason of the same name, and
            // any other value to UNKNOWN. Listeners are notified before reset runs, so
            // getRoomContext still returns the room inside onRTCChannelEnded. Afterwards it
            // returns null, and every controller method reports that the channel has ended.
            @Override
            public void onRoomEnded(@NonNull NERoomEndReason nERoomEndReason) {
                NimLog.info(LOG_TAG, "onRoomEnded reason = " + nERoomEndReason);
                QChatMediaEndReason reason;
                switch (nERoomEndReason) {
                    case LEAVE_BY_SELF:
                        reason = QChatMediaEndReason.LEAVE_BY_SELF;
                        break;
                    case LOGIN_STATE_ERROR:
                        reason = QChatMediaEndReason.LOGIN_STATE_ERROR;
                        break;
                    case SYNC_DATA_ERROR:
                        reason = QChatMediaEndReason.SYNC_DATA_ERROR;
                        break;
                    case KICK_BY_SELF:
                        reason = QChatMediaEndReason.KICK_BY_SELF;
                        break;
                    case KICK_OUT:
                        reason = QChatMediaEndReason.KICK_OUT;
                        break;
                    case CLOSE_BY_MEMBER:
                        reason = QChatMediaEndReason.CLOSE_BY_MEMBER;
                        break;
                    case END_OF_LIFE:
                        reason = QChatMediaEndReason.END_OF_LIFE;
                        break;
                    case ALL_MEMBERS_OUT:
                        reason = QChatMediaEndReason.ALL_MEMBERS_OUT;
                        break;
                    case CLOSE_BY_BACKEND:
                        reason = QChatMediaEndReason.CLOSE_BY_BACKEND;
                        break;
                    default:
                        reason = QChatMediaEndReason.UNKNOWN;
                        break;
                }
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onRTCChannelEnded(reason);
                    }
                }
                //清理数据
                reset();
            }

            @Override
            public void onRoomLiveStateChanged(@NonNull NERoomLiveState nERoomLiveState) {

            }

            @Override
            public void onRoomLockStateChanged(boolean b) {

            }

            // Joins are taken from the RTC-channel event, while leaves come from the room event
            // above. Uuids are collected the same way, with null members skipped, and the list may
            // be empty if every entry was null.
            @Override
            public void onMemberJoinRtcChannel(@NonNull List<? extends NERoomMember> list) {
                final List<String> memberAccids = new ArrayList<>(list.size());
                for (NERoomMember member : list) {
                    if (member != null) {
                        memberAccids.add(member.getUuid());
                    }
                }
                NimLog.info(LOG_TAG, "onMemberJoinRtcChannel memberAccids = " + memberAccids);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onMemberJoinRTCChannel(memberAccids);
                    }
                }
            }

            @Override
            public void onMemberLeaveRtcChannel(@NonNull List<? extends NERoomMember> list) {

            }

            // operatedBy is nullable, and a missing operator is passed on as a null operateAccid.
            // memberChanged is declared non-null, so its uuid is read without a check. The same
            // uuid is sent to every listener.
            @Override
            public void onMemberAudioMuteChanged(@NonNull NERoomMember memberChanged, boolean mute, @Nullable NERoomMember operatedBy) {
                String operateAccid = null;
                if (operatedBy != null) {
                    operateAccid = operatedBy.getUuid();
                }
                NimLog.info(LOG_TAG, "onMemberAudioMuteChanged memberAccid = " + memberChanged.getUuid() + ",mute = " + mute + ",operateAccid = " + operateAccid);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onMemberAudioMuteChanged(memberChanged.getUuid(), mute, operateAccid);
                    }
                }
            }

            // Same translation as the audio case, applied to the camera mute flag.
            @Override
            public void onMemberVideoMuteChanged(@NonNull NERoomMember memberChanged, boolean mute, @Nullable NERoomMember operatedBy) {
                String operateAccid = null;
                if (operatedBy != null) {
                    operateAccid = operatedBy.getUuid();
                }
                NimLog.info(LOG_TAG, "onMemberVideoMuteChanged memberAccid = " + memberChanged.getUuid() + ",mute = " + mute + ",operateAccid = " + operateAccid);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onMemberVideoMuteChanged(memberChanged.getUuid(), mute, operateAccid);
                    }
                }
            }

            // Forwards the sharing flag with the same uuid translation as the mute callbacks. A
            // null operatedBy again becomes a null operateAccid.
            @Override
            public void onMemberScreenShareStateChanged(@NonNull NERoomMember member, boolean isSharing, @Nullable NERoomMember operatedBy) {
                String operateAccid = null;
                if (operatedBy != null) {
                    operateAccid = operatedBy.getUuid();
                }
                NimLog.info(LOG_TAG, "onMemberVideoMuteChanged memberAccid = " + member.getUuid() + ",isSharing = " + isSharing + ",operateAccid = " + operateAccid);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onMemberScreenShareStateChanged(member.getUuid(), isSharing, operateAccid);
                    }
                }
            }

            // EARPIECE, BLUETOOTH_HEADSET and WIRED_HEADSET map to the values of the same name.
            // Every other NEAudioOutputDevice value falls to default and is reported as
            // SPEAKER_PHONE.
            @Override
            public void onRtcAudioOutputDeviceChanged(@NonNull NEAudioOutputDevice device) {
                QChatMediaAudioOuputDevice audioOuputDevice;
                switch (device) {
                    case EARPIECE:
                        audioOuputDevice = QChatMediaAudioOuputDevice.EARPIECE;
                        break;
                    case BLUETOOTH_HEADSET:
                        audioOuputDevice = QChatMediaAudioOuputDevice.BLUETOOTH_HEADSET;
                        break;
                    case WIRED_HEADSET:
                        audioOuputDevice = QChatMediaAudioOuputDevice.WIRED_HEADSET;
                        break;
                    default:
                        audioOuputDevice = QChatMediaAudioOuputDevice.SPEAKER_PHONE;
                        break;
                }
                NimLog.info(LOG_TAG, "onRtcAudioOutputDeviceChanged audioOuputDevice = " + audioOuputDevice);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onRtcAudioOutputDeviceChanged(audioOuputDevice);
                    }
                }
            }

            // Builds one QChatMemberVolumeInfo per entry from its user uuid and volume, in the
            // order of the incoming list, and passes totalVolume through unchanged. The list is
            // converted once, and the same ArrayList instance goes to every listener in turn.
            @Override
            public void onRtcAudioVolumeIndication(@NonNull List<NEMemberVolumeInfo> list, int totalVolume) {
                final List<QChatMemberVolumeInfo> memberVolumeInfos = new ArrayList<>(list.size());
                for (NEMemberVolumeInfo nEMemberVolumeInfo : list) {
                    memberVolumeInfos.add(new QChatMemberVolumeInfo(nEMemberVolumeInfo.getUserUuid(), nEMemberVolumeInfo.getVolume()));
                }
                NimLog.info(LOG_TAG, "onRtcAudioVolumeIndication totalVolume = " + totalVolume + ",memberVolumeInfos = " + list);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onRtcAudioVolumeIndication(memberVolumeInfos, totalVolume);
                    }
                }
            }

            // The RTC error code is forwarded unchanged. The room is not reset here; only
            // onRoomEnded clears it.
            @Override
            public void onRtcChannelError(int code) {
                NimLog.info(LOG_TAG, "onRtcChannelError code = " + code);
                for (QChatRTCChannelListener listener : listeners) {
                    if (listener != null) {
                        listener.onRtcChannelError(code);
                    }
                }
            }

            @Override
            public void onWhiteboardError(int i, @NonNull String s) {

            }

            @Override
            public void onMemberJoinChatroom(@NonNull List<? extends NERoomMember> list) {

            }

            @Override
            public void onMemberLeaveChatroom(@NonNull List<? extends NERoomMember> list) {

            }

            @Override
            public void onReceiveChatroomMessages(@NonNull List<? extends NERoomChatMessage> list) {

            }

            @Override
            public void onMemberWhiteboardStateChanged(@NonNull NERoomMember member, boolean isSharing, @Nullable NERoomMember operatedBy) {

            }

            @Override
            public void onRtcVirtualBackgroundSourceEnabled(boolean enabled, int reason) {

            }
        });
    }

    /**
     * Clears the ids and drops the room reference. Depending on the method, later calls then
     * return error 1004 with "RTC channel has end", -1, false, null or an empty value. The
     * listener set is kept, and the NERoomListener added in the constructor is not removed here.
     */
    private void reset() {
        this.serverId = 0;
        this.channelId = 0;
        this.roomContext = null;
    }

    /**
     * Adding a listener that is already present has no effect, because the set keeps one copy. A
     * null listener is stored but skipped by every dispatch loop.
     */
    @Override
    public void addRTCChannelListener(QChatRTCChannelListener listener) {
        NimLog.info(LOG_TAG, "addRTCChannelListener listener = " + listener);
        listeners.add(listener);
    }

    /**
     * Removing an absent listener does nothing. A removal made during a dispatch applies from the
     * next event, because the running loop iterates its own snapshot.
     */
    @Override
    public void removeRTCChannelListener(QChatRTCChannelListener listener) {
        NimLog.info(LOG_TAG, "removeRTCChannelListener listener = " + listener);
        listeners.remove(listener);
    }

    /**
     * Returns at once; the room's result code reaches callback later, tagged ERROR_RTC whether the
     * kick succeeded or failed. Without a room, the callback gets 1004 synchronously. The result
     * handler calls callback without a null check, so callback must be non-null whenever the room
     * is live.
     */
    @Override
    public void kickMemberOut(final String accid, final QCMCallback<Void> callback) {
        NimLog.info(LOG_TAG, "kickMemberOut start, accid = " + accid);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "kickMemberOut roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        // The uuid is read before the asynchronous call, so the result log can still show it even
        // if reset clears roomContext before the result arrives.
        final String channelId = roomContext.getRoomUuid();
        roomContext.kickMemberOut(accid, new NECallback<Unit>() {
            @Override
            public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                NimLog.info(LOG_TAG, "kickMemberOut result:channelId = " + channelId + " code = " + result + ",message = " + errorMessage);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
            }
        });
        NimLog.info(LOG_TAG, "kickMemberOut end");
    }

    /**
     * Synchronous. Returns -1 without a room, 50001 when the CAMERA permission is missing from
     * NimConfig.getContext(), and otherwise the RTC controller's own return value.
     */
    @Override
    public int switchCamera() {
        NimLog.info(LOG_TAG, "switchCamera start");
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "switchCamera roomContext = null ");
            return -1;
        }
        if (!PermissionUtil.hasPermission(NimConfig.getContext(), Manifest.permission.CAMERA)) {
            NimLog.error(LOG_TAG, "switchCamera has no permission Manifest.permission.CAMERA");
            return 50001;
        }
        int result = roomContext.getRtcController().switchCamera();
        NimLog.info(LOG_TAG, "switchCamera result = " + result);
        return result;
    }

    /**
     * Takes one of three paths. Muting the local member needs RECORD_AUDIO (40000 otherwise) and
     * calls muteMyAudio. Muting another member calls muteMemberAudio directly, unless the channel
     * is currently all-muted; then the caller must first hold
     * RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE for this server and channel. TextUtils.equals
     * makes a null accid take the remote path.
     */
    @Override
    public void muteAudio(final String accid, final QCMCallback<Void> callback) {
        NimLog.info(LOG_TAG, "muteAudio start, accid = " + accid);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "muteAudio roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        // Decides self versus other by comparing accid with the local member's uuid.
        // getLocalMember is read on the calling thread, after the null check above.
        if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
            if (!PermissionUtil.hasPermission(NimConfig.getContext(), Manifest.permission.RECORD_AUDIO)) {
                NimLog.error(LOG_TAG, "muteMyAudio has no permission Manifest.permission.RECORD_AUDIO");
                if (callback != null) {
                    callback.onResult(QChatMediaErrorType.ERROR_RTC, 40000, "has no permission Manifest.permission.RECORD_AUDIO", null);
                }
                return;
            }
            NimLog.info(LOG_TAG, "muteMyAudio");
            roomContext.getRtcController().muteMyAudio(new NECallback<Unit>() {
                @Override
                public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                    NimLog.info(LOG_TAG, "muteMyAudio result:channelId = " + channelId + " code = " + result + ",message = " + errorMessage);
                    callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
                }
            });
        } else {
            // isAllAudioMuted reads the room properties synchronously, so the decision reflects
            // the state at call time, not at the time the mute reaches the room.
            if (!isAllAudioMuted()) {
                NimLog.info(LOG_TAG, "muteMemberAudio");
                roomContext.getRtcController().muteMemberAudio(accid, new NECallback<Unit>() {
                    @Override
                    public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                        NimLog.info(LOG_TAG, "muteAudio accid = " + accid + " result:channelId = " + channelId + " code = " + result + ",message = " + errorMessage);
                        callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
                    }
                });
            } else {
                // this.channelId is needed here, because the local String channelId declared above
                // holds the room uuid and hides the long field that the permission check expects.
                NIMClient.getService(QChatRoleService.class).checkPermission(new QChatCheckPermissionParam(serverId, this.channelId, QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE)).setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
                    @Override
                    public void onResult(int code, QChatCheckPermissionResult result, Throwable throwable) {
                        // Any code other than 200 is reported as ERROR_QCHAT with that same code.
                        // result is only read after this check.
                        if (code != 200) {
                            NimLog.error(LOG_TAG, "muteAudio checkPermission error,code = " + code);
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "check permission failed", null);
                            return;
                        }
                        // A denied permission is reported as ERROR_QCHAT 403, and nothing is sent
                        // to the room.
                        if (!result.isHasPermission()) {
                            NimLog.info(LOG_TAG, "muteAudio checkPermission is false");
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403, "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE", null);
                        } else {
                            // The permission check is asynchronous, and the room may have ended
                            // while it ran, so roomContext is tested again before use.
                            if (roomContext == null) {
                                NimLog.error(LOG_TAG, "muteAudio roomContext = null ");
                                if (callback != null) {
                                    callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
                                }
                                return;
                            }
                            NimLog.info(LOG_TAG, "muteMemberAudio");
                            roomContext.getRtcController().muteMemberAudio(accid, new NECallback<Unit>() {
                                @Override
                                public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                                    NimLog.info(LOG_TAG, "muteAudio accid = " + accid + " result:channelId = " + channelId + " code = " + result + ",message = " + errorMessage);
                                    callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
                                }
                            });
                        }
                    }
                });
            }
        }
        NimLog.info(LOG_TAG, "muteAudio end");
    }

    /**
     * True only when the room exists and its TAG_AUDIO_OFF property starts with TAG_AUDIO_MUTE.
     * Examples: after muteAllAudio the value is TAG_AUDIO_MUTE + "_" + millis, giving true. After
     * unMuteAllAudio it is TAG_AUDIO_UNMUTE, giving false. Before either has run the key is
     * absent, giving false.
     */
    private boolean isAllAudioMuted() {
        if (roomContext == null) {
            return false;
        }
        String audioOffValue = roomContext.getRoomProperties().get(TAG_AUDIO_OFF);

        if (audioOffValue == null) {
            return false;
        }
        return audioOffValue.startsWith(TAG_AUDIO_MUTE);
    }

    /**
     * Unmutes the local member for both branches of unMuteAudio. It tests the room again, because
     * it may run inside the asynchronous permission callback. It requires RECORD_AUDIO (40000
     * otherwise), then calls unmuteMyAudio and forwards its code as ERROR_RTC.
     */
    private void unmuteMyAudio2(final QCMCallback<Void> callback) {
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "unMuteMyAudio roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        if (!PermissionUtil.hasPermission(NimConfig.getContext(), Manifest.permission.RECORD_AUDIO)) {
            NimLog.error(LOG_TAG, "unMuteMyAudio has no permission Manifest.permission.RECORD_AUDIO");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 40000, "has no permission Manifest.permission.RECORD_AUDIO", null);
            }
            return;
        }
        // The uuid is captured before the call so the result log does not depend on roomContext
        // still being set when the result arrives.
        final String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().unmuteMyAudio(new NECallback<Unit>() {
            @Override
            public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                NimLog.info(LOG_TAG, "unmuteMyAudio result:channelId = " + channelId + " code = " + result + ",message = " + errorMessage);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
            }
        });
    }


    /**
     * Remote counterpart of unmuteMyAudio2. No Android permission is checked, because only the
     * room is asked to unmute another member. The room check is repeated for the same reason as in
     * unmuteMyAudio2.
     */
    private void unmuteMemberAudio2(final String accid, final QCMCallback<Void> callback) {
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "unMuteMemberAudio roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().unmuteMemberAudio(accid, new NECallback<Unit>() {
            @Override
            public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                NimLog.info(LOG_TAG, "unMuteMemberAudio accid = " + accid + " result:channelId = " + channelId + " code = " + result+",message = "+errorMessage);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
            }
        });
    }

    /**
     * Unlike muteAudio, the all-muted test comes before the self/other split, so while the channel
     * is all-muted even unmuting oneself needs RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE.
     * Example: all-muted, local accid, permission granted → roomContext is rechecked, then
     * unmuteMyAudio2 checks RECORD_AUDIO and unmutes. When the channel is not all-muted, the
     * request goes straight to a helper.
     */
    @Override
    public void unMuteAudio(final String accid, final QCMCallback<Void> callback) {
        NimLog.info(LOG_TAG, "unMuteAudio start, accid = " + accid);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "unMuteAudio roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        if (!isAllAudioMuted()) {
            if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
                NimLog.info(LOG_TAG, "unmuteMyAudio");
                unmuteMyAudio2(callback);
            } else {
                NimLog.info(LOG_TAG, "unmuteMemberAudio");
                unmuteMemberAudio2(accid, callback);
            }
        } else {
            // This method declares no local String channelId, so channelId here is the long field.
            NIMClient.getService(QChatRoleService.class).checkPermission(new QChatCheckPermissionParam(serverId, channelId, QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE)).setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
                @Override
                public void onResult(int code, QChatCheckPermissionResult result, Throwable throwable) {
                    if (code != 200) {
                        NimLog.error(LOG_TAG, "unMuteAudio checkPermission error,code = " + code);
                        callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "check permission failed", null);
                        return;
                    }
                    if (!result.isHasPermission()) {
                        NimLog.info(LOG_TAG, "unMuteAudio checkPermission is false");
                        callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403, "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE", null);
                    } else {
                        if (roomContext == null) {
                            NimLog.error(LOG_TAG, "unMuteAudio roomContext = null ");
                            if (callback != null) {
                                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
                            }
                            return;
                        }
                        // Self versus other is decided only after the permission arrives, reading
                        // the local member from the room that was just rechecked.
                        if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
                            NimLog.info(LOG_TAG, "unmuteMyAudio");
                            unmuteMyAudio2(callback);
                        } else {
                            NimLog.info(LOG_TAG, "unmuteMemberAudio");
                            unmuteMemberAudio2(accid, callback);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the role check every time, even if the channel is already all-muted. On success it
     * writes TAG_AUDIO_OFF as TAG_AUDIO_MUTE + "_" + current millis. When the listener in this
     * class receives that change, it mutes the local microphone. The callback receives the code of
     * the property update, not of any member's mute.
     */
    @Override
    public void muteAllAudio(final QCMCallback<Void> callback) {
        NimLog.info(LOG_TAG, "muteAllAudio start");
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "muteAllAudio roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }

        // channelId here is still the long field. The String channelId below is declared only
        // inside the callback.
        NIMClient.getService(QChatRoleService.class).checkPermission(new QChatCheckPermissionParam(serverId, channelId, QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE)).setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
            @Override
            public void onResult(int code, QChatCheckPermissionResult result, Throwable throwable) {
                if (code != 200) {
                    NimLog.error(LOG_TAG, "muteAllAudio checkPermission error,code = " + code);
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "check permission failed", null);
                    return;
                }
                if (!result.isHasPermission()) {
                    NimLog.info(LOG_TAG, "muteAllAudio checkPermission is false");
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403, "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE", null);
                } else {
                    if (roomContext == null) {
                        NimLog.error(LOG_TAG, "muteAllAudio roomContext = null ");
                        if (callback != null) {
                            callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
                        }
                        return;
                    }
                    final String channelId = roomContext.getRoomUuid();
                    // Example: now = 5000 produces the value TAG_AUDIO_MUTE + "_5000", which
                    // isAllAudioMuted accepts through startsWith.
                    long now = System.currentTimeMillis();
                    roomContext.updateRoomProperty(TAG_AUDIO_OFF, TAG_AUDIO_MUTE + "_" + now, null, new NECallback<Unit>() {
                        @Override
                        public void onResult(int code, @Nullable String errorMessage, @Nullable Unit data) {
                            super.onResult(code, errorMessage, data);
                            NimLog.info(LOG_TAG, "muteAllAudio result:channelId = " + channelId + " code = " + code+",message = "+errorMessage);
                            callback.onResult(QChatMediaErrorType.ERROR_RTC, code, errorMessage, null);
                        }
                    });
                }
            }
        });
        NimLog.info(LOG_TAG, "muteAllAudio end");
    }

    /**
     * Writes TAG_AUDIO_UNMUTE under TAG_AUDIO_OFF after the same role check. This clears only the
     * channel-wide flag. onRoomPropertiesChanged does not unmute anyone when it sees this value,
     * so microphones stay as they are until unMuteAudio is called for each member.
     */
    @Override
    public void unMuteAllAudio(final QCMCallback<Void> callback) {
        NimLog.info(LOG_TAG, "unMuteAllAudio start");
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "unMuteAllAudio roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        NIMClient.getService(QChatRoleService.class).checkPermission(new QChatCheckPermissionParam(serverId, channelId, QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE)).setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
            @Override
            public void onResult(int code, QChatCheckPermissionResult result, Throwable throwable) {
                if (code != 200) {
                    NimLog.error(LOG_TAG, "unMuteAllAudio checkPermission error,code = " + code);
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "check permission failed", null);
                    return;
                }
                if (!result.isHasPermission()) {
                    NimLog.info(LOG_TAG, "unMuteAllAudio checkPermission is false");
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403, "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_MICROPHONE", null);
                } else {
                    if (roomContext == null) {
                        NimLog.error(LOG_TAG, "unMuteAllAudio roomContext = null ");
                        if (callback != null) {
                            callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
                        }
                        return;
                    }
                    final String channelId = roomContext.getRoomUuid();
                    roomContext.updateRoomProperty(TAG_AUDIO_OFF, TAG_AUDIO_UNMUTE, null, new NECallback<Unit>() {
                        @Override
                        public void onResult(int code, @Nullable String errorMessage, @Nullable Unit data) {
                            super.onResult(code, errorMessage, data);
                            NimLog.info(LOG_TAG, "unMuteAllAudio result:channelId = " + channelId + " code = " + code+",message = "+errorMessage);
                            callback.onResult(QChatMediaErrorType.ERROR_RTC, code, errorMessage, null);
                        }
                    });
                }
            }
        });
        NimLog.info(LOG_TAG, "unMuteAllAudio end");
    }

    /**
     * Video counterpart of isAllAudioMuted, reading TAG_VIDEO_OFF. Because the mute value is the
     * same string as for audio, only the key separates the two states.
     */
    private boolean isAllVideoMuted() {
        if (roomContext == null) {
            return false;
        }
        String videoOffValue = roomContext.getRoomProperties().get(TAG_VIDEO_OFF);

        if (videoOffValue == null) {
            return false;
        }
        return videoOffValue.startsWith(TAG_VIDEO_MUTE);
    }

    /**
     * Same three-way flow as muteAudio. The local member needs the CAMERA permission (50001
     * otherwise), even just to mute the camera. Another member can be muted while the channel is
     * all-video-muted only with RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA.
     */
    @Override
    public void muteVideo(final String accid, final QCMCallback<Void> callback) {
        NimLog.info(LOG_TAG, "muteVideo start, accid = " + accid);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "muteVideo roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
            if (!PermissionUtil.hasPermission(NimConfig.getContext(), Manifest.permission.CAMERA)) {
                NimLog.error(LOG_TAG, "muteMyVideo has no permission Manifest.permission.CAMERA");
                if (callback != null) {
                    callback.onResult(QChatMediaErrorType.ERROR_RTC, 50001, "has no permission Manifest.permission.CAMERA", null);
                }
                return;
            }
            NimLog.info(LOG_TAG, "muteMyVideo");
            roomContext.getRtcController().muteMyVideo(new NECallback<Unit>() {
                @Override
                public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                    NimLog.info(LOG_TAG, "muteMyVideo result:channelId = " + channelId + " code = " + result+",message = "+errorMessage);
                    callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
                }
            });
        } else {
            if (!isAllVideoMuted()) {
                NimLog.info(LOG_TAG, "muteMemberVideo");
                roomContext.getRtcController().muteMemberVideo(accid, new NECallback<Unit>() {
                    @Override
                    public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                        NimLog.info(LOG_TAG, "muteVideo accid = " + accid + " result:channelId = " + channelId + " code = " + result+",message = "+errorMessage);
                        callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
                    }
                });
            } else {
                // this.channelId again bypasses the local room-uuid String to pass the long
                // channel id to the camera permission check.
                NIMClient.getService(QChatRoleService.class).checkPermission(new QChatCheckPermissionParam(serverId, this.channelId, QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA)).setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
                    @Override
                    public void onResult(int code, QChatCheckPermissionResult result, Throwable throwable) {
                        if (code != 200) {
                            NimLog.error(LOG_TAG, "muteVideo checkPermission error,code = " + code);
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "check permission failed", null);
                            return;
                        }
                        if (!result.isHasPermission()) {
                            NimLog.info(LOG_TAG, "muteVideo checkPermission is false");
                            callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403, "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA", null);
                        } else {
                            if (roomContext == null) {
                                NimLog.error(LOG_TAG, "muteVideo roomContext = null ");
                                if (callback != null) {
                                    callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
                                }
                                return;
                            }
                            NimLog.info(LOG_TAG, "muteMemberVideo");
                            roomContext.getRtcController().muteMemberVideo(accid, new NECallback<Unit>() {
                                @Override
                                public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                                    NimLog.info(LOG_TAG, "muteVideo accid = " + accid + " result:channelId = " + channelId + " code = " + result+",message = "+errorMessage);
                                    callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
                                }
                            });
                        }
                    }
                });
            }
        }
        NimLog.info(LOG_TAG, "muteVideo end");
    }

    /**
     * Unmutes the local camera for both unMuteVideo branches. It requires the CAMERA permission
     * and reports 50001 without it, after testing the room again in case it ended during a
     * permission check.
     */
    private void unmuteMyVideo2(final QCMCallback<Void> callback) {
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "unmuteMyVideo roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        if (!PermissionUtil.hasPermission(NimConfig.getContext(), Manifest.permission.CAMERA)) {
            NimLog.error(LOG_TAG, "muteMyVideo has no permission Manifest.permission.CAMERA");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 50001, "has no permission Manifest.permission.CAMERA", null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().unmuteMyVideo(new NECallback<Unit>() {
            @Override
            public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                NimLog.info(LOG_TAG, "unmuteMyVideo result:channelId = " + channelId + " code = " + result+",message = "+errorMessage);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
            }
        });
    }

    /**
     * Asks the room to unmute another member's camera. Only the room check applies; no Android
     * permission is needed.
     */
    private void unmuteMemberVideo2(final String accid, final QCMCallback<Void> callback) {
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "unmuteMemberVideo roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().unmuteMemberVideo(accid, new NECallback<Unit>() {
            @Override
            public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                NimLog.info(LOG_TAG, "unmuteMemberVideo accid = " + accid + " result:channelId = " + channelId + " code = " + result+",message = "+errorMessage);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
            }
        });
    }

    /**
     * Mirrors unMuteAudio. While TAG_VIDEO_OFF holds the mute value, any unmute, including the
     * local member's own, first needs RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA. Otherwise it goes
     * straight to unmuteMyVideo2 or unmuteMemberVideo2.
     */
    @Override
    public void unMuteVideo(final String accid, final QCMCallback<Void> callback) {
        NimLog.info(LOG_TAG, "unMuteVideo start, accid = " + accid);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "unMuteVideo roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        if (!isAllVideoMuted()) {
            if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
                NimLog.info(LOG_TAG, "unmuteMyVideo");
                unmuteMyVideo2(callback);
            } else {
                NimLog.info(LOG_TAG, "unmuteMemberVideo");
                unmuteMemberVideo2(accid, callback);
            }
        } else {
            NIMClient.getService(QChatRoleService.class).checkPermission(new QChatCheckPermissionParam(serverId, channelId, QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA)).setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
                @Override
                public void onResult(int code, QChatCheckPermissionResult result, Throwable throwable) {
                    if (code != 200) {
                        NimLog.error(LOG_TAG, "unMuteVideo checkPermission error,code = " + code);
                        callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "check permission failed", null);
                        return;
                    }
                    if (!result.isHasPermission()) {
                        NimLog.info(LOG_TAG, "unMuteVideo checkPermission is false");
                        callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403, "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA", null);
                    } else {
                        if (roomContext == null) {
                            NimLog.error(LOG_TAG, "unMuteVideo roomContext = null ");
                            if (callback != null) {
                                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
                            }
                            return;
                        }
                        if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
                            NimLog.info(LOG_TAG, "unmuteMyVideo");
                            unmuteMyVideo2(callback);
                        } else {
                            NimLog.info(LOG_TAG, "unmuteMemberVideo");
                            unmuteMemberVideo2(accid, callback);
                        }
                    }
                }
            });
        }
        NimLog.info(LOG_TAG, "unMuteVideo end");
    }

    /**
     * Writes TAG_VIDEO_OFF as TAG_VIDEO_MUTE + "_" + millis after the camera role check.
     * isAllVideoMuted then returns true, and onRoomPropertiesChanged mutes the local camera when
     * the change arrives. The callback gets the code of the property update.
     */
    @Override
    public void muteAllVideo(final QCMCallback<Void> callback) {
        NimLog.info(LOG_TAG, "muteAllVideo start");
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "muteAllVideo roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        NIMClient.getService(QChatRoleService.class).checkPermission(new QChatCheckPermissionParam(serverId, channelId, QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA)).setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
            @Override
            public void onResult(int code, QChatCheckPermissionResult result, Throwable throwable) {
                if (code != 200) {
                    NimLog.error(LOG_TAG, "muteAllVideo checkPermission error,code = " + code);
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "check permission failed", null);
                    return;
                }
                if (!result.isHasPermission()) {
                    NimLog.info(LOG_TAG, "muteAllVideo checkPermission is false");
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403, "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA", null);
                } else {
                    if (roomContext == null) {
                        NimLog.error(LOG_TAG, "muteAllVideo roomContext = null ");
                        if (callback != null) {
                            callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
                        }
                        return;
                    }
                    final String channelId = roomContext.getRoomUuid();

                    long now = System.currentTimeMillis();
                    roomContext.updateRoomProperty(TAG_VIDEO_OFF, TAG_VIDEO_MUTE + "_" + now, null, new NECallback<Unit>() {
                        @Override
                        public void onResult(int code, @Nullable String errorMessage, @Nullable Unit data) {
                            super.onResult(code, errorMessage, data);
                            NimLog.info(LOG_TAG, "muteAllVideo result:channelId = " + channelId + " code = " + code+",message = "+errorMessage);
                            callback.onResult(QChatMediaErrorType.ERROR_RTC, code, errorMessage, null);
                        }
                    });
                }
            }
        });
        NimLog.info(LOG_TAG, "muteAllVideo end");
    }

    /**
     * Resets TAG_VIDEO_OFF to TAG_VIDEO_UNMUTE after the role check. Individual cameras are not
     * turned back on; that takes an unMuteVideo call per member.
     */
    @Override
    public void unMuteAllVideo(final QCMCallback<Void> callback) {
        NimLog.info(LOG_TAG, "unMuteAllVideo start");
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "unMuteAllVideo roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        NIMClient.getService(QChatRoleService.class).checkPermission(new QChatCheckPermissionParam(serverId, channelId, QChatRoleResource.RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA)).setCallback(new RequestCallbackWrapper<QChatCheckPermissionResult>() {
            @Override
            public void onResult(int code, QChatCheckPermissionResult result, Throwable throwable) {
                if (code != 200) {
                    NimLog.error(LOG_TAG, "unMuteAllVideo checkPermission error,code = " + code);
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, code, "check permission failed", null);
                    return;
                }
                if (!result.isHasPermission()) {
                    NimLog.info(LOG_TAG, "unMuteAllVideo checkPermission is false");
                    callback.onResult(QChatMediaErrorType.ERROR_QCHAT, 403, "no permission:RTC_CHANNEL_OPEN_CLOSE_EVERYONE_CAMERA", null);
                } else {
                    if (roomContext == null) {
                        NimLog.error(LOG_TAG, "unMuteAllVideo roomContext = null ");
                        if (callback != null) {
                            callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
                        }
                        return;
                    }
                    final String channelId = roomContext.getRoomUuid();

                    roomContext.updateRoomProperty(TAG_VIDEO_OFF, TAG_VIDEO_UNMUTE, null, new NECallback<Unit>() {
                        @Override
                        public void onResult(int code, @Nullable String errorMessage, @Nullable Unit data) {
                            super.onResult(code, errorMessage, data);
                            NimLog.info(LOG_TAG, "unmuteAllVideo result:channelId = " + channelId + " code = " + code+",message = "+errorMessage);
                            callback.onResult(QChatMediaErrorType.ERROR_RTC, code, errorMessage, null);
                        }
                    });
                }
            }
        });
        NimLog.info(LOG_TAG, "unMuteAllVideo end");
    }

    /**
     * The Intent and the MediaProjection.Callback are passed through unchanged. No Android
     * permission check is made here, unlike the camera and microphone operations. The room's code
     * reaches callback as ERROR_RTC.
     */
    @Override
    public void startScreenShare(Intent resultData, MediaProjection.Callback projectionCallback, final QCMCallback<Void> callback) {
        NimLog.info(LOG_TAG, "startScreenShare start");
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "startScreenShare roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().startScreenShare(resultData, projectionCallback, new NECallback<Unit>() {
            @Override
            public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                NimLog.info(LOG_TAG, "startScreenShare result:channelId = " + channelId + " code = " + result+",message = "+errorMessage);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
            }
        });
        NimLog.info(LOG_TAG, "startScreenShare end");
    }

    /**
     * The result is forwarded only when callback is non-null, so this method accepts a null
     * callback on every path.
     */
    @Override
    public void stopScreenShare(final QCMCallback<Void> callback) {
        NimLog.info(LOG_TAG, "stopScreenShare start");
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "stopScreenShare roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().stopScreenShare(new NECallback<Unit>() {
            @Override
            public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                NimLog.info(LOG_TAG, "stopScreenShare result:channelId = " + channelId + " code = " + result+",message = "+errorMessage);
                if (callback != null) {
                    callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
                }
            }
        });
        NimLog.info(LOG_TAG, "stopScreenShare end");
    }

    /**
     * Stops another member's screen share through the RTC controller. This class makes no role
     * check; the room's code is forwarded as ERROR_RTC.
     */
    @Override
    public void stopMemberScreenShare(final String accid, final QCMCallback<Void> callback) {
        NimLog.info(LOG_TAG, "stopMemberScreenShare start, accid = " + accid);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "stopMemberScreenShare roomContext = null ");
            if (callback != null) {
                callback.onResult(QChatMediaErrorType.ERROR_RTC, 1004, "RTC channel has end", null);
            }
            return;
        }
        final String channelId = roomContext.getRoomUuid();
        roomContext.getRtcController().stopMemberScreenShare(accid, new NECallback<Unit>() {
            @Override
            public void onResult(int result, @Nullable String errorMessage, @Nullable Unit data) {
                NimLog.info(LOG_TAG, "stopMemberScreenShare accid = " + accid + " result:channelId = " + channelId + " code = " + result+",message = "+errorMessage);
                callback.onResult(QChatMediaErrorType.ERROR_RTC, result, errorMessage, null);
            }
        });
        NimLog.info(LOG_TAG, "stopMemberScreenShare end");
    }

    /**
     * Maps HIGH to NEVideoStreamType.HIGH and every other value, null included, to LOW. Returns -1
     * without a room, and otherwise the RTC controller's code.
     */
    @Override
    public int subscribeRemoteVideoStream(String accid, QChatMediaVideoStreamType streamType) {
        NimLog.info(LOG_TAG, "subscribeRemoteVideoStream start, accid = " + accid + ", streamType = " + streamType);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "subscribeRemoteVideoStream roomContext = null ");
            return -1;
        }
        NEVideoStreamType type = streamType == QChatMediaVideoStreamType.HIGH ? NEVideoStreamType.HIGH : NEVideoStreamType.LOW;
        int result = roomContext.getRtcController().subscribeRemoteVideoStream(accid, type);
        NimLog.info(LOG_TAG, "subscribeRemoteVideoStream end,accid = " + accid + ",streamType = " + streamType + ",result = " + result);
        return result;
    }

    /**
     * Uses the same HIGH/LOW mapping as subscribeRemoteVideoStream, with null again mapping to
     * LOW.
     */
    @Override
    public int unsubscribeRemoteVideoStream(String accid, QChatMediaVideoStreamType streamType) {
        NimLog.info(LOG_TAG, "unsubscribeRemoteVideoStream start, accid = " + accid + ", streamType = " + streamType);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "subscribeRemoteVideoStream roomContext = null ");
            return -1;
        }
        NEVideoStreamType type = streamType == QChatMediaVideoStreamType.HIGH ? NEVideoStreamType.HIGH : NEVideoStreamType.LOW;
        int result = roomContext.getRtcController().unsubscribeRemoteVideoStream(accid, type);
        NimLog.info(LOG_TAG, "unsubscribeRemoteVideoStream end, accid = " + accid + ",streamType = " + streamType + ",result = " + result);
        return result;
    }

    /**
     * Synchronous pass-through: -1 without a room, otherwise the RTC controller's code for
     * subscribing to the member's sub stream.
     */
    @Override
    public int subscribeRemoteVideoSubStream(String accid) {
        NimLog.info(LOG_TAG, "subscribeRemoteVideoSubStream start, accid = " + accid);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "subscribeRemoteVideoSubStream roomContext = null ");
            return -1;
        }
        int result = roomContext.getRtcController().subscribeRemoteVideoSubStream(accid);
        NimLog.info(LOG_TAG, "subscribeRemoteVideoSubStream end, result = " + result);
        return result;
    }

    @Override
    public int unsubscribeRemoteVideoSubStream(String accid) {
        NimLog.info(LOG_TAG, "unsubscribeRemoteVideoSubStream start, accid = " + accid);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "unsubscribeRemoteVideoSubStream roomContext = null ");
            return -1;
        }
        int result = roomContext.getRtcController().unsubscribeRemoteVideoSubStream(accid);
        NimLog.info(LOG_TAG, "unsubscribeRemoteVideoSubStream end, result = " + result);
        return result;
    }

    /**
     * Routes by identity. The local accid goes to setupLocalVideoCanvas, and any other value, null
     * included, goes to setupRemoteVideoCanvas with that accid. The initial 0 is always
     * overwritten by one of the branches.
     */
    @Override
    public int setupVideoCanvas(QChatMediaVideoView canvas, String accid) {
        NimLog.info(LOG_TAG, "setupVideoCanvas start, accid = " + accid);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "setupVideoCanvas roomContext = null ");
            return -1;
        }
        int result = 0;
        if (TextUtils.equals(accid, roomContext.getLocalMember().getUuid())) {
            NimLog.info(LOG_TAG, "setupLocalVideoCanvas");
            result = roomContext.getRtcController().setupLocalVideoCanvas(canvas);
        } else {
            NimLog.info(LOG_TAG, "setupRemoteVideoCanvas");
            result = roomContext.getRtcController().setupRemoteVideoCanvas(canvas, accid);
        }
        NimLog.info(LOG_TAG, "setupVideoCanvas accid =" + accid + ",result = " + result);
        return result;
    }

    /**
     * No local/remote split here: the canvas is always set up as the remote sub-stream canvas for
     * accid.
     */
    @Override
    public int setupRemoteVideoSubStreamCanvas(QChatMediaVideoView canvas, String accid) {
        NimLog.info(LOG_TAG, "setupRemoteVideoSubStreamCanvas start, accid = " + accid);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "setupRemoteVideoSubStreamCanvas roomContext = null ");
            return -1;
        }
        int result = roomContext.getRtcController().setupRemoteVideoSubStreamCanvas(canvas, accid);
        NimLog.info(LOG_TAG, "setupRemoteVideoSubStreamCanvas end, accid =" + accid + ",result = " + result);
        return result;
    }

    /**
     * volume is passed through unchanged, with no range check in this class. The RTC controller
     * decides which values it accepts and what code to return.
     */
    @Override
    public int adjustUserPlaybackSignalVolume(String accid, int volume) {
        NimLog.info(LOG_TAG, "adjustUserPlaybackSignalVolume start, accid = " + accid + ",volume = " + volume);
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "adjustUserPlaybackSignalVolume roomContext = null ");
            return -1;
        }
        int result = roomContext.getRtcController().adjustUserPlaybackSignalVolume(accid, volume);
        NimLog.info(LOG_TAG, "adjustUserPlaybackSignalVolume end, accid =" + accid + ",volume = " + volume + ",result = " + result);
        return result;
    }

    /**
     * Returns an empty string when the room has ended; otherwise it returns whatever the RTC
     * controller reports.
     */
    @Override
    public String getScreenSharingUserUuid() {
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "getScreenSharingUserUuid roomContext = null ");
            return "";
        }
        String result = roomContext.getRtcController().getScreenSharingUserUuid();
        NimLog.info(LOG_TAG, "getScreenSharingUserUuid result = " + result);
        return result;
    }

    /**
     * Returns -1 without a room, otherwise the RTC controller's code.
     */
    @Override
    public int setSpeakerphoneOn(boolean on) {
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "setSpeakerphoneOn roomContext = null ");
            return -1;
        }
        int result = roomContext.getRtcController().setSpeakerphoneOn(on);
        NimLog.info(LOG_TAG, "setSpeakerphoneOn on = " + on + ",result = " + result);
        return result;
    }

    /**
     * Returns false without a room, which a caller cannot tell apart from a live room with the
     * speaker off.
     */
    @Override
    public boolean isSpeakerphoneOn() {
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "isSpeakerphoneOn roomContext = null ");
            return false;
        }
        boolean result = roomContext.getRtcController().isSpeakerphoneOn();
        NimLog.info(LOG_TAG, "isSpeakerphoneOn result = " + result);
        return result;
    }

    /**
     * enable and interval pass through unchanged. Returns -1 without a room.
     */
    @Override
    public int enableAudioVolumeIndication(boolean enable, int interval) {
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "enableAudioVolumeIndication roomContext = null ");
            return -1;
        }
        int result = roomContext.getRtcController().enableAudioVolumeIndication(enable, interval);
        NimLog.info(LOG_TAG, "enableAudioVolumeIndication enable = " + enable + ",interval = " + interval + ",result = " + result);
        return result;
    }

    /**
     * Returns null without a room. Otherwise it returns a new QChatMediaMember copied from the
     * local member's uuid and audio, video and screen-share flags at call time; it is not updated
     * afterwards.
     */
    @Override
    public QChatMediaMember getLocalQChatMediaMember() {
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "getLocalRTCMember roomContext = null ");
            return null;
        }
        NERoomMember nrtcMember = roomContext.getLocalMember();
        QChatMediaMember member = new QChatMediaMember();
        member.accid = nrtcMember.getUuid();
        member.isAudioOn = nrtcMember.isAudioOn();
        member.isVideoOn = nrtcMember.isVideoOn();
        member.isSharingScreen = nrtcMember.isSharingScreen();
        return member;
    }

    /**
     * Builds the list from getRemoteMembers and keeps only members currently in the RTC channel,
     * skipping null entries. An empty list is returned once the room has ended. Each entry is a
     * new snapshot of the member's uuid and flags. The local member is read through
     * getLocalQChatMediaMember instead.
     */
    @Override
    public List<QChatMediaMember> getQChatMediaMembers() {
        final List<QChatMediaMember> memberList = new ArrayList<>();
        if (roomContext == null) {
            NimLog.error(LOG_TAG, "getRTCMembers roomContext = null ");
            return memberList;
        }
        List<? extends NERoomMember> members = roomContext.getRemoteMembers();
        for (NERoomMember member : members) {
            if (member != null) {
                if (member.isInRtcChannel()) {
                    QChatMediaMember qChatMediaMember = new QChatMediaMember();
                    qChatMediaMember.accid = member.getUuid();
                    qChatMediaMember.isAudioOn = member.isAudioOn();
                    qChatMediaMember.isVideoOn = member.isVideoOn();
                    qChatMediaMember.isSharingScreen = member.isSharingScreen();
                    memberList.add(qChatMediaMember);
                }
            }
        }
        NimLog.info(LOG_TAG, "getRTCMembers result =" + memberList);
        return memberList;
    }

}
