/*
 * Carries a pre-built property map for a channel message history query, together with an optional
 * flag that travels with the request. packRequest writes the map unchanged and logs it, and the
 * two getters expose the map and the flag to other code.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatGetMessageHistoryRequest extends BaseRequest {

    private SparseValueMap packet;

    /**
     * Stays null when the one-argument constructor is used, so callers of getIncludeLocalMessages
     * must handle null as well as true and false.
     */
    private Boolean includeLocalMessages;

    public QChatGetMessageHistoryRequest(SparseValueMap packet) {
        this.packet = packet;
    }

    /**
     * With includeLocalMessages, the reply is merged with the messages kept on this device.
     */
    public QChatGetMessageHistoryRequest(SparseValueMap packet, Boolean includeLocalMessages) {
        this(packet);
        this.includeLocalMessages = includeLocalMessages;
    }

    /**
     * Returns the very map instance passed in, not a copy, so changes made through it also change
     * what packRequest writes.
     */
    public SparseValueMap getParamProperty() {
        return packet;
    }

    public Boolean getIncludeLocalMessages() {
        return includeLocalMessages;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetMessageHistoryRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetMessageHistoryRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 16;
    }
}
