package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;

/**
 * Service 9 response carrying login server addresses.
 */
@ResponseID(service = 9, command = "17")
public class AVChatNewLoginConfigResponse extends Response {

    private String ipJson;

    @Override
    public Unpack unpackBody(Unpack unpack) throws Exception {
        // Only property key 1 is used; it holds the IP JSON.
        Property property = PackHelper.unpackProperty(unpack);
        ipJson = property.get(1);
        return null;
    }

    public String getIpJson() {
        return ipJson;
    }
}
