package com.netease.nimlib.superteam.response;

import java.util.ArrayList;
import java.util.List;

@com.netease.nimlib.protocol.response.ResponseType(service = 0x15, commands = {"5", "6"})
public class SequenceNamesResponse extends com.netease.nimlib.protocol.response.Response {

    private long sequence;
    private List<String> names;

    @Override
    public com.netease.nimlib.push.packet.pack.Unpack unpackBody(com.netease.nimlib.push.packet.pack.Unpack unpackaging) throws Exception {
        // Only command 5 carries a name list before the sequence. For command 6, names stays null.
        if (getCommandId() == 5) {
            names = com.netease.nimlib.push.packet.pack.PackHelper.unpackStringList(unpackaging);
        }
        sequence = unpackaging.getLong();
        return null;
    }

    public long getSequence() {
        return sequence;
    }

    public ArrayList<String> getNames() {
        // Returns a copy, so callers cannot change the stored list. Null stays null.
        return names == null ? null : new ArrayList<>(names);
    }

    @Override
    protected boolean treatAsSuccess() {
        // Result code 813 counts as success only on command 5.
        return (getCommandId() == 5 && getResultCode() == 813);
    }
}
