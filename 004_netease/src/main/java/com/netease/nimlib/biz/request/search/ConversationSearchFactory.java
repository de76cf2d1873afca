package com.netease.nimlib.biz.request.search;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchParams;

/**
 * The server search of messages grouped by conversation (service 7, command 127, a number of
 * this project's own), with MessageSearchFactory's fields.
 */
public final class ConversationSearchFactory {

    private ConversationSearchFactory() {
    }

    public static RequestContext create(V2NIMMessageSearchParams params) {
        return new RequestContext(7, 127, MessageSearchFactory.property(params));
    }
}
