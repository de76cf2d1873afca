package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.marshal.PacketWrapper;

/**
 * 设置管理员，普通成员，禁言
 */
public class SetRoomMemberRequest extends BaseRequest {
    /**
     * 聊天室成员类型
     */
    private int option;
    /**
     * 设置 or 取消设置
     */
    private boolean isSet;
    private String account;
    private int level;
    private String notifyExtension;

    /**
     * Values are stored as given. No range check is made on option or level, and null strings are
     * not rejected.
     */
    public SetRoomMemberRequest(String account, int option, boolean isSet, int level, String notifyExtension) {
        this.account = account;
        this.option = option;
        this.isSet = isSet;
        this.level = level;
        this.notifyExtension = notifyExtension;
    }

    @Override
    public byte getCommandType() {
        return 0x0B;
    }

    /**
     * Five fields go out in a fixed positional order: account, option, isSet, level,
     * notifyExtension. Reordering or inserting a field shifts every later field for the reader, so
     * this order must match the constructor's meaning.
     */
    @Override
    public PacketWrapper toPacket() {
        PacketWrapper packet = new PacketWrapper();
        packet.putString(account);
        packet.putInt(option);
        packet.putBoolean(isSet);
        packet.putInt(level);
        packet.putString(notifyExtension);

        NimLog.logDivider("************ SetRoomMemberRequest begin ****************");
        NimLog.logField(getProtocolType(), getCommandType(), "account = " + account);
        NimLog.logField(getProtocolType(), getCommandType(), "option = " + option);
        NimLog.logField(getProtocolType(), getCommandType(), "isSet = " + isSet);
        NimLog.logField(getProtocolType(), getCommandType(), "level = " + level);
        NimLog.logField(getProtocolType(), getCommandType(), "notifyExtension = " + notifyExtension);
        NimLog.logDivider("************ SetRoomMemberRequest end ****************");

        return packet;
    }
}
