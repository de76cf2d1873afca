/*
 * Takes the QChatSystemNotification carried by a successful system-notification update, wraps it
 * in a QChatUpdateSystemNotificationResult and reports it through notifyCallback. A failed reply
 * is reported with a null result instead.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.UpdateSystemNotificationResponse;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateSystemNotificationResult;

public class QChatUpdateSystemNotificationHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            notifyCallback(response, null);
            return;
        }
        UpdateSystemNotificationResponse updateSystemNotificationResponse = (UpdateSystemNotificationResponse) response;
        // The notification object is already parsed by the response, so no property mapping
        // happens here.
        QChatSystemNotification organizer = updateSystemNotificationResponse.getSystemNotification();
        QChatUpdateSystemNotificationResult result = new QChatUpdateSystemNotificationResult(organizer);
        notifyCallback(response, result);
    }
}
