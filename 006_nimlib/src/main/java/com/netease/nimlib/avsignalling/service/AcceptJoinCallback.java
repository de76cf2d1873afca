package com.netease.nimlib.avsignalling.service;

import com.netease.nimlib.avsignalling.model.ChannelBaseData;
import com.netease.nimlib.avsignalling.response.ChannelInfoResponse;
import com.netease.nimlib.invocation.ResultNotifier;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;
import com.netease.nimlib.transport.callback.RequestCallback;
import com.netease.nimlib.transport.request.Request;
import com.netease.nimlib.transport.response.Response;

import java.util.ArrayList;

/**
 * Second step of acceptInviteAndJoin(). It turns the join response into a ChannelFullInfo. On
 * failure nothing is undone and only the code is reported.
 */
final class AcceptJoinCallback extends RequestCallback {
    final SignallingServiceImpl service;
    final ResultNotifier notifier;

    AcceptJoinCallback(SignallingServiceImpl service, Request request, ResultNotifier notifier) {
        super(request);
        this.service = service;
        this.notifier = notifier;
    }

    @Override
    public void onResponse(Response response) {
        if (!response.isSuccess()) {
            notifier.setResultCode(response.getResponseCode()).notifyResult();
            return;
        }
        ChannelInfoResponse r = (ChannelInfoResponse) response;
        ChannelBaseData data = r.getChannelInfo();
        ArrayList<MemberInfo> users = r.getMembers();
        // On success the response code is reported together with the result.
        notifier.setResult(new ChannelFullInfo(data, users)).setResultCode(response.getResponseCode()).notifyResult();
    }
}
