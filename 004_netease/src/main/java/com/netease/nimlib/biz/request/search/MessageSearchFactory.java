/*
 * Turns search params into a tag-keyed map that create wraps in a request for command 128;
 * property is package-visible so the conversation-grouped search reuses the same fields under its
 * own command. Each list becomes one comma-joined string through join.
 */
package com.netease.nimlib.biz.request.search;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The server search of messages by keyword (service 7, command 128, a number of this project's
 * own): 1 keyword, 2 begin, 3 end, 4 conversations' limit, 5 messages' limit, 6 newest first,
 * 7 P2P accounts, 8 teams, 9 senders, 10 types, 11 subtypes (lists comma separated).
 */
public final class MessageSearchFactory {

    private MessageSearchFactory() {
    }

    public static RequestContext create(V2NIMMessageSearchParams params) {
        return new RequestContext(7, 128, property(params));
    }

    static SparseValueMap property(V2NIMMessageSearchParams params) {
        SparseValueMap property = new SparseValueMap();
        property.putString(1, params.getKeyword());
        property.putLong(2, params.getBeginTime());
        property.putLong(3, params.getEndTime());
        property.putInt(4, params.getConversationLimit());
        property.putInt(5, params.getMessageLimit());
        // A null sort order sends 1; otherwise the enum's ordinal is sent, so reordering that
        // enum's constants changes what the server receives.
        property.putInt(6, params.getSortOrder() == null ? 1 : params.getSortOrder().ordinal());
        property.putString(7, join(params.getP2pAccountIds()));
        property.putString(8, join(params.getTeamIds()));
        property.putString(9, join(params.getSenderAccountIds()));
        // Types are mapped to their numeric values first, and a null type list still gives join an
        // empty list, so tag 10 is never null, unlike tags 7, 8, 9 and 11.
        List<Integer> types = new ArrayList<>();
        if (params.getMessageTypes() != null) {
            for (V2NIMMessageType type : params.getMessageTypes()) {
                types.add(type.getValue());
            }
        }
        property.putString(10, join(types));
        property.putString(11, join(params.getMessageSubtypes()));
        return property;
    }

    /**
     * A null list stays null; otherwise the values' string forms are joined with commas, so [3, 7]
     * gives "3,7".
     */
    private static String join(List<?> values) {
        return values == null ? null : TextUtils.join(",", values);
    }
}
