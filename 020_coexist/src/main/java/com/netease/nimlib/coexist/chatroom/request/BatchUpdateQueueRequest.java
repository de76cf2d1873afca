/*
 * Packs command 0x1a (26) with a string map, a notify flag and an optional notify extension. Each
 * argument is logged between begin and end banners.
 */
package com.netease.nimlib.coexist.chatroom.request;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.StringMap;

/**
 * TYPE:26
 */
public class BatchUpdateQueueRequest extends BaseRequest {

    private StringMap strStrMap;
    private boolean needNotify;
    private String notifyExt;

    public BatchUpdateQueueRequest(StringMap strStrMap, boolean needNotify, String notifyExt) {
        this.strStrMap = strStrMap;
        this.needNotify = needNotify;
        this.notifyExt = notifyExt;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();

        packet.put(strStrMap);
        packet.putBoolean(needNotify);
        // The extension is written only when non-empty. A null or empty value leaves it out
        // entirely, so the packet ends after the boolean, although the log still prints it.
        if (!TextUtils.isEmpty(notifyExt)) {
            packet.putString(notifyExt);
        }

        NimLog.logBanner("************ BatchUpdateQueueRequest begin ****************");
        NimLog.logParam(getServiceId(), getCommandId(), "strStrMap = " + strStrMap);
        NimLog.logParam(getServiceId(), getCommandId(), "needNotify = " + needNotify);
        NimLog.logParam(getServiceId(), getCommandId(), "notifyExt = " + notifyExt);
        NimLog.logBanner("************ BatchUpdateQueueRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        // 0x1a is 26 in decimal, matching the TYPE note on the class.
        return 0x1a;
    }
}
