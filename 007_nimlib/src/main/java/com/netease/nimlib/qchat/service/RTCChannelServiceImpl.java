/*
 * Forwards QChat RTC channel operations to the server. Each method converts its param with
 * QChatMessageConverter into the matching room request, passes it to the inherited sendRequest,
 * and returns null. Results therefore reach callers through the service's invocation mechanism,
 * not through the return value. The class holds no state, and no method checks its param before
 * converting it.
 */
package com.netease.nimlib.qchat.service;

import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.qchat.message.AbstractQChatService;
import com.netease.nimlib.qchat.request.QChatGetRTCChannelOnlineRoomMembersRequest;
import com.netease.nimlib.qchat.request.QChatGetRTCChannelRoomInfoRequest;
import com.netease.nimlib.qchat.request.QChatGetRTCChannelRoomTokenRequest;
import com.netease.nimlib.qchat.request.QChatUpdateRTCChannelRoomInfoRequest;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelInfoParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelOnlineMembersParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatGetRTCChannelTokenParam;
import com.netease.nimlib.qchat.inner.sdk.param.QChatUpdateRTCChannelInfoParam;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelInfoResult;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelOnlineMembersResult;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelTokenResult;
import com.netease.nimlib.qchat.inner.sdk.services.QChatRTCChannelService;
import com.netease.nimlib.sdk.InvocationFuture;

public class RTCChannelServiceImpl extends AbstractQChatService implements QChatRTCChannelService {

    /**
     * Token retrieval, room info update and lookup, and online member listing all follow this same
     * convert-and-send pattern, so a new operation only needs a request type and a converter
     * overload.
     */
    @Override
    public InvocationFuture<QChatGetRTCChannelTokenResult> getRTCChannelToken(QChatGetRTCChannelTokenParam param) {
        sendRequest(new QChatGetRTCChannelRoomTokenRequest(QChatMessageConverter.convert(param)));
        return null;
    }

    @Override
    public InvocationFuture<Void> updateRTCChannelInfo(QChatUpdateRTCChannelInfoParam param) {
        sendRequest(new QChatUpdateRTCChannelRoomInfoRequest(QChatMessageConverter.convert(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetRTCChannelInfoResult> getRTCChannelRoomInfo(QChatGetRTCChannelInfoParam param) {
        sendRequest(new QChatGetRTCChannelRoomInfoRequest(QChatMessageConverter.convert(param)));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetRTCChannelOnlineMembersResult> getRTCChannelOnlineMembers(QChatGetRTCChannelOnlineMembersParam param) {
        sendRequest(new QChatGetRTCChannelOnlineRoomMembersRequest(QChatMessageConverter.convert(param)));
        return null;
    }

}
