/*
 * Handles the reply to the join request sent as the second step of accepting an invite and then
 * joining, and completes a Transaction captured when the operation started. A failed reply is
 * reported with its code only; a successful one is read as channel info plus members and wrapped
 * into a ChannelFullInfo result.
 */
package com.netease.nimlib.avsignalling.service;

import com.netease.nimlib.avsignalling.data.ChannelBaseData;
import com.netease.nimlib.avsignalling.response.ChannelInfoResponse;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;

import java.util.ArrayList;

final class AcceptJoinCallback extends RequestTask {
    final SignallingServiceImpl service;
    final Transaction notifier;

    AcceptJoinCallback(SignallingServiceImpl service, BaseRequest request, Transaction notifier) {
        super(request);
        this.service = service;
        this.notifier = notifier;
    }

    @Override
    public void onResponse(Response response) {
        if (!response.isSuccess()) {
            notifier.setResultCode(response.getResCode()).submit();
            return;
        }
        // The cast assumes that a successful reply to this request is a ChannelInfoResponse; any
        // other type would throw ClassCastException here.
        ChannelInfoResponse r = (ChannelInfoResponse) response;
        ChannelBaseData data = r.getChannelInfo();
        ArrayList<MemberInfo> users = r.getMembers();
        notifier.setResult(new ChannelFullInfo(data, users)).setResultCode(response.getResCode()).submit();
    }
}
