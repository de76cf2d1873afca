/*
 * Builds a temporary-mute request as four positional fields, account, mute duration, notify flag
 * and notification extension, and logs each after packing.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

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
    public byte getCommandId() {
        return 0x13;
    }

    /**
     * Unlike the keyed form in TagTemporaryMuteRequest, nothing is skipped: notifyExtension is
     * written even when null or empty, and the put order fixes the field order the reader must
     * follow.
     */
    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putString(account);
        // Duration goes out as a long exactly as given; no unit conversion or range check happens
        // here.
        packet.putLong(muteDuration);
        packet.putBoolean(needNotify);
        packet.putString(notifyExtension);

        NimLog.logDivider("************ TemporaryMuteRequest begin ****************");
        NimLog.logField(getServiceId(), getCommandId(), "account = " + account);
        NimLog.logField(getServiceId(), getCommandId(), "muteDuration = " + muteDuration);
        NimLog.logField(getServiceId(), getCommandId(), "needNotify = " + needNotify);
        NimLog.logField(getServiceId(), getCommandId(), "notifyExt = " + notifyExtension);
        NimLog.logDivider("************ TemporaryMuteRequest end ****************");

        return packet;
    }
}
