package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;

public class AVChatNewLoginConfigRequest extends Request {
    private long channelId;


    public AVChatNewLoginConfigRequest(long channelId) {
        this.channelId = channelId;
    }


    @Override
    public Pack packRequest() {
        Pack pack = new Pack();
        Property property = new Property();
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
