package com.netease.nimlib.avchat.biz.handler.avchat;

import com.netease.nimlib.avchat.AVChatHelper;
import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.avchat.AVChatRecordImpl;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatRecordNotify;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;

/**
 * 通话记录通知回调
 */
public class AVChatRecordNotifyHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            return;
        }

        AVChatRecordNotify avChatRecordNotify = (AVChatRecordNotify) response;

        SparseValueMap msg = avChatRecordNotify.getMsg();

        // SparseValueMap 10 holds the record JSON. The record is marked archiving, a flag that
        // onHangUpNotify checks before it computes a duration.
        AVChatRecordImpl record = AVChatRecordImpl.fromJson(msg.get(10));
        if (record == null) {
            return;
        }

        // Set record archiving
        record.setArchiving(true);

        // Update record
        AVChatHelper.updateRecord(record, record.getState() == AVChatRecordState.Missed);

        // Update duration
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(String.valueOf(record.getChannelId()));
        // The call message uses the channel id as its uuid. When no such message is stored, no
        // duration change is reported.
        if (message != null) {
            AVChatManagerImpl.InstanceHolder.instance.notifyAVChatRecordDurationChanged(message.getUuid(),
                    record.getDuration());
        }
    }
}
