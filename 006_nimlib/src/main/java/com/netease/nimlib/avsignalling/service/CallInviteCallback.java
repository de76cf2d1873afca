package com.netease.nimlib.avsignalling.service;

import com.netease.nimlib.avsignalling.request.ChannelCloseRequest;
import com.netease.nimlib.invocation.ResultNotifier;
import com.netease.nimlib.log.SdkLogger;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.transport.RequestExecutor;
import com.netease.nimlib.transport.callback.RequestCallback;
import com.netease.nimlib.transport.request.Request;
import com.netease.nimlib.transport.response.Response;

/**
 * Last step of call(). Once the invite succeeds, it reports the channel info obtained from the
 * join.
 */
final class CallInviteCallback extends RequestCallback {
    final SignallingServiceImpl service;
    final ChannelFullInfo info;
    final ResultNotifier notifier;

    CallInviteCallback(SignallingServiceImpl service, Request request, ChannelFullInfo info, ResultNotifier notifier) {
        super(request);
        this.service = service;
        this.info = info;
        this.notifier = notifier;
    }

    @Override
    public void onResponse(Response response) {
        if (!response.isSuccess()) {
            int code = response.getResponseCode();
            // Same close rule as a failed join: unless the code is 200, 10201 or 10202, the
            // channel is closed before the code is reported.
            if (code != 200 && code != 10202 && code != 10201) {
                Request request = new ChannelCloseRequest(info.getChannelId(), false, null);
                RequestExecutor.getInstance().send(request);
                SdkLogger.log("SignallingServiceRemote", "close channel for call err , channelID = " + info.getChannelId() + ", responseCode = " + code);
            }
            notifier.setResultCode(response.getResponseCode()).notifyResult();
            return;
        }
        // The result is the info captured after the join; the invite response adds nothing to it.
        notifier.setResult(info).setResultCode(response.getResponseCode()).notifyResult();
    }
}
