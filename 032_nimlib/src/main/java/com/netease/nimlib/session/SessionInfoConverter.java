package com.netease.nimlib.session;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.SessionAckInfo;

/**
 * Reads a session's read receipt from the property the read-receipt commands carry: 1 session
 * type, 2 session id, 3 time.
 */
public final class SessionInfoConverter {

    private SessionInfoConverter() {
    }

    public static SessionAckInfo toAckInfo(SparseValueMap property) {
        if (property == null || !property.has(2)) {
            return null;
        }
        return new SessionAckInfo(SessionTypeEnum.typeOfValue(property.getInt(1)), property.getString(2), property.getLong(3));
    }
}
