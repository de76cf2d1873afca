package com.netease.nimlib.qchat.inner.sdk.services;

import com.netease.nimlib.annotation.InnerApi;
import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelInfoParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelOnlineMembersParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelTokenParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatUpdateRTCChannelInfoParam;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelInfoResult;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelOnlineMembersResult;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelTokenResult;
import com.netease.nimlib.sdk.InvocationFuture;

import java.io.Serializable;

@NIMService("圈组RTC频道服务")
@InnerApi
public interface QChatRTCChannelService extends Serializable {

    /**
     * 获取 RTC 频道的频道号以及 Token 信息
     *
     * @param param 获取 RTC 频道的频道号以及 Token 信息参数
     * @return Future
     */
    @InnerApi
    InvocationFuture<QChatGetRTCChannelTokenResult> getRTCChannelToken(QChatGetRTCChannelTokenParam param);

    /**
     * <p>
     * 更新 RTC 频道信息
     * </p>
     *
     * @param param 更新 RTC 频道信息参数
     * @return Future
     */
    @InnerApi
    InvocationFuture<Void> updateRTCChannelInfo(QChatUpdateRTCChannelInfoParam param);

    /**
     * 获取 RTC 频道信息
     *
     * @param param 查询 RTC 频道信息参数。
     * @return Future
     */
    @InnerApi
    InvocationFuture<QChatGetRTCChannelInfoResult> getRTCChannelRoomInfo(QChatGetRTCChannelInfoParam param);

    /**
     * 获取 RTC 频道相关在线成员
     *
     * @param param 获取 RTC 频道相关在线成员参数。
     * @return Future
     */
    @InnerApi
    InvocationFuture<QChatGetRTCChannelOnlineMembersResult> getRTCChannelOnlineMembers(QChatGetRTCChannelOnlineMembersParam param);
}
