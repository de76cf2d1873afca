/*
 * Builds a request that sets or clears a member role or mute state for one account. The body is
 * five positional fields, account, option, isSet, level and notifyExtension, written in that
 * order, and each field is then logged on its own line.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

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

    public SetRoomMemberRequest(String account, int option, boolean isSet, int level, String notifyExtension) {
        this.account = account;
        this.option = option;
        this.isSet = isSet;
        this.level = level;
        this.notifyExtension = notifyExtension;
    }

    @Override
    public byte getCommandId() {
        return 0x0B;
    }

    /**
     * No field is optional here: every value, including a null or empty notifyExtension, is handed
     * to PackWriter, so the reader always expects all five fields in this order.
     */
    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putString(account);
        packet.putInt(option);
        packet.putBoolean(isSet);
        packet.putInt(level);
        packet.putString(notifyExtension);

        NimLog.logDivider("************ SetRoomMemberRequest begin ****************");
        NimLog.logField(getServiceId(), getCommandId(), "account = " + account);
        NimLog.logField(getServiceId(), getCommandId(), "option = " + option);
        NimLog.logField(getServiceId(), getCommandId(), "isSet = " + isSet);
        NimLog.logField(getServiceId(), getCommandId(), "level = " + level);
        NimLog.logField(getServiceId(), getCommandId(), "notifyExtension = " + notifyExtension);
        NimLog.logDivider("************ SetRoomMemberRequest end ****************");

        return packet;
    }
}
