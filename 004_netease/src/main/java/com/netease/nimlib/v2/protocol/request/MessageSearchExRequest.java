package com.netease.nimlib.v2.protocol.request;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The server search of messages by keywords, senders and types (service 7, command 129, a
 * number of this project's own): 1 conversation, 2 keywords, 3 all keywords must match, 4
 * senders, 5 types, 6 subtypes (lists comma separated), 7 start, 8 period, 9 limit, 10 the
 * page token.
 */
public class MessageSearchExRequest extends RequestContext {

    public MessageSearchExRequest(V2NIMMessageSearchExParams params) {
        super(7, 129, new SparseValueMap());
        SparseValueMap property = getRequestReader();
        property.putString(1, params.getConversationId());
        property.putString(2, params.getKeywordList() == null ? null : TextUtils.join(",", params.getKeywordList()));
        property.putInt(3, params.getKeywordMatchType() == null ? 0 : params.getKeywordMatchType().getValue());
        property.putString(4, params.getSenderAccountIds() == null ? null : TextUtils.join(",", params.getSenderAccountIds()));
        List<Integer> types = new ArrayList<>();
        if (params.getMessageTypes() != null) {
            for (V2NIMMessageType type : params.getMessageTypes()) {
                types.add(type.getValue());
            }
        }
        property.putString(5, TextUtils.join(",", types));
        property.putString(6, params.getMessageSubtypes() == null ? null : TextUtils.join(",", params.getMessageSubtypes()));
        property.putLong(7, params.getSearchStartTime());
        property.putLong(8, params.getSearchTimePeriod());
        property.putInt(9, params.getLimit());
        property.putString(10, params.getPageToken());
    }
}
