/*
 * Packs one account and a list of session ids as service 11, command 16: the account string first,
 * then the ids through PackHelper.packList.
 */
package com.netease.nimlib.rts.request.model;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Packer;

import java.util.List;

public class SessionListRequest extends Request {

    /**
     * The list is stored by reference, so changes the caller makes to it before packing appear in
     * the packet.
     */
    private final List<Long> sessionIds;
    private final String account;

    public SessionListRequest(String account, List<Long> ids) {
        this.sessionIds = ids;
        this.account = account;
    }

    @Override
    public Packer packRequest() {
        Packer packet = new Packer();
        packet.putString(account);
        PackHelper.packList(packet, sessionIds);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
