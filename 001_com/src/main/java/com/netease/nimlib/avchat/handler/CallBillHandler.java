/*
 * Handles a call-bill notification by parsing the JSON under record tag 10 into an AVChatData2,
 * marking it as archiving and adding it to the call history. Failed responses and records that
 * fail to parse are ignored.
 */
package com.netease.nimlib.avchat.handler;

import com.netease.nimlib.avchat.AVChatCallHistory;
import com.netease.nimlib.avchat.AVChatData2;
import com.netease.nimlib.avchat.protocol.packet.response.CallBillNotify;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;

public class CallBillHandler extends ResponseHandler {
    @Override
    public void onResponse(Response data) {
        if(!data.isSuccess()){
            return;
        }
        CallBillNotify datam = (CallBillNotify) data;
        AVChatData2 avChatData = AVChatData2.fromJsonString(datam.getRecord().getString(10));
        if(avChatData == null){
            return;
        }
        avChatData.setArchiving(true);
        // The flag is true only for a Missed state; CallRecordListHandler passes the opposite test
        // for its records.
        boolean flag = avChatData.getState() == AVChatRecordState.Missed;
        AVChatCallHistory.addRecord(avChatData, flag);
    }
}
