package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.Pack;

public class AVChatJoinChannelRequest extends Request {

    private String channelName;
    private boolean abort;
    private String turnServerInfo;
    private boolean live;


    /**
     * abort always starts false, and only abort() sets it.
     */
    public AVChatJoinChannelRequest(String channelName, boolean live, String turnServerInfo) {
        this.channelName = channelName;
        this.live = live;
        this.abort = false;
        this.turnServerInfo = turnServerInfo;
    }

    @Override
    public Pack packRequest() {
        Pack pack = new Pack();
        pack.putString(channelName);
        Property property = new Property();
        // Key 1 carries live mode as 1 or 0 rather than as a boolean.
        property.put(1, live ? 1 : 0);
        pack.putMarshallable(property);
        pack.putString(turnServerInfo);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 14;
    }

    /**
     * Only flips the flag read by isAbort. packRequest ignores it, so the packed content is
     * unaffected.
     */
    public void abort() {
        this.abort = true;
    }

    public boolean isAbort() {
        return abort;
    }
}
