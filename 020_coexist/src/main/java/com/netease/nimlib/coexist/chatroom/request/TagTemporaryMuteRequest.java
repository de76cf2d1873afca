/*
 * Builds a temporary-mute request as a keyed property map rather than positional fields: account
 * at 1, duration at 2, notify flag at 3, and optional extensions at 4 and 5. The map is then
 * packed as a single property block and logged.
 */
package com.netease.nimlib.coexist.chatroom.request;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 临时禁言
 */
public class TagTemporaryMuteRequest extends BaseRequest {

    private String account;
    private long muteDuration;
    private boolean needNotify;
    private String notifyExtension;
    private String extension;

    public TagTemporaryMuteRequest(String account, long muteDuration, boolean needNotify, String notifyExtension,
                                   String extension) {
        this.account = account;
        this.muteDuration = muteDuration;
        this.needNotify = needNotify;
        this.notifyExtension = notifyExtension;
        this.extension = extension;
    }

    @Override
    public byte getCommandId() {
        return 0x1E;
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap property = new SparseValueMap();
        property.putString(1, account);
        property.putLong(2, muteDuration);
        // Encoded as 1 or 0.
        property.putInt(3, needNotify ? 1 : 0);
        // TextUtils.isEmpty treats null and empty alike, so either one drops keys 4 and 5
        // entirely; with notifyExtension null and extension "x", the map holds keys 1, 2, 3 and 5.
        if (!TextUtils.isEmpty(notifyExtension)) {
            property.putString(4, notifyExtension);
        }
        if (!TextUtils.isEmpty(extension)) {
            property.putString(5, extension);
        }
        PackWriter packet = new PackWriter();
        packet.putProperty(property);

        NimLog.logDivider("************ TagTemporaryMuteRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ TagTemporaryMuteRequest end ****************");

        return packet;
    }
}
