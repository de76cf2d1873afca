package com.netease.nimlib.qchat.message;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.qchat.QChatManager;

/**
 * Base of QChat's service implementations: a call's request goes out on the QChat link carrying
 * the call's transaction, which its reply completes; a call answered at once gets its code here.
 */
public abstract class AbstractQChatService extends InvocationContext {

    protected void sendRequest(BaseRequest request) {
        request.setTransaction(getTransaction());
        QChatManager.getInstance().sendRequest(request);
    }

    protected void reply(Transaction transaction, int code) {
        reply(transaction, code, null);
    }

    protected void reply(Transaction transaction, int code, Object result) {
        if (transaction != null) {
            transaction.setResultCode(code).setResult(result).submit();
        }
    }
}
