/*
 * Packs command 20 as a key, a value, a transient flag and an optional element account id, and
 * logs all four.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.util.StringUtils;

/**
 * TYPE:20
 */
public class UpdateQueueRequest extends BaseRequest {

    /**
     * All four fields are final and set once in the constructor, so each packing of the request
     * writes the same arguments.
     */
    private final String key;
    private final String value;
    private final boolean isTransient;
    private final String elementAccid;

    public UpdateQueueRequest(String key, String value, boolean isTransient, String elementAccid) {
        this.key = key;
        this.value = value;
        this.isTransient = isTransient;
        this.elementAccid = elementAccid;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();

        packet.putString(key);
        packet.putString(value);
        packet.putBoolean(isTransient);
        // The account id is appended only when non-empty. A null or empty id leaves the packet
        // ending after the boolean, while the log line below still prints whatever was passed.
        if (StringUtils.isNotEmpty(elementAccid)) {
            packet.putString(elementAccid);
        }

        NimLog.logBanner("************ UpdateQueueRequest begin ****************");
        NimLog.logParam(getServiceId(), getCommandId(), "key = " + key);
        NimLog.logParam(getServiceId(), getCommandId(), "value = " + value);
        NimLog.logParam(getServiceId(), getCommandId(), "isTransient = " + isTransient);
        NimLog.logParam(getServiceId(), getCommandId(), "elementAccid = " + elementAccid);
        NimLog.logBanner("************ UpdateQueueRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 20;
    }
}
