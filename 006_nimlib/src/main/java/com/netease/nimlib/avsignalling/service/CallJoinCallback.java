package com.netease.nimlib.avsignalling.service;

import com.netease.nimlib.avsignalling.model.CallParams;
import com.netease.nimlib.avsignalling.request.ChannelCloseRequest;
import com.netease.nimlib.avsignalling.request.InviteRequest;
import com.netease.nimlib.avsignalling.response.ChannelInfoResponse;
import com.netease.nimlib.invocation.ResultNotifier;
import com.netease.nimlib.log.SdkLogger;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.transport.RequestExecutor;
import com.netease.nimlib.transport.callback.RequestCallback;
import com.netease.nimlib.transport.request.Request;
import com.netease.nimlib.transport.response.Response;

/**
 * Second step of call(). It handles the join response and, on success, sends the invite. It keeps
 * the new channel id so that a failed join can close the channel.
 */
final class CallJoinCallback extends RequestCallback {
    final SignallingServiceImpl service;
    final String channelId;
    final ResultNotifier notifier;
    final CallParams params;

    CallJoinCallback(SignallingServiceImpl service, Request request, String channelId, ResultNotifier notifier, CallParams params) {
        super(request);
        this.service = service;
        this.channelId = channelId;
        this.notifier = notifier;
        this.params = params;
    }

    @Override
    public void onResponse(Response response) {
        if (!response.isSuccess()) {
            int code = response.getResponseCode();
            // For any failure code other than 200, 10201 and 10202, the channel created by call()
            // is closed so it is not left behind. For those three codes it stays open. In both
            // cases the failure code is still reported.
            if (code != 200 && code != 10202 && code != 10201) {
                Request request = new ChannelCloseRequest(channelId, false, null);
                // Sent with no notifier, so the result of the close does not affect the result
                // reported below.
                RequestExecutor.getInstance().send(request);
                SdkLogger.log("SignallingServiceRemote", "close channel for call err , channelID = " + channelId + ", responseCode = " + code);
            }
            notifier.setResultCode(response.getResponseCode()).notifyResult();
            return;
        }
        ChannelInfoResponse r = (ChannelInfoResponse) response;
        ChannelFullInfo fullInfo = new ChannelFullInfo(r.getChannelInfo(), r.getMembers());
        // 邀请
        InviteParamBuilder builder = new InviteParamBuilder(fullInfo.getChannelId(), params.getAccount(), params.getRequestId());
        builder.customInfo(params.getCustomInfo());
        builder.offlineEnabled(params.isOfflineEnabled());
        builder.pushConfig(params.getPushConfig());
        Request request = new InviteRequest(builder.build());
        CallInviteCallback callInviteCallback = new CallInviteCallback(service, request, fullInfo, notifier);
        RequestExecutor.getInstance().execute(callInviteCallback);
    }
}
