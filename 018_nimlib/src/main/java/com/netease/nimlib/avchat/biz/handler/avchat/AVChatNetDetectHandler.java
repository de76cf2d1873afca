package com.netease.nimlib.avchat.biz.handler.avchat;

import com.netease.nimlib.avchat.NetDetectHelper;
import com.netease.nimlib.avchat.biz.response.avchat.AVChatNetDetectNotify;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;

/**
 * 网络质量探测通知
 */
public class AVChatNetDetectHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        // Failed responses are dropped, so no detection task is started.
        if (!response.isSuccess()) {
            return;
        }

        final byte cid = response.getCommandId();
        switch (cid) {
        // Only command 12 carries a detection notify; the cast relies on that pairing, and other
        // command ids are ignored.
        case 12:
            notifyNetDetect((AVChatNetDetectNotify) response);
            break;
        default:
            break;
        }
    }

    private void notifyNetDetect(AVChatNetDetectNotify response) {
        NetDetectHelper.startNetDetectWithIds(response.getIpJson(), response.getProxyJson(), response.getTaskTypeJson(),
                response.getTaskCount());
    }
}
