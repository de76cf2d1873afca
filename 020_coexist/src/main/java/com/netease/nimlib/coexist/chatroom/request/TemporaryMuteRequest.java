package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.coexist.log.NimLogger;
import com.netease.nimlib.coexist.push.packet.marshal.PacketWrapper;

/**
 * 临时禁言
 */
public class TemporaryMuteRequest extends BaseRequest {

    private String account;
    private long muteDuration;
    private boolean needNotify;
    private String notifyExtension;

    public TemporaryMuteRequest(String account, long muteDuration, boolean needNotify, String notifyExtension) {
        this.account = account;
        this.muteDuration = muteDuration;
        this.needNotify = needNotify;
        this.notifyExtension = notifyExtension;
    }

    @Override
    public byte getCommandType() {
        return 0x13;
    }

    @Override
    public PacketWrapper toPacket() {
        // Positional layout: account, muteDuration as long, needNotify as boolean,
        // notifyExtension. Every field is written on each call, even an empty extension, unlike
        // the tagged variant.
        PacketWrapper packet = new PacketWrapper();
        packet.putString(account);
        packet.putLong(muteDuration);
        packet.putBoolean(needNotify);
        packet.putString(notifyExtension);

        NimLogger.logDivider("************ TemporaryMuteRequest begin ****************");
        NimLogger.logField(getProtocolType(), getCommandType(), "account = " + account);
        NimLogger.logField(getProtocolType(), getCommandType(), "muteDuration = " + muteDuration);
        NimLogger.logField(getProtocolType(), getCommandType(), "needNotify = " + needNotify);
        // The log labels this field "notifyExt", not "notifyExtension".
        NimLogger.logField(getProtocolType(), getCommandType(), "notifyExt = " + notifyExtension);
        NimLogger.logDivider("************ TemporaryMuteRequest end ****************");

        return packet;
    }
}
