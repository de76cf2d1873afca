/*
 * Queries session info between two accounts as service 11, command 13. The packet is the
 * from-account string followed by the to-account string, so swapping the constructor arguments
 * swaps them on the wire.
 */
package com.netease.nimlib.rts.request.model;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Packer;

public class SessionInfoRequest extends Request {

    private String fromAccount;
    private String toAccount;
    public SessionInfoRequest(String fromAccount, String toAccount) {
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
    }

    @Override
    public Packer packRequest() {
        Packer packet = new Packer();
        packet.putString(fromAccount);
        packet.putString(toAccount);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
