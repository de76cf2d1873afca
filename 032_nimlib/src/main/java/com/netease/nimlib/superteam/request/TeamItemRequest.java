/*
 * Sends one map under service 0x15, using command 10 when enabled is true and 30 when it is false.
 * The same pair goes to the RequestContext constructor and comes back from getServiceId and
 * getCommandId, so both must change together.
 */
package com.netease.nimlib.superteam.request;

public class TeamItemRequest extends com.netease.nimlib.biz.request.RequestContext {
    private com.netease.nimlib.push.packet.field.SparseValueMap item;
    private boolean enabled;

    public TeamItemRequest(boolean enabled) {
        super(0x15, enabled ? 10 : 30, null);
        this.enabled = enabled;
    }

    @Override
    public com.netease.nimlib.push.packet.stream.PackWriter packRequest() {
        com.netease.nimlib.push.packet.stream.PackWriter payload = new com.netease.nimlib.push.packet.stream.PackWriter();
        // Writes whatever setItem last stored, so setItem has to run before packing.
        payload.putProperty(item);
        return payload;
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return enabled ? (byte) 10 : (byte) 30;
    }

    public void setItem(com.netease.nimlib.push.packet.field.SparseValueMap item) {
        this.item = item;
        // The map is also handed to setRequestReader, so the packed body and the context refer to
        // the same object.
        setRequestReader(item);
    }
}
