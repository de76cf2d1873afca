/*
 * Decodes the notify for service 26, command 9 from four values read in a fixed order: client
 * type, kick reason, description and a custom client type. They are kept in fields and exposed
 * through the getters and toString.
 */
package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMKickedOfflineReason;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;

/**
 * V2:被踢通知
 */
@ResponseId(service = 26, command = "9")
public class BeKickOutNotify extends Response {

    private V2NIMLoginClientType clientType;

    private V2NIMKickedOfflineReason kickReason;

    private String kickDescription;

    /**
     * Raw int from the last slot of the body, kept without any enum mapping.
     */
    private int customClientType;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // The reads must stay in this order because the body is a plain sequence with no tags.
        // Each int is mapped through its enum's typeOfValue, and the description is read as a
        // UTF-8 string.
        this.clientType = V2NIMLoginClientType.typeOfValue(packet.readInt());
        this.kickReason = V2NIMKickedOfflineReason.typeOfValue(packet.readInt());
        this.kickDescription = packet.readUtf8String();
        this.customClientType = packet.readInt();

        return null;
    }

    public V2NIMLoginClientType getClientType() {
        return clientType;
    }

    public V2NIMKickedOfflineReason getKickReason() {
        return kickReason;
    }

    public String getKickDescription() {
        return kickDescription;
    }

    public int getCustomClientType() {
        return customClientType;
    }

    @Override
    public String toString() {
        return "V2BeKickOutNotify" +
                "{" +
                "clientType=" + clientType +
                ", kickReason=" + kickReason +
                ", kickDescription='" + kickDescription + '\'' +
                ", customClientType=" + customClientType +
                '}';
    }
}
