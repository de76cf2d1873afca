package com.netease.nimlib.biz.handler;

import com.netease.nimlib.auth.AuthServiceImpl;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.auth.KickoutNotify;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.auth.ClientType;

/**
 * The server logged this client out; the link ends and the status tells why.
 */
public class KickoutHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        AuthServiceImpl.onKickout(((KickoutNotify) response).getReason(), ClientType.Android);
    }
}
