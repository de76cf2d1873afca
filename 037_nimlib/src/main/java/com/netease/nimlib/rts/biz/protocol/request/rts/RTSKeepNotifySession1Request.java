/*
 * Sends CID_KEEP_NOTIFY_SESSION1 for a channel: a var-int-sized string collection of accounts
 * followed by the channel id as a long. RTSKeepNotifySession1Response answers with a list of
 * remaining accounts.
 */
package com.netease.nimlib.rts.biz.protocol.request.rts;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.rts.biz.protocol.enums.IRTSService;

import java.util.List;

public class RTSKeepNotifySession1Request extends BaseRequest {
    private List<String> accounts;
    private long channelId;

    public RTSKeepNotifySession1Request(List<String> accounts, long channelId) {
        this.accounts = accounts;
        this.channelId = channelId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        // Here the collection comes before the id, the reverse of the other channel requests, so
        // this write order must stay as it is.
        VarIntCodec.writeCollection(pack, accounts);
        pack.putLong(channelId);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return IRTSService.CommandId.CID_KEEP_NOTIFY_SESSION1;
    }
}
