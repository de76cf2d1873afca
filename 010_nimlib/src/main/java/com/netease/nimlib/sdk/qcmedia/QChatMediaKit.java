/*
 * Declares the entry point for joining and managing voice and video rooms. Callers get the one
 * shared implementation through getInstance, initialize it (optionally with a server config),
 * connect to a server and channel, and later disconnect. Most operations report their outcome
 * through a QCMCallback rather than a return value. Channel info and online members are fetched
 * with parameter objects. In-room controls come from the controller returned by
 * getRTCChannelRoomController, whose subscription calls are documented to take effect only after
 * connect.
 */
package com.netease.nimlib.sdk.qcmedia;

import android.content.Context;

import androidx.annotation.NonNull;

import com.netease.nimlib.qcmedia.QChatMediaKitImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;
import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaType;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaRTCChannelInfo;
import com.netease.nimlib.sdk.qcmedia.model.QChatMediaServerConfig;
import com.netease.nimlib.sdk.qcmedia.param.QChatMediaGetRTCChannelInfoParam;
import com.netease.nimlib.sdk.qcmedia.param.QChatMediaGetRTCChannelOnlineMembersParam;
import com.netease.nimlib.sdk.qcmedia.param.QChatMediaUpdateRTCChannelInfoParam;

import java.util.List;

/**
 * 云信小房间音视频功能接口。
 *
 */
public interface QChatMediaKit {

    /**
     * 持有单例对象。
     */
    final class Companion {

        /**
         * The JVM builds this when Companion is first initialized, which happens on the first
         * getInstance call. The implementation is therefore created lazily, once, under
         * class-initialization locking.
         */
        private static final QChatMediaKit INSTANCE = new QChatMediaKitImpl();
    }

    /**
     * 获取类实例。
     */
    static QChatMediaKit getInstance() {
        // Every call returns the same object, so all callers share whatever state that instance
        // holds.
        return QChatMediaKit.Companion.INSTANCE;
    }

    /**
     * 初始化 RTC 模块。
     */
    void initialize(@NonNull Context context, @NonNull QCMCallback<Void> callback);

    /**
     * 初始化 RTC 模块，并设置 RTC 服务器配置。
     *
     * @param context 上下文。
     * @param serverConfig RTC 服务器配置。
     */
    void initialize(@NonNull Context context,
            @NonNull QChatMediaServerConfig serverConfig,
            @NonNull QCMCallback<Void> callback);

    /**
     * RTC 模块是否已初始化。
     *
     * @return true: 是; false: 否。
     */
    boolean isInitialized();

    /**
     * 加入小房间音视频。
     *
     * @param serverId 服务器id。
     * @param channelId 音视频房间 Id。
     * @param mediaType 音视频类型。
     */
    void connect(long serverId,
            long channelId,
            @NonNull QChatMediaType mediaType,
            @NonNull QCMCallback<Void> callback);

    /**
     * 离开小房间音视频。
     */
    void disConnect(@NonNull QCMCallback<Void> callback);

    /**
     * 是否连接音视频。
     */
    boolean isConnected();

    /**
     * 更新小房间音视频频道信息，参数详见{@link QChatMediaUpdateRTCChannelInfoParam}。
     */
    void updateRTCChannelInfo(@NonNull QChatMediaUpdateRTCChannelInfoParam param,
            @NonNull QCMCallback<Void> callback);

    /**
     * 获取小房间音视频频道信息，参数详见{@link QChatMediaGetRTCChannelInfoParam}。
     */
    void getRTCChannelInfo(@NonNull QChatMediaGetRTCChannelInfoParam param,
            @NonNull QCMCallback<QChatMediaRTCChannelInfo> callback);

    /**
     * 获取小房间音视频在线用户，参数详见{@link QChatMediaGetRTCChannelOnlineMembersParam}。
     */
    void getRTCChannelOnlineMembers(@NonNull QChatMediaGetRTCChannelOnlineMembersParam param,
            @NonNull QCMCallback<List<? extends QChatServerMember>> callback);

    /**
     * 获取小房间音视频控制器，{@link QChatRTCChannelController} 提供了进入小房间音视频后的 RTC 操作接口。
     */
    QChatRTCChannelController getRTCChannelRoomController();
}
