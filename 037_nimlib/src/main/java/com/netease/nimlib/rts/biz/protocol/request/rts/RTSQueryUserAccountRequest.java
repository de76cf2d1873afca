/*
 * Asks with CID_QUERY_USER_ACCOUNT_UID for the accounts of numeric uids in a named channel. The
 * body is the channel name followed by the uid list as a var-int-sized collection. Both fields are
 * final and set once in the constructor.
 */
package com.netease.nimlib.rts.biz.protocol.request.rts;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.rts.biz.protocol.enums.IRTSService;

import java.util.List;

public class RTSQueryUserAccountRequest extends BaseRequest {
    private final List<Long> uids;
    private final String channelName;

    public RTSQueryUserAccountRequest(String channelName,List<Long> uids) {
        this.uids = uids;
        this.channelName = channelName;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putString(channelName);
        VarIntCodec.writeCollection(pack, uids);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return IRTSService.CommandId.CID_QUERY_USER_ACCOUNT_UID;
    }
}
