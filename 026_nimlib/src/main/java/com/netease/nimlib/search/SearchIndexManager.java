package com.netease.nimlib.search;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.MessageIndexListener;
import com.netease.nimlib.team.TeamIndexListener;
import com.netease.nimlib.team.TeamMemberIndexListener;

/**
 * Where the core tells the full-text index what changed: the search plugin installs its
 * listeners here; without the plugin the core's calls go nowhere.
 */
public final class SearchIndexManager {

    private static final SearchIndexManager INSTANCE = new SearchIndexManager();

    private volatile MessageIndexListener messageIndexListener;

    private volatile TeamIndexListener teamIndexListener;

    private volatile TeamMemberIndexListener teamMemberIndexListener;

    public static SearchIndexManager getInstance() {
        return INSTANCE;
    }

    private SearchIndexManager() {
    }

    public void setMessageIndexListener(MessageIndexListener listener) {
        messageIndexListener = listener;
    }

    public boolean hasMessageIndexListener() {
        return messageIndexListener != null;
    }

    public MessageIndexListener getMessageIndexListener() {
        return messageIndexListener;
    }

    public void setTeamIndexListener(TeamIndexListener listener) {
        teamIndexListener = listener;
    }

    public boolean hasTeamIndexListener() {
        return teamIndexListener != null;
    }

    public TeamIndexListener getTeamIndexListener() {
        return teamIndexListener;
    }

    public void setTeamMemberIndexListener(TeamMemberIndexListener listener) {
        teamMemberIndexListener = listener;
    }

    public boolean hasTeamMemberIndexListener() {
        return teamMemberIndexListener != null;
    }

    public TeamMemberIndexListener getTeamMemberIndexListener() {
        return teamMemberIndexListener;
    }

    /**
     * The account's local data is open: the indexes catch up with it.
     */
    public void onReady() {
        MessageIndexListener listener = messageIndexListener;
        if (listener != null) {
            listener.onReady();
        }
    }

    public void onInsertMessages() {
        MessageIndexListener listener = messageIndexListener;
        if (listener != null) {
            listener.onInsertMessages();
        }
    }

    public void onDeleteMessage(long messageId) {
        MessageIndexListener listener = messageIndexListener;
        if (listener != null) {
            listener.onDeleteMessage(messageId);
        }
    }

    public void onDeleteSession(SessionTypeEnum sessionType, String sessionId) {
        MessageIndexListener listener = messageIndexListener;
        if (listener != null) {
            listener.onDeleteSession(sessionType, sessionId);
        }
    }
}
