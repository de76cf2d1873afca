package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The account's sessions, as the recent-contact table keeps them.
 */
public final class SessionStore {

    private SessionStore() {
    }

    /**
     * Each stored session by its conversation id.
     */
    public static Map<String, RecentContactImpl> getSessionMap() {
        Map<String, RecentContactImpl> sessions = new HashMap<>();
        for (RecentContact session : MsgDBHelper.queryRecentContacts()) {
            sessions.put(V2NIMConversationIdUtil.conversationId(session.getContactId(), session.getSessionType()), (RecentContactImpl) session);
        }
        return sessions;
    }
}
