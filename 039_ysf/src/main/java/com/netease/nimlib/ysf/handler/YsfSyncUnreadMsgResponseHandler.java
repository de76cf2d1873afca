package com.netease.nimlib.ysf.handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.ysf.response.YsfSyncUnreadMsgResponse;

/**
 * The YSF messages an account got while offline, each handled as a delivered one.
 */
public class YsfSyncUnreadMsgResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            return;
        }
        for (SparseValueMap property : ((YsfSyncUnreadMsgResponse) response).getItems()) {
            YsfTalkNotifyHandler.onMessage(property);
        }
    }
}
