/*
 * Sends a batch of super team session acks. The given ids go into a BatchAckRequest with fixed
 * command and resource bytes, and RequestManager dispatches it under RetryPolicy.DEFAULT.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.biz.handler.session.BaseBatchAckHandler;
import com.netease.nimlib.biz.policy.RetryPolicy;
import com.netease.nimlib.biz.request.session.BatchAckRequest;

import java.util.List;

public class SuperTeamBatchAckHandler extends BaseBatchAckHandler {
    @Override
    protected void sendAck(List<Long> sessionIds) {
        BatchAckRequest request = new BatchAckRequest();
        request.setCmd((byte) 21);
        request.setRes((byte) 19);
        request.setSessionIds(sessionIds);
        RequestManager.getInstance().send(request, RetryPolicy.DEFAULT);
    }
}
