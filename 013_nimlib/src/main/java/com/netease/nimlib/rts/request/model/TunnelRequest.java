/*
 * Asks for a data tunnel to one account as service 11, command 14, packing only that account
 * string. The done flag starts false. Once markDone sets it, RtsEventHandler discards a later
 * successful tunnel reply for this request.
 */
package com.netease.nimlib.rts.request.model;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Packer;

public class TunnelRequest extends Request {

    private String account;
    private boolean done;

    public TunnelRequest(String toAccount) {
        this.account = toAccount;
        done = false; // not done
    }

    @Override
    public Packer packRequest() {
        Packer packet = new Packer();
        packet.putString(account);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 14;
    }

    public void markDone() {
        this.done = true;
    }

    public boolean isDone() {
        return done;
    }
}
