/*
 * Forwards any reply, success or failure, to the waiting caller without touching local state.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;

public class PassThroughHandler extends ResponseHandler {
    @Override
    public void handle(Response packet) {
        notifyResult(packet, null);
    }
}
