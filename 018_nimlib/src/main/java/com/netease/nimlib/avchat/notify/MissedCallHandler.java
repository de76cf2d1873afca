/*
 * Saves one missed-call record pushed by the server. The JSON under key 10 of the response extra
 * is parsed, marked as archiving and saved, with the save flag true only when the record's state
 * is Missed.
 */
package com.netease.nimlib.avchat.notify;

import com.netease.nimlib.avchat.AVChatRecordHelper;
import com.netease.nimlib.avchat.CallRecordAttachment;
import com.netease.nimlib.avchat.response.ChannelExtraResponse;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;

public final class MissedCallHandler extends ResponseHandler {
    @Override
    public final void handle(final Response rspPacket) {
        if (rspPacket.isSuccess()) {
            ChannelExtraResponse response = (ChannelExtraResponse) rspPacket;
            CallRecordAttachment attachment = CallRecordAttachment.fromJson(response.getExtra().getString(10));
            // Unparseable JSON is dropped without saving.
            if (attachment == null) return;
            attachment.markArchiving();
            AVChatRecordHelper.saveRecord(attachment, attachment.getState() == AVChatRecordState.Missed);
        }
    }
}
