package com.netease.nimlib.sdk.qcmedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaAudioOuputDevice;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaEndReason;
import com.netease.nimlib.sdk.qcmedia.model.QChatMemberVolumeInfo;

import java.util.List;

/**
 * RTC 音视频监听者
 * 通过{@link QChatRTCChannelController#addRTCChannelListener(QChatRTCChannelListener)} 设置
 * 在{@link QChatRTCChannelController#removeRTCChannelListener(QChatRTCChannelListener)} 移除
 *
 */
public interface QChatRTCChannelListener {

    /**
     * 有人加入 RTC 频道
     *
     * @param accids 加入用户 accid 数组。
     */
    void onMemberJoinRTCChannel(@NonNull List<String> accids);

    /**
     * 有人离开 RTC 频道
     *
     * @param accids 离开用户 accid 数组
     */
    void onMemberLeaveRTCChannel(@NonNull List<String> accids);

    /**
     * 通话断开结束。
     *
     * @param reason 离开原因
     */
    void onRTCChannelEnded(QChatMediaEndReason reason);

    /**
     * RTC 错误提示
     *
     * @param errorCode rtc错误码
     */
    void onRtcChannelError(int errorCode);

    /**
     * 返回说话用户 accid 及相应音量
     *
     * @param volumeInfos 用户音量信息
     * @param totalVolume 总音量
     */
    void onRtcAudioVolumeIndication(@Nullable List<QChatMemberVolumeInfo> volumeInfos, int totalVolume);

    /**
     * 音频输出设备发生变化
     * @param audioOuputDevice 音频输出设备 @QChatMediaAudioOuputDevice
     */
    void onRtcAudioOutputDeviceChanged(QChatMediaAudioOuputDevice audioOuputDevice);

    /**
     * 用户音频禁麦或取消禁麦回调
     *
     * @param accid          用户id
     * @param muted          是否被禁麦
     * @param opreatorAccid  操作人accid
     */
    void onMemberAudioMuteChanged(final String accid, final boolean muted, final String opreatorAccid);

    /**
     * 用户视频禁视或取消禁视回调
     *
     * @param accid          用户id
     * @param muted          是否被禁视
     * @param opreatorAccid  操作人accid
     */
    void onMemberVideoMuteChanged(final String accid, final boolean muted, final String opreatorAccid);

    /**
     * 用户屏幕共享状态回调
     *
     * @param accid          用户id
     * @param sharing        是否开始共享屏幕
     * @param opreatorAccid  操作人accid
     */
    void onMemberScreenShareStateChanged(final String accid, final boolean sharing, final String opreatorAccid);
}
