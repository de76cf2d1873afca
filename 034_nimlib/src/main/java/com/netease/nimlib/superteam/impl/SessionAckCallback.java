/*
 * Completes a held transaction with the server's result code, and no result body, when the wrapped
 * request's response arrives; SuperTeamServiceImpl uses it for the session read-ack request.
 */
package com.netease.nimlib.superteam.impl;

import com.netease.nimlib.biz.callback.CallbackRequest;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.Transaction;

final class SessionAckCallback extends CallbackRequest {
    final Transaction reply;
    final SuperTeamServiceImpl outer;

    SessionAckCallback(SuperTeamServiceImpl outer, Request request, Transaction reply) {
        super(request);
        this.outer = outer;
        this.reply = reply;
    }

    public final void onResponse(Response response) {
        reply.setResultCode(response.getResultCode()).reply();
    }
}
