/*
 * Turns a server's invite and apply history into a list of records for the caller. Each raw
 * Property in the reply is converted by InviteApplyRecordConverter and the list is wrapped in a
 * QChatGetInviteApplyRecordOfServerResult.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatInviteApplyRecordImpl;
import com.netease.nimlib.qchat.response2.QChatGetInviteApplyHistoryByServerResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfServerResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GetInviteApplyRecordOfServerResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        // The instanceof test means a reply of the wrong type sends a null result instead of
        // failing at the cast.
        if (!response.isSuccess() || !(response instanceof QChatGetInviteApplyHistoryByServerResponse)) {
            sendResult(response, null);
            return;
        }

        QChatGetInviteApplyHistoryByServerResponse res = (QChatGetInviteApplyHistoryByServerResponse) response;
        List<SparseValueMap> propertyList = res.getPropertyList();
        // The list is sized to the property count up front; records keep the reply's order.
        List records = new ArrayList<>(CollectionUtils.size(propertyList));

        CollectionUtils.forEach(propertyList, p -> {
            records.add(QChatInviteApplyRecordImpl.fromProperty(p));
            return true;
        });

        sendResult(response, new QChatGetInviteApplyRecordOfServerResult(records));
    }
}
