/*
 * Asks to join a named channel by packing the channel name, a property map and a relay-server
 * string. The map holds only key 1, set to 1 for live mode and 0 otherwise. A separate abort flag
 * starts false and is raised by abort(). packRequest does not read the flag; only isAbort reports
 * it.
 */
package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class AVChatJoinChannelRequest extends BaseRequest {

    private String channelName;
    private boolean abort;
    private String turnServerInfo;
    private boolean live;


    public AVChatJoinChannelRequest(String channelName, boolean live, String turnServerInfo) {
        this.channelName = channelName;
        this.live = live;
        this.abort = false;
        this.turnServerInfo = turnServerInfo;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putString(channelName);
        SparseValueMap property = new SparseValueMap();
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

    public void abort() {
        this.abort = true;
    }

    public boolean isAbort() {
        return abort;
    }
}
