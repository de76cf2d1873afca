package com.netease.nimlib.sdk.qcmedia;

import android.content.Intent;
import android.media.projection.MediaProjection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaVideoStreamType;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaMember;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaVideoView;

import java.util.List;

/**
 * 小房间音视频房间控制器。提供了进入小房间音视频 RTC 房间后的 RTC 操作接口，如切换摄像头、静音等。
 *
 */
public interface QChatRTCChannelController {

    /**
     * Registered listeners receive the callbacks in QChatRTCChannelListener. Pair each add with
     * removeRTCChannelListener.
     */
    void addRTCChannelListener(@NonNull QChatRTCChannelListener listener);

    void removeRTCChannelListener(@NonNull QChatRTCChannelListener listener);

    /**
     * The target is chosen by accid. The outcome is reported only through callback.
     */
    void kickMemberOut(@NonNull String accid, @NonNull QCMCallback<Void> callback);

    /**
     * 如果音视频房间有视频采集，可以切换前置/后置摄像头。
     *
     * @return 0：方法调用成功；<0：方法调用失败。
     */
    int switchCamera();

    /**
     * Mute controls come in pairs. Single-member calls take an accid, while the All calls take
     * none. They return void, so unlike switchCamera and the other int-returning methods, results
     * arrive only via callback.
     */
    void muteAudio(@NonNull String accid, @NonNull QCMCallback<Void> callback);

    void unMuteAudio(@NonNull String accid, @NonNull QCMCallback<Void> callback);

    void muteAllAudio(@NonNull QCMCallback<Void> callback);

    void unMuteAllAudio(@NonNull QCMCallback<Void> callback);

    void muteVideo(@NonNull String accid, @NonNull QCMCallback<Void> callback);

    void unMuteVideo(@NonNull String accid, @NonNull QCMCallback<Void> callback);

    void muteAllVideo(@NonNull QCMCallback<Void> callback);

    void unMuteAllVideo(@NonNull QCMCallback<Void> callback);

    void startScreenShare(@NonNull Intent data,
            MediaProjection.Callback projectionCallback,
            @NonNull QCMCallback<Void> callback);

    void stopScreenShare(@NonNull QCMCallback<Void> callback);

    /**
     * Takes the accid of the member whose sharing should stop, unlike stopScreenShare, which takes
     * no accid.
     */
    void stopMemberScreenShare(@NonNull String accid, @NonNull QCMCallback<Void> callback);

    /**
     * 订阅某个远端视频流，并设置其分辨率。
     * <p>
     * 该方法在调用音视频房间 {@link QChatMediaKit#connect(long, long, com.netease.nimlib.sdk.qcmedia.enums.QChatMediaType, QCMCallback)} 后生效。
     *
     * @param accid 远端用户的 accid。
     * @param streamType 视频流类型。选择{@link QChatMediaVideoStreamType}
     * @return 0：方法调用成功；<0：方法调用失败。
     */
    int subscribeRemoteVideoStream(@NonNull String accid, QChatMediaVideoStreamType streamType);

    /**
     * 取消订阅某个远端视频。
     *
     * @param accid 远端用户的 accid。
     * @param streamType 视频流类型。选择{@link QChatMediaVideoStreamType}
     * @return 0：方法调用成功；<0：方法调用失败。
     */
    int unsubscribeRemoteVideoStream(@NonNull String accid, QChatMediaVideoStreamType streamType);

    /**
     * 订阅远端视频辅流用，参考函数subscribeRemoteVideoStream。
     */
    int subscribeRemoteVideoSubStream(@NonNull String accid);

    /**
     * 取消订阅某个远端视频辅流，参考函数unsubscribeRemoteVideoStream。
     */
    int unsubscribeRemoteVideoSubStream(@NonNull String accid);

    /**
     * 设置需要渲染的视频控件，和刷新视频。
     *
     * @param view 视频显示控件.
     * @param strSourceID 视频的用户id.
     * @return 0: 成功; < 0: 失败
     */
    int setupVideoCanvas(QChatMediaVideoView view, @NonNull String strSourceID);

    /**
     * 设置需要渲染的视频辅流控件，和刷新视频。
     *
     * @param view 视频显示控件.
     * @param strSourceID 视频辅流的用户id.
     * @return 0: 成功; < 0: 失败
     */
    int setupRemoteVideoSubStreamCanvas(QChatMediaVideoView view, @NonNull String strSourceID);

    /**
     * 调节通话指定远端用户的播放音量信号的音量。
     *
     * @param accountId 指定的用户 ID。
     * @param volume 音量信号的音量。
     * @return 0: 成功; < 0: 失败 <br>
     */
    int adjustUserPlaybackSignalVolume(String accountId, int volume);

    /**
     * 获取正在进行屏幕共享的用户
     */
    String getScreenSharingUserUuid();

    /**
     * 设置喇叭的模式。
     *
     * @param enable 参数 true: 打开外放; false: 关闭外放。
     * @return 0: 成功; < 0: 失败
     */
    int setSpeakerphoneOn(boolean enable);

    boolean isSpeakerphoneOn();

    /**
     * 启用说话者音量提示。
     * <p>
     * 启用后按 interval 指定的时间间隔返回
     * {@link QChatRTCChannelListener#onRtcAudioVolumeIndication} 回调。
     *
     * @param enable 是否启用。
     * @param interval 设置收到说话者音量提示的时间间隔。单位为毫秒.
     * @return 0: 成功; < 0: 失败
     */
    int enableAudioVolumeIndication(boolean enable, int interval);

    @Nullable
    QChatMediaMember getLocalQChatMediaMember();

    @NonNull
    List<QChatMediaMember> getQChatMediaMembers();
}
