/*
 * Holds a search query and an optional session key, and isValid checks that the pair can be used:
 * the query must be non-empty, then the key is checked by isSessionKeyValid.
 */
package com.netease.nimlib.sdk.lucene.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.SessionKey;

public class SearchMessagesIndexOption {
    private String query;
    private SessionKey sessionKey;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public SessionKey getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(SessionKey sessionKey) {
        this.sessionKey = sessionKey;
    }

    public boolean isValid() {
        if (TextUtils.isEmpty(query)) {
            return false;
        }

        return isSessionKeyValid(sessionKey);
    }

    private boolean isSessionKeyValid(SessionKey key) {
        // A null key counts as valid, so an option with only a query passes.
        if (key == null) {
            return true;
        }

        SessionTypeEnum sessionTypeEnum = key.getSessionType();
        String sessionId = key.getSessionId();
        if (sessionId == null || sessionId.isEmpty()) {
            return false;
        }

        // Only P2P, Team and SUPER_TEAM pass here; any other session type, including null, fails
        // even when the id is non-empty.
        if (sessionTypeEnum != SessionTypeEnum.P2P
                && sessionTypeEnum != SessionTypeEnum.Team
                && sessionTypeEnum != SessionTypeEnum.SUPER_TEAM) {
            return false;
        }

        return true;
    }
}
