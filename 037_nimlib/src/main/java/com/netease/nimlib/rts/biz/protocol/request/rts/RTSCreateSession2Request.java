/*
 * Opens a named channel with CID_CREATE_SESSION2 by writing the channel name and then an extra
 * message as two strings. The reply, RTSCreateSession2Response under "13", carries only a
 * millisecond time tag.
 */
package com.netease.nimlib.rts.biz.protocol.request.rts;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.rts.biz.protocol.enums.IRTSService;

public class RTSCreateSession2Request extends BaseRequest {
    private String channelName;
    private String extraMessage;

    public RTSCreateSession2Request(String channelName, String extraMessage) {
        this.channelName = channelName;
        this.extraMessage = extraMessage;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        // Name first, extra message second: the body is untagged, so swapping these lines swaps
        // their meaning.
        pack.putString(channelName);
        pack.putString(extraMessage);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return IRTSService.CommandId.CID_CREATE_SESSION2;
    }
}
