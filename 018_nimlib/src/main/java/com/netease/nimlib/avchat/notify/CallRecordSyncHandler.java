/*
 * Processes a batch of synced call records. Each entry's JSON is parsed into a call record and
 * saved; missed ones also re-notify their stored message and refresh the session. The ids of all
 * parsed entries are then acknowledged to the server in one request.
 */
package com.netease.nimlib.avchat.notify;

import com.netease.nimlib.avchat.AVChatRecordHelper;
import com.netease.nimlib.avchat.CallRecordAttachment;
import com.netease.nimlib.avchat.protocol.response.call.CallRecordsResponse;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.ack.AckRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.retry.RetryPolicy;
import com.netease.nimlib.notify.MessageNotifier;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.session.MessageImpl;
import com.netease.nimlib.session.MessageStore;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;

import java.util.ArrayList;
import java.util.List;

public final class CallRecordSyncHandler extends ResponseHandler {

    @Override
    public final void handle(final Response rspPacket) {
        if (rspPacket.isSuccess()) {
            CallRecordsResponse response = (CallRecordsResponse) rspPacket;
            List<Property> recordList = response.getRecords();
            List<Long> uidList = new ArrayList<>(recordList.size());
            for (Property property : recordList) {
                // Property key 10 holds the record JSON; entries that fail to parse are skipped
                // and are not acknowledged.
                CallRecordAttachment record = CallRecordAttachment.fromJson(property.getString(10));
                if (record != null) {
                    // The second argument is true for every state except Missed.
                    AVChatRecordHelper.saveRecord(record, record.getState() != AVChatRecordState.Missed);
                    if (record.getState() == AVChatRecordState.Missed) {
                        // The stored message is looked up by the record's channel number as a
                        // string; if found, it is sent to message listeners as a one-element list.
                        MessageImpl message = (MessageImpl) MessageStore.queryMessage(String.valueOf(record.getChannel()));
                        if (message != null) {
                            List<MessageImpl> list = new ArrayList<>();
                            list.add(message);
                            MessageNotifier.notifyMessages(list);
                        }
                        AVChatRecordHelper.updateSession(record);
                    }
                    // Key 12 supplies the id that is acknowledged for this entry.
                    uidList.add(property.getLong(12));
                }
            }
            // No ack is sent when nothing parsed, such as an empty batch. Otherwise one AckRequest
            // with service 9 and command 11 carries all ids and is sent with the ACK retry policy.
            if (!uidList.isEmpty()) {
                AckRequest ack = new AckRequest();
                ack.setServiceId((byte) 9);
                ack.setCommandId((byte) 11);
                ack.setIds(uidList);
                RequestDispatcher.getInstance().send(ack, RetryPolicy.ACK);
            }
        }
    }
}
