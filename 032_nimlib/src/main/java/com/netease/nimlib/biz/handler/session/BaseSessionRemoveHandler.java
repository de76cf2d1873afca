/*
 * Subclasses fill in two steps: one for the parsed removal reply, one taking an int and a list of
 * longs; this base class calls only the first.
 */
package com.netease.nimlib.biz.handler.session;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.session.SessionRemoveResponse;
import com.netease.nimlib.protocol.handler.ResponseHandler;

import java.util.List;

/**
 * The handler of the sessions-removed reply: a successful reply goes to handleResponse.
 */
public abstract class BaseSessionRemoveHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        // A failed reply is dropped here, so no subclass method runs for it.
        if (response.isSuccess()) {
            // The cast assumes only a SessionRemoveResponse reaches this handler; any other
            // successful Response would throw ClassCastException.
            handleResponse((SessionRemoveResponse) response);
        }
    }

    protected abstract void handleResponse(SessionRemoveResponse packet);

    protected abstract void handleResult(int i, List<Long> list);
}
