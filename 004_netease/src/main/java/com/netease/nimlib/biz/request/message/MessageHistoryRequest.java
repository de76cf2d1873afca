package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Asks the server for a page of a conversation's history (service 7, command 126, a number of
 * this project's own): 1 the session, 2 its type, 3 begin, 4 end, 5 the anchor's server id, 6
 * limit, 7 oldest first, 8 the message types (comma separated values), 9 whether those are left
 * out instead, 10 the anchor's client id, 11 strict (no gap allowed). The reply is
 * MessageHistoryResponse.
 */
public class MessageHistoryRequest extends RequestContext {

    private final int limit;

    private final boolean persist;

    public MessageHistoryRequest(String sessionId, SessionTypeEnum sessionType, long beginTime, long endTime, long anchorServerId,
                                 int limit, boolean ascending, boolean persist, MsgTypeEnum[] messageTypes, boolean excludeTypes,
                                 String anchorClientId, boolean strict) {
        super(7, 126, new SparseValueMap());
        this.limit = limit;
        this.persist = persist;
        SparseValueMap property = getRequestReader();
        property.putString(1, sessionId);
        property.putInt(2, sessionType.getValue());
        property.putLong(3, beginTime);
        property.putLong(4, endTime);
        property.putLong(5, anchorServerId);
        property.putInt(6, limit);
        property.putInt(7, ascending ? 1 : 0);
        if (messageTypes != null) {
            StringBuilder types = new StringBuilder();
            for (MsgTypeEnum type : messageTypes) {
                types.append(types.length() == 0 ? "" : ",").append(type.getValue());
            }
            property.putString(8, types.toString());
        }
        property.putInt(9, excludeTypes ? 1 : 0);
        property.putString(10, anchorClientId);
        property.putInt(11, strict ? 1 : 0);
    }

    public int getLimit() {
        return limit;
    }

    /** Whether the messages of the reply are stored. */
    public boolean isPersist() {
        return persist;
    }
}
