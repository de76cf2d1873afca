/*
 * Sends a channel id under service 9 and command 17, wrapped in a SparseValueMap at key 1 instead
 * of as a bare long, so the payload is only the marshalled map.
 */
package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class AVChatNewLoginConfigRequest extends BaseRequest {
    private long channelId;


    public AVChatNewLoginConfigRequest(long channelId) {
        this.channelId = channelId;
    }


    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        SparseValueMap property = new SparseValueMap();
        // Key 1 is the only entry, and no other properties are set.
        property.put(1, channelId);
        pack.putMarshallable(property);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 17;
    }

}
