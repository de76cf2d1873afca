/*
 * Handles service 0x15 for both commands 5 and 6. Command 5 carries a string list before a long
 * sequence. Command 6 carries only the sequence, so names stays null.
 */
package com.netease.nimlib.superteam.response;

import java.util.ArrayList;
import java.util.List;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = {"5", "6"})
public class SequenceNamesResponse extends com.netease.nimlib.biz.response.Response {

    private long sequence;
    private List<String> names;

    @Override
    public com.netease.nimlib.push.packet.stream.PackReader unpackBody(com.netease.nimlib.push.packet.stream.PackReader unpackaging) throws Exception {
        if (getCommandId() == 5) {
            names = com.netease.nimlib.push.packet.stream.VarIntCodec.readStringList(unpackaging);
        }
        sequence = unpackaging.popLong();
        return null;
    }

    public long getSequence() {
        return sequence;
    }

    public ArrayList<String> getNames() {
        // Hands out a fresh copy on each call, or null when no list was read, as for command 6.
        return names == null ? null : new ArrayList<>(names);
    }

    @Override
    protected boolean treatAsSuccess() {
        return (getCommandId() == 5 && getResultCode() == 813);
    }
}
