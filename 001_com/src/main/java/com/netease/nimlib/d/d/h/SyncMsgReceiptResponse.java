package com.netease.nimlib.d.d.h;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.session.MessageReceipt;

import java.util.ArrayList;
import java.util.List;

/**
 * The P2P read receipts synced at login (service 7, command 137, a number of this project's own):
 * a count, then each receipt's field map (1 the session, 2 the time read up to), then the sync's
 * time tag.
 */
@ResponseId(service = 7, command = "137")
public class SyncMsgReceiptResponse extends Response {

    private final List<MessageReceipt> receipts = new ArrayList<>();

    private long timeTag;

    @Override
    public PackReader unpackBody(PackReader reader) {
        for (SparseValueMap property : VarIntCodec.readPropertyList(reader)) {
            receipts.add(new MessageReceipt(property.getString(1), property.getLong(2), property.getLong(2)));
        }
        timeTag = reader.readLong();
        return null;
    }

    public List<MessageReceipt> getReceipts() {
        return receipts;
    }

    public long getTimeTag() {
        return timeTag;
    }
}
