/*
 * Wraps a message property map in a retryable talk request; packRequest writes the map as one
 * property block, and RoomTalkTask reads the same map through getProperty.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class RoomTalkRequest extends PropertyRequest {
    /**
     * Kept by reference, so edits made after construction, such as the entry RoomTalkTask adds,
     * appear in the next packed body.
     */
    private SparseValueMap property;

    public RoomTalkRequest(SparseValueMap property) {
        this.property = property;
        setRetryable(true);
    }

    @Override
    public byte getCommandId() {
        return 0x06; // 6
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWrapper = new PackWriter();
        packetWrapper.putProperty(property);

        NimLog.logDivider("************ RoomTalkRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ RoomTalkRequest end ****************");


        return packetWrapper;
    }

    /**
     * Returns the same SparseValueMap instance, not a copy; RoomTalkTask edits it in place.
     */
    public SparseValueMap getProperty() {
        return property;
    }
}
