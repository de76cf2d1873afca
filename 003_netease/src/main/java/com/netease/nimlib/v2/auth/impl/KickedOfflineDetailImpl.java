/*
 * Carries the details of a forced logout as an immutable value: why it happened, a text
 * description, and which client type caused it, including a custom client type number. The
 * constructor fixes all four values, and the getters and toString only read them back.
 */
package com.netease.nimlib.v2.auth.impl;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMKickedOfflineReason;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;

public class KickedOfflineDetailImpl implements V2NIMKickedOfflineDetail {

    private final V2NIMKickedOfflineReason reason;
    private final String reasonDesc;
    private final V2NIMLoginClientType clientType;
    /**
     * Stored as a primitive int, so there is no distinct "absent" value; a caller that passes 0
     * cannot be told apart from one that meant none.
     */
    private final int customClientType;

    public KickedOfflineDetailImpl(V2NIMKickedOfflineReason reason, String reasonDesc, V2NIMLoginClientType clientType, int customClientType) {
        this.reason = reason;
        this.reasonDesc = reasonDesc;
        this.clientType = clientType;
        this.customClientType = customClientType;
    }

    @Override
    public V2NIMKickedOfflineReason getReason() {
        return reason;
    }

    @Override
    public String getReasonDesc() {
        return reasonDesc;
    }

    @Override
    public V2NIMLoginClientType getClientType() {
        return clientType;
    }

    /**
     * The interface returns Integer, so the int field is autoboxed here and this getter never
     * returns null.
     */
    @Override
    public Integer getCustomClientType() {
        return customClientType;
    }

    @Override
    public String toString() {
        return "V2NIMKickedOfflineDetailImpl{" +
                "reason=" + reason +
                ", reasonDesc='" + reasonDesc + '\'' +
                ", clientType=" + clientType +
                ", customClientType=" + customClientType +
                '}';
    }

}
