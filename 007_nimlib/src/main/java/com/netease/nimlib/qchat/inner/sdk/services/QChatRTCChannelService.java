/*
 * Declares the QChat RTC channel API with four calls: fetching a room token, updating a channel's
 * RTC room info, reading that info back, and listing the room's online members. Each call takes
 * one of the param classes and returns an InvocationFuture. The future completes with the matching
 * result type, or with Void for the update.
 */
package com.netease.nimlib.qchat.inner.sdk.services;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.meta.ApiMarker;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelInfoParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelOnlineMembersParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelTokenParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatUpdateRTCChannelInfoParam;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelInfoResult;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelOnlineMembersResult;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelTokenResult;
import com.netease.nimlib.sdk.InvocationFuture;

import java.io.Serializable;

/**
 * The NIMService label and the ApiMarker tags mark the interface and each call for the SDK's
 * annotation processing; extending Serializable lets the interface type be used where a
 * serializable value is required.
 */
@NIMService("圈组RTC频道服务")
@ApiMarker
public interface QChatRTCChannelService extends Serializable {

    /**
     * 获取音视频房间的token。
     *
     * @param param {@link QChatGetRTCChannelTokenParam}
     * @return InvocationFuture
     */
    @ApiMarker
    InvocationFuture<QChatGetRTCChannelTokenResult> getRTCChannelToken(QChatGetRTCChannelTokenParam param);


    /**
     * 更新频道RTC房间信息。
     *
     * @param param {@link QChatUpdateRTCChannelInfoParam}
     * @return InvocationFuture
     */
    @ApiMarker
    InvocationFuture<Void> updateRTCChannelInfo(QChatUpdateRTCChannelInfoParam param);


    /**
     * 获取频道的RTC房间信息。
     *
     * @param param {@link QChatGetRTCChannelInfoParam}
     * @return InvocationFuture
     */
    @ApiMarker
    InvocationFuture<QChatGetRTCChannelInfoResult> getRTCChannelRoomInfo(QChatGetRTCChannelInfoParam param);

    /**
     * 获取频道的RTC房间在线成员列表。
     *
     * @param param {@link QChatGetRTCChannelOnlineMembersParam}
     * @return InvocationFuture
     */
    @ApiMarker
    InvocationFuture<QChatGetRTCChannelOnlineMembersResult> getRTCChannelOnlineMembers(QChatGetRTCChannelOnlineMembersParam param);

}
