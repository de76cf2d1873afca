/*
 * Handles the reply to the join step of a call and, on success, starts the invite step. The
 * channel id comes from the earlier create reply, and the invite fields come from the caller's
 * CallParams. The same Transaction is handed on to CallInviteCallback, so the caller gets one
 * result for the whole create, join, invite sequence. A join failure ends the sequence with its
 * code and, for most codes, closes the channel.
 */
package com.netease.nimlib.avsignalling.service;

import com.netease.nimlib.avsignalling.model.CallParams;
import com.netease.nimlib.avsignalling.request.ChannelCloseRequest;
import com.netease.nimlib.avsignalling.request.ChannelCreateRequest;
import com.netease.nimlib.avsignalling.response.ChannelInfoResponse;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;

final class CallJoinCallback extends RequestTask {
    final SignallingServiceImpl service;
    final String channelId;
    final Transaction notifier;
    final CallParams params;

    CallJoinCallback(SignallingServiceImpl service, BaseRequest request, String channelId, Transaction notifier, CallParams params) {
        super(request);
        this.service = service;
        this.channelId = channelId;
        this.notifier = notifier;
        this.params = params;
    }

    @Override
    public void onResponse(Response response) {
        if (!response.isSuccess()) {
            int code = response.getResCode();
            // This is the same exemption as in the invite step: on 200, 10202 or 10201 the channel
            // is left open, and for any other code a close is sent with no transaction attached.
            if (code != 200 && code != 10202 && code != 10201) {
                BaseRequest request = new ChannelCloseRequest(channelId, false, null);
                RequestDispatcher.getInstance().send(request);
                NimLog.log("SignallingServiceRemote", "close channel for call err , channelID = " + channelId + ", responseCode = " + code);
            }
            notifier.setResultCode(response.getResCode()).submit();
            return;
        }
        ChannelInfoResponse r = (ChannelInfoResponse) response;
        // Built from the join reply and passed along unchanged; it becomes the call's result only
        // if the invite also succeeds.
        ChannelFullInfo fullInfo = new ChannelFullInfo(r.getChannelInfo(), r.getMembers());
        // 邀请
        InviteParamBuilder builder = new InviteParamBuilder(fullInfo.getChannelId(), params.getAccount(), params.getRequestId());
        builder.customInfo(params.getCustomInfo());
        builder.offlineEnabled(params.isOfflineEnabled());
        builder.pushConfig(params.getPushConfig());
        BaseRequest request = new ChannelCreateRequest(builder.build());
        CallInviteCallback callInviteCallback = new CallInviteCallback(service, request, fullInfo, notifier);
        // execute rather than send, so that CallInviteCallback.onResponse receives the invite
        // reply and can finish or clean up the sequence.
        RequestDispatcher.getInstance().execute(callInviteCallback);
    }
}
