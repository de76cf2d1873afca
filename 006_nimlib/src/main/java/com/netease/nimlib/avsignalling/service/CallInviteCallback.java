/*
 * Handles the reply to the invite, the last step of the create, join, invite call sequence, and
 * completes the caller's Transaction with the channel info assembled from the earlier join. On
 * failure it may also send a close request for the channel that was created and joined earlier,
 * then reports the invite's failure code.
 */
package com.netease.nimlib.avsignalling.service;

import com.netease.nimlib.avsignalling.request.ChannelCloseRequest;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;

final class CallInviteCallback extends RequestTask {
    final SignallingServiceImpl service;
    final ChannelFullInfo info;
    final Transaction notifier;

    CallInviteCallback(SignallingServiceImpl service, BaseRequest request, ChannelFullInfo info, Transaction notifier) {
        super(request);
        this.service = service;
        this.info = info;
        this.notifier = notifier;
    }

    @Override
    public void onResponse(Response response) {
        if (!response.isSuccess()) {
            int code = response.getResCode();
            // Codes 200, 10202 and 10201 leave the channel open, and every other failure code
            // closes it. No transaction is attached to the close, so the caller still receives the
            // invite's code, not the close's.
            if (code != 200 && code != 10202 && code != 10201) {
                BaseRequest request = new ChannelCloseRequest(info.getChannelId(), false, null);
                RequestDispatcher.getInstance().send(request);
                NimLog.log("SignallingServiceRemote", "close channel for call err , channelID = " + info.getChannelId() + ", responseCode = " + code);
            }
            notifier.setResultCode(response.getResCode()).submit();
            return;
        }
        // info is the ChannelFullInfo built from the join reply; the invite's own response body is
        // not read.
        notifier.setResult(info).setResultCode(response.getResCode()).submit();
    }
}
