package com.netease.nimlib.protocol.request.message;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.session.IMMessageImpl;

/**
 * Takes back a team message: one property with the message's session (1), sender (2), uuid (3),
 * server id (4) and session type (5), then the three strings the caller gives (6-8: the operator
 * or postscript, the postscript or extension, the extension), whether to push (9), the accounts
 * to tell (10) and an extra (11); a null string is left out.
 */
public abstract class BaseTeamMessageRequest extends BaseRequest {

    private final IMMessageImpl message;

    private final String[] values;

    private final boolean pushNeeded;

    private final String needNotify;

    private final String extra;

    public BaseTeamMessageRequest(IMMessageImpl message, String first, String second, String third, boolean pushNeeded,
                                  String needNotify, String extra) {
        this.message = message;
        this.values = new String[]{first, second, third};
        this.needNotify = needNotify;
        this.extra = extra;
        this.pushNeeded = pushNeeded;
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap property = new SparseValueMap();
        property.putString(1, message.getSessionId());
        property.putString(2, message.getFromAccount());
        property.putString(3, message.getUuid());
        property.putLong(4, message.getServerId());
        property.putInt(5, message.getSessionType().getValue());
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                property.putString(6 + i, values[i]);
            }
        }
        property.putInt(9, pushNeeded ? 1 : 0);
        if (needNotify != null) {
            property.putString(10, needNotify);
        }
        if (extra != null) {
            property.putString(11, extra);
        }
        return new PackWriter().writeMarshallable(property);
    }

    public IMMessageImpl getMessage() {
        return message;
    }
}
