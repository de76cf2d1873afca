/*
 * Lists the login protocols whose service and command ids identify requests that can be probed,
 * each tagged with a target label and a business type. from maps a raw id pair back to a constant,
 * and TlsProbeContext copies the constant's target and business type.
 */
package com.netease.nimlib.push.tls;

public enum ProbeProtocol {
    IM_V1((byte) 0x02, (byte) 0x02, "2-2", "IM"),
    IM_V2((byte) 26, (byte) 0x02, "26-2", "IM"),
    CHATROOM_V1((byte) 13, (byte) 0x02, "13-2", "Chatroom"),
    CHATROOM_V2((byte) 36, (byte) 0x02, "36-2", "Chatroom"),
    QCHAT((byte) 24, (byte) 0x02, "24-2", "QChat");

    public static final String BUSINESS_IM = "IM";
    public static final String BUSINESS_CHATROOM = "Chatroom";
    public static final String BUSINESS_QCHAT = "QChat";
    static final String OPERATION_PROTOCOL = "protocol";

    private final byte serviceId;
    private final byte commandId;
    private final String target;
    private final String businessType;

    ProbeProtocol(byte serviceId, byte commandId, String target, String businessType) {
        this.serviceId = serviceId;
        this.commandId = commandId;
        this.target = target;
        this.businessType = businessType;
    }

    /**
     * Scans all constants in order and returns null when no pair matches, so callers must handle
     * null. For example, from((byte) 26, (byte) 2) returns IM_V2.
     */
    public static ProbeProtocol from(byte serviceId, byte commandId) {
        for (ProbeProtocol protocol : values()) {
            if (protocol.serviceId == serviceId && protocol.commandId == commandId) {
                return protocol;
            }
        }
        return null;
    }

    public byte getServiceId() {
        return serviceId;
    }

    public byte getCommandId() {
        return commandId;
    }

    public String getTarget() {
        return target;
    }

    public String getBusinessType() {
        return businessType;
    }
}
