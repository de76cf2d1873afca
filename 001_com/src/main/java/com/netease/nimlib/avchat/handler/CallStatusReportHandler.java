/*
 * Starts a network detection when a successful response with command id 12 arrives, passing the
 * detection id, type, address and config from the notification to NetDetectHelper.
 */
package com.netease.nimlib.avchat.handler;

import com.netease.nimlib.avchat.NetDetectHelper;
import com.netease.nimlib.avchat.protocol.packet.response.NetDetectNotify;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;

public class CallStatusReportHandler extends ResponseHandler{


    private void dispatchResult(NetDetectNotify report){
        NetDetectHelper.startNetDetectWithIds(report.getDetectId(), report.getDetectType(),
                report.getDetectAddress(), report.getDetectConfig());
    }
    @Override
    public void onResponse(Response data) {
        if(!data.isSuccess()){
            return;
        }
        // Other command ids reaching this handler are ignored, which makes the cast below safe
        // only for command 12.
        if(data.getCommandId() != 12){
            return;
        }
        dispatchResult((NetDetectNotify) data);
    }
}
