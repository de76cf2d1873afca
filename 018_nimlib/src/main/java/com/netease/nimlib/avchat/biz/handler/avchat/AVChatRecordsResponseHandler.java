package com.netease.nimlib.avchat.biz.handler.avchat;

import com.netease.nimlib.avchat.AVChatHelper;
import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.avchat.AVChatRecordImpl;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatRecordsResponse;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.request.notify.BatchMarkReadRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.NotificationCenter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取通话记录回调
 */
public class AVChatRecordsResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            return;
        }

        AVChatRecordsResponse avChatRecordsResponse = (AVChatRecordsResponse) response;

        // Holds the server ids of every record that parsed, so they can all be marked read in one
        // batch.
        List<Long> idList = new ArrayList<Long>(avChatRecordsResponse.getItems().size());

        // Process results
        List<SparseValueMap> msgList = avChatRecordsResponse.getItems();
        for (SparseValueMap msg : msgList) {
            // Entries whose record JSON does not parse are skipped, and their ids are not marked
            // read.
            AVChatRecordImpl record = AVChatRecordImpl.fromJson(msg.get(10));
            if (record == null) {
                continue;
            }

            // Update record
            AVChatHelper.updateRecord(record, record.getState() != AVChatRecordState.Missed);

            // Update duration
            IMMessageImpl message = MsgDBHelper
                    .queryMessageByUuid(String.valueOf(record.getChannelId()));
            // The call message is looked up by channel id. Without one, neither a duration change
            // nor a received message is raised.
            if (message != null) {
                AVChatManagerImpl.InstanceHolder.instance.notifyAVChatRecordDurationChanged(message.getUuid(),
                        record.getDuration());
            }

            // Handle missed call
            if (record.getState() == AVChatRecordState.Missed) {
                // Notify received missed message
                if (message != null) {
                    // A stored missed-call message is announced again as a received message,
                    // wrapped in a one-element list.
                    ArrayList<IMMessageImpl> messages = new ArrayList<IMMessageImpl>();
                    messages.add(message);
                    NotificationCenter.notifyReceiveMessage(messages);
                }

                // Increase conversation unread count
                AVChatHelper.countToUnread(record);
            }

            // Add to list
            idList.add(msg.getLong(12));
        }

        // Mark records read
        if (!idList.isEmpty()) {
            // A single request covers all processed records, and nothing is sent when none parsed.
            BatchMarkReadRequest request = new BatchMarkReadRequest();
            request.setSid((byte) 9);
            request.setCid((byte) 11);
            request.setIdList(idList);
            RequestDispatcher.getInstance().send(request);
        }
    }
}
