/*
 * Relays index changes and search requests from the core to the listeners the search plugin
 * registers, with one volatile slot each for messages, teams and team members. Each forwarding
 * method reads its slot once into a local, so the null check and the call use the same listener
 * even if the slot is set or cleared meanwhile. Change notifications are dropped when no listener
 * is set. Searches without a listener instead finish their transaction at once with an
 * illegal-state error.
 */
package com.netease.nimlib.search;

import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.session.MessageIndexListener;
import com.netease.nimlib.team.TeamIndexListener;
import com.netease.nimlib.team.TeamMemberIndexListener;

import java.util.List;

/**
 * Where the core tells the full-text index what changed and asks it to search: the search plugin
 * installs its listeners here. Without the plugin the changes go nowhere and a search answers
 * that the index is not there.
 */
public final class SearchIndexManager {

    /**
     * Single instance created eagerly at class load, so getInstance needs no locking.
     */
    private static final SearchIndexManager INSTANCE = new SearchIndexManager();

    /**
     * Volatile so a listener that the plugin sets on one thread is seen by callers on other
     * threads; null means there is no message index.
     */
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

    /**
     * The has* checks read the slot separately from any later get, so a caller pairing them can
     * see the listener change in between.
     */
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
        // Local copy: reading the field twice could pass the check and then call a listener that
        // was cleared meanwhile.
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

    public void search(TransactionImpl t, V2NIMMessageSearchExParams params, long lastMessageId, long tillTime, long fromTime) {
        MessageIndexListener listener = messageIndexListener;
        // No message index: the transaction gets the error instead of a result, for example when a
        // search runs before the plugin has registered.
        if (listener == null) {
            noIndex(t);
        } else {
            listener.searchLocalMessages(t, params, lastMessageId, tillTime, fromTime);
        }
    }

    /**
     * Teams were stored: the team index catches up with the team tables.
     */
    public void onInsertTeams() {
        TeamIndexListener listener = teamIndexListener;
        if (listener != null) {
            listener.onInsertTeams();
        }
    }

    public void clearTeams() {
        TeamIndexListener listener = teamIndexListener;
        if (listener != null) {
            listener.onDeleteAllSuperTeams();
        }
    }

    public void searchTeams(TransactionImpl t, V2NIMTeamSearchParams params) {
        TeamIndexListener listener = teamIndexListener;
        if (listener == null) {
            noIndex(t);
        } else {
            listener.searchTeamsByName(t, params);
        }
    }

    public void indexTeamMember(V2NIMTeamMember member) {
        TeamMemberIndexListener listener = teamMemberIndexListener;
        if (listener != null) {
            listener.onUpdateTeamMember(member);
        }
    }

    /**
     * The list is handed over as is; a null or empty list reaches the listener unchecked.
     */
    public void indexTeamMembers(List<V2NIMTeamMember> members) {
        TeamMemberIndexListener listener = teamMemberIndexListener;
        if (listener != null) {
            listener.onUpdateTeamMembers(members);
        }
    }

    /**
     * Same fallback as the other searches: with no member index, the transaction fails with the
     * illegal-state error.
     */
    public void searchTeamMembers(TransactionImpl t, V2NIMSearchTeamMemberParams params) {
        TeamMemberIndexListener listener = teamMemberIndexListener;
        if (listener == null) {
            noIndex(t);
        } else {
            listener.searchTeamMembersEx(t, params);
        }
    }

    /**
     * Sets the illegal-state code and a message on t, then dispatches t, so the failure goes out
     * through the same transaction a search result would.
     */
    private static void noIndex(TransactionImpl t) {
        t.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "full-text index not loaded").dispatch();
    }
}
