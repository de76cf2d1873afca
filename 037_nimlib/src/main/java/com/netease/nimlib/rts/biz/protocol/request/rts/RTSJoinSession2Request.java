/*
 * Joins a named channel with CID_JOIN_SESSION2 by writing only the name; the answer is parsed by
 * RTSJoinSession2Response under "14".
 */
package com.netease.nimlib.rts.biz.protocol.request.rts;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.rts.biz.protocol.enums.IRTSService;

public class RTSJoinSession2Request  extends BaseRequest {
    private String channelName;
    /**
     * Starts false in the constructor and is set only by abort(). It is never written into the
     * packet, so it is visible only to callers of isAbort.
     */
    private boolean abort;

    public RTSJoinSession2Request(String channelName) {
        this.channelName = channelName;
        this.abort = false;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putString(channelName);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return IRTSService.CommandId.CID_JOIN_SESSION2;
    }

    public void abort() {
        abort = true;
    }

    public boolean isAbort() {
        return abort;
    }
}
