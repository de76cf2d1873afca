package com.netease.nimlib.protocol.handler;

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
     * Gives the response's code and the result to the API call that sent the request, if any.
     */
    protected void notifyResult(Response response, Object result) {
        BaseRequest request = getRequest(response);
        Transaction transaction = request == null ? null : request.getTransaction();
        if (transaction != null) {
            transaction.setResultCode(response.getResCode()).setResult(result).submit();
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
}
