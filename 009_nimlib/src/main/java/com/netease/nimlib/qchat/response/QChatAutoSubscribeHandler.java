/*
 * Parses a successful AutoSubscribeResponse into an AutoSubscribeResultModel and only logs it. No
 * callback is notified on any path, and other response types or failures are ignored.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.qchat.model.AutoSubscribeResultModel;
import com.netease.nimlib.qchat.response2.AutoSubscribeResponse;

public class QChatAutoSubscribeHandler extends BaseResponseHandler {
    @Override
    public void handle(Response response) {
        if (!(response instanceof AutoSubscribeResponse) || !response.isSuccess()) {
            return;
        }
        AutoSubscribeResponse autoSubscribeResponse = (AutoSubscribeResponse) response;
        // The model is built solely for the debug log line below.
        AutoSubscribeResultModel result = new AutoSubscribeResultModel(autoSubscribeResponse.getProperty());
        NimLog.d("QChatAutoSubscribeResponseHandler", "process response done: result = " + result);
    }
}
