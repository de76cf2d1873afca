package com.netease.nimlib.biz.request.history;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.QueryThreadTalkHistoryOption;

/**
 * Asks the server for a thread's replies (service 7, command 104, a number of this project's
 * own): the root message's session type, sender, receiver, time, server id and client id (1-6),
 * then the time range, limit, direction (1 newer first) and the server id left out (7-11).
 */
public class QueryThreadTalkHistoryRequest extends RequestContext {

    public QueryThreadTalkHistoryRequest(MessageKey root, QueryThreadTalkHistoryOption option) {
        super(7, 104, new SparseValueMap());
        SparseValueMap property = getRequestReader();
        property.putInt(1, root.getSessionType().getValue());
        property.putString(2, root.getFromAccount());
        property.putString(3, root.getToAccount());
        property.putLong(4, root.getTime());
        property.putLong(5, root.getServerId());
        property.putString(6, root.getUuid());
        property.putLong(7, option.getFromTime());
        property.putLong(8, option.getToTime());
        property.putInt(9, option.getLimit());
        property.putInt(10, option.getDirection() == QueryDirectionEnum.QUERY_NEW ? 1 : 0);
        property.putLong(11, option.getExcludeMessageServerId());
    }

    public void setV2Api(boolean v2Api) {
        setV2(v2Api);
    }
}
