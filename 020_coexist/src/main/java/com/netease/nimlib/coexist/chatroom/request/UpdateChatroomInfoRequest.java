package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Changes the room's fields: the room's changed fields, whether the room is told and with what
 * extension, and the antispam fields (empty when none). The command number is this project's own.
 */
public class UpdateChatroomInfoRequest extends BaseRequest {

    private final SparseValueMap room;

    private final boolean needNotify;

    private final String notifyExtension;

    private final SparseValueMap antispam;

    public UpdateChatroomInfoRequest(SparseValueMap room, boolean needNotify, String notifyExtension, SparseValueMap antispam) {
        this.room = room;
        this.needNotify = needNotify;
        this.notifyExtension = notifyExtension;
        this.antispam = antispam;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putProperty(room);
        packet.putBoolean(needNotify);
        packet.putString(notifyExtension);
        packet.putProperty(antispam == null ? new SparseValueMap() : antispam);
        return packet;
    }
}
