/*
 * Decodes the service 9, command 17 reply that carries login configuration as an integer-keyed
 * string map, keeping only the value at key 1.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 9, command = "17")
public class AVChatNewLoginConfigResponse extends Response {

    private String ipJson;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
        // Unlike the network check notification, key 1 is fetched here with no contains check
        // first.
        ipJson = property.get(1);
        return null;
    }

    public String getIpJson() {
        return ipJson;
    }
}
