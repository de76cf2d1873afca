/*
 * Routes a server reply back to the V2 call that sent it. The request matched to the response
 * gives its V2 transaction. That transaction is then dispatched with either the error code or a
 * reply chosen by the response's type.
 */
package com.netease.nimlib.v2.subscription;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.v2.subscribe.event.response.PublishEventResponse;
import com.netease.nimlib.coexist.v2.subscribe.event.response.SubscribeEventResponse;
import com.netease.nimlib.coexist.v2.subscribe.event.response.UnSubscribeEventResponse;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.protocol.handler.ResponseHandler;

/**
 * Answers the V2 subscription calls with what the server replied: the accounts a subscribe or
 * unsubscribe failed for, or the published status's result.
 */
public class SubscriptionResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        BaseRequest request = getRequest(response);
        Transaction transaction = request == null ? null : request.getV2Transaction();
        // A response with no matching request, or a request sent without a V2 transaction, ends
        // here with nothing dispatched.
        if (transaction == null) {
            return;
        }
        // Failure is tested before the type, so any failed response reports only its result code
        // and never reaches a type branch.
        if (!response.isSuccess()) {
            transaction.withCode(response.getResCode()).dispatch();
        } else if (response instanceof PublishEventResponse) {
            // Publish data goes through UserStatusCodec to become the V2 result. The subscribe and
            // unsubscribe branches below hand the failed-account list over unchanged.
            transaction.withSuccessReply(UserStatusCodec.toPublishResult(((PublishEventResponse) response).getData())).dispatch();
        } else if (response instanceof SubscribeEventResponse) {
            transaction.withSuccessReply(((SubscribeEventResponse) response).getFailedAccounts()).dispatch();
        } else if (response instanceof UnSubscribeEventResponse) {
            // A successful response of a type not listed here dispatches nothing.
            transaction.withSuccessReply(((UnSubscribeEventResponse) response).getFailedAccounts()).dispatch();
        }
    }
}
