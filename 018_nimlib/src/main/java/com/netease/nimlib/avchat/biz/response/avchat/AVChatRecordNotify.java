package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;

/**
 * Service 9 record notify. The raw property set is kept for callers to read by key.
 */
@ResponseID(service = 9, command = "11")
public class AVChatRecordNotify extends Response {

    private Property msg;

    @Override
    public Unpack unpackBody(Unpack unpack) throws Exception {
        msg = PackHelper.unpackProperty(unpack);
        return null;
    }

    public Property getMsg() {
        return msg;
    }
}
