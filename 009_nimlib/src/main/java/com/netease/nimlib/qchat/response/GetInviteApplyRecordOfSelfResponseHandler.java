/*
 * Converts the current account's own invite and apply history into records and delivers them to
 * the caller. A failed or mistyped reply sends a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatInviteApplyRecordImpl;
import com.netease.nimlib.qchat.response2.QChatGetInviteApplyHistorySelfResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfSelfResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GetInviteApplyRecordOfSelfResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        // The type check comes before the cast, so an unexpected reply type is reported as a null
        // result rather than an exception.
        if (!response.isSuccess() || !(response instanceof QChatGetInviteApplyHistorySelfResponse)) {
            sendResult(response, null);
            return;
        }

        QChatGetInviteApplyHistorySelfResponse res = (QChatGetInviteApplyHistorySelfResponse) response;
        List<SparseValueMap> propertyList = res.getPropertyList();
        List records = new ArrayList<>(CollectionUtils.size(propertyList));

        // Each Property becomes one record through InviteApplyRecordConverter, in list order.
        CollectionUtils.forEach(propertyList, p -> {
            records.add(QChatInviteApplyRecordImpl.fromProperty(p));
            return true;
        });

        sendResult(response, new QChatGetInviteApplyRecordOfSelfResult(records));
    }
}
