/*
 * Converts one page of mute-history entries from raw properties into QChatMuteHistoryInfo objects
 * and returns them with the paging data. A failed reply sends a null result.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.qchat.response2.QChatGetMuteHistoryByPageResponse;
import com.netease.nimlib.qchat.result.QChatGetMuteHistoryByPageResult;
import com.netease.nimlib.sdk.qchat.model.QChatMuteHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class GetMuteHistoryResponseHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            sendResult(response, null);
            return;
        }

        QChatGetMuteHistoryByPageResponse res = (QChatGetMuteHistoryByPageResponse) response;
        List<SparseValueMap> deniedForeverMembers = res.getMemberList();
        List<QChatMuteHistoryInfo> qChatForeverDeniedMembers = new ArrayList<>();
        // Each member property is converted through QChatProtocolConverter; entries it cannot
        // convert, which return null, are skipped, so the list can be shorter than the reply's.
        for (SparseValueMap property : deniedForeverMembers) {
            QChatMuteHistoryInfo info = QChatMessageConverter.toMuteHistoryInfo(property);
            if (info != null) {
                qChatForeverDeniedMembers.add(info);
            }
        }
        // hasMore, the page token and the total count are passed through from the reply unchanged,
        // next to the converted list.
        sendResult(response, new QChatGetMuteHistoryByPageResult(res.hasMore(), res.getPageToken(), res.getTotal(), qChatForeverDeniedMembers));
    }
}
