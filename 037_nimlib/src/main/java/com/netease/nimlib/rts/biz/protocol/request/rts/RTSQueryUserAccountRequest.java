package com.netease.nimlib.rts.biz.protocol.request.rts;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.rts.biz.protocol.enums.IRTSService;

import java.util.List;

/**
 * Looks up the accounts for uids within a channel. channelName is packed first, then the uid
 * collection, under command 0x10.
 */
public class RTSQueryUserAccountRequest extends Request {
    private final List<Long> uids;
    private final String channelName;

    public RTSQueryUserAccountRequest(String channelName,List<Long> uids) {
        this.uids = uids;
        this.channelName = channelName;
    }

    @Override
    public Pack packRequest() {
        Pack pack = new Pack();
        pack.putString(channelName);
        PackHelper.packCollection(pack, uids);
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
