/*
 * Uploads a network detection result string as the only field, under service 6 and command 13,
 * unlike the service 9 used by the other requests in this package.
 */
package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class AVChatUploadNetDetectRequest extends BaseRequest {
    private String result;

    public AVChatUploadNetDetectRequest(String result) {
        this.result = result;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putString(result);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
