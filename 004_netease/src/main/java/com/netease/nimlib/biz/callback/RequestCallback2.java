package com.netease.nimlib.biz.callback;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invoke.Transaction;

/**
 * A request of a V2 service with its reply callback: by default the reply's code answers the V2
 * call that sent the request, unless the response's handler answered it already (or the V1 call,
 * for a V1 service's request). Subclasses add
 * what the reply changes and call super.
 */
public class RequestCallback2 extends RequestTask {

    public RequestCallback2(BaseRequest request) {
        super(request);
    }

    public RequestCallback2(BaseRequest request, CallbackMode mode) {
        this(request);
    }

    @Override
    public void onResponse(Response response) {
        Transaction transaction = getRequest().getV2Transaction();
        if (transaction != null && transaction.canDispatch()) {
            transaction.withCode(response.getResCode()).dispatch();
        } else if (transaction == null && getRequest().getTransaction() != null) {
            getRequest().getTransaction().setResultCode(response.getResCode()).submit();
        }
    }
}
