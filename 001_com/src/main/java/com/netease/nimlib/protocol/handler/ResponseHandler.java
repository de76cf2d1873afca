package com.netease.nimlib.protocol.handler;

import android.content.Context;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.Transaction;

/**
 * 响应包处理器
 */
public abstract class ResponseHandler {

    /**
     * One instance may be registered for several response classes and keys.
     */
    public abstract void handle(Response response);

    /**
     * The request this response answers, or null for a packet the server pushed by itself.
     */
    protected BaseRequest getRequest(Response response) {
        return RequestDispatcher.getInstance().findRequest(response);
    }

    /**
     * Gives the response's code and the result to the API call that sent the request, if any (a V2
     * call gets the result on success, else the code).
     */
    protected void notifyResult(Response response, Object result) {
        notifyResult(response, result, response.getResCode());
    }

    /**
     * As notifyResult, with the code given instead of the response's.
     */
    protected void notifyResult(Response response, Object result, int code) {
        BaseRequest request = getRequest(response);
        Transaction transaction = request == null ? null : request.getTransaction();
        if (transaction != null) {
            transaction.setResultCode(code).setResult(result).submit();
        } else if (request != null && request.getV2Transaction() != null) {
            (code == 200 ? request.getV2Transaction().withSuccessReply(result) : request.getV2Transaction().withCode(code)).dispatch();
        }
    }

    /**
     * Answers the V2 API call that sent the request, if any: the result on success, else the
     * response's code.
     */
    protected void replyResult(Response response, Object result) {
        BaseRequest request = getRequest(response);
        com.netease.nimlib.invoke.Transaction transaction = request == null ? null : request.getV2Transaction();
        if (transaction != null) {
            (response.isSuccess() ? transaction.withSuccessReply(result) : transaction.withCode(response.getResCode())).dispatch();
        }
    }

    /** The request this response answers, as the handler's own request type, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends BaseRequest> T getRequestContext(Response response) {
        return (T) getRequest(response);
    }

    /**
     * A failed response: its code goes to the call that sent the request (the V2 call's
     * transaction, or the V1 one with the result).
     */
    protected void handleFailure(Response response, Object result) {
        BaseRequest request = getRequest(response);
        if (request != null && request.getV2Transaction() != null) {
            request.getV2Transaction().withCode(response.getResCode()).dispatch();
        } else {
            notifyResult(response, result);
        }
    }

    protected Context getContext() {
        return NimConfig.getContext();
    }
}
