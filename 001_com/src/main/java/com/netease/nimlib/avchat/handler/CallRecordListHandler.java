/*
 * Processes a batch of call records from the server: each record's JSON under tag 10 becomes an
 * AVChatData2 that is added to the call history. For missed calls, the local message found by
 * channel id is deleted and a missed-call notification is raised. Each record that parses has its
 * tag-12 id collected, and these ids are acknowledged in a single request at the end.
 */
package com.netease.nimlib.avchat.handler;

import com.netease.nimlib.avchat.protocol.packet.response.CallRecordListNotify;
import com.netease.nimlib.avchat.AVChatCallHistory;
import com.netease.nimlib.avchat.AVChatData2;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.log.report.RetryPolicy;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.request.common.AckRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.database.MessageStore;
import com.netease.nimlib.message.ChatMessage;
import com.netease.nimlib.message.SeqIdSource;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;

import java.util.ArrayList;
import java.util.List;

public class CallRecordListHandler extends ResponseHandler {

    @Override
    public void onResponse(Response data) {
        if (!data.isSuccess()) {
            return;
        }
        CallRecordListNotify datan = (CallRecordListNotify) data;
        List<SparseValueMap> recordList = datan.getRecords();
        List<Long> ids = new ArrayList<>(recordList.size());
        AVChatData2 avChatData;
        ChatMessage msg;
        List<ChatMessage> list;
        for (SparseValueMap valueMap : recordList) {
            // A record whose JSON does not parse is skipped before its id is collected, so it is
            // left out of the acknowledgement.
            avChatData = AVChatData2.fromJsonString(valueMap.getString(10));
            if (avChatData == null) {
                continue;
            }
            AVChatCallHistory.addRecord(avChatData, avChatData.getState() != AVChatRecordState.Missed);
            if (avChatData.getState() == AVChatRecordState.Missed) {
                // The channel id in string form serves as the lookup key; when no message matches,
                // nothing is deleted but the missed-call notice is still sent.
                msg = (ChatMessage) SeqIdSource.query(String.valueOf(avChatData.getChannelId()));
                if (msg != null) {
                    list = new ArrayList<>();
                    list.add(msg);
                    MessageStore.delete(list);
                }
                AVChatCallHistory.notifyMissedCall(avChatData);
            }
            ids.add(valueMap.getLong(12));
        }

        // The acknowledgement is sent once for the whole batch, with no retry, and only when at
        // least one record parsed.
        if (!ids.isEmpty()) {
            AckRequest req = new AckRequest();
            req.setServiceId((byte) 9);
            req.setCommandId((byte) 11);
            req.setIds(ids);
            RequestDispatcher.getInstance().send(req, RetryPolicy.NONE);
        }
    }
}
