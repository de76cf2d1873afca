/*
 * Shared response type for service 9 commands 8, 4 and 6, whose replies have no body fields to
 * decode, so unpackBody reads nothing from the reader.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 9, command = { "8" /*AVChatCalleeAckRequest*/
        , "4" /*AVChatCancelRequest*/
        , "6" /*AVChatControlRequest*/
})
public class AVChatCommonResponse extends Response {

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        return null;
    }
}
