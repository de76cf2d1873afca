package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Changes the member's own fields in the room: the changed fields, whether the room is told and
 * with what extension, whether the change outlives the member's stay, and the antispam fields
 * (empty when none). The command number is this project's own.
 */
public class UpdateSelfMemberInfoRequest extends BaseRequest {

    private final SparseValueMap member;

    private final boolean needNotify;

    private final String notifyExtension;

    private final boolean persistence;

    private final SparseValueMap antispam;

    public UpdateSelfMemberInfoRequest(SparseValueMap member, boolean needNotify, String notifyExtension, boolean persistence,
                                       SparseValueMap antispam) {
        this.member = member;
        this.needNotify = needNotify;
        this.notifyExtension = notifyExtension;
        this.persistence = persistence;
        this.antispam = antispam;
    }

    @Override
    public byte getCommandId() {
        return 18;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putProperty(member);
        packet.putBoolean(needNotify);
        packet.putString(notifyExtension);
        packet.putBoolean(persistence);
        packet.putProperty(antispam == null ? new SparseValueMap() : antispam);
        return packet;
    }
}
