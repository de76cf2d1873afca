package com.netease.nimlib.v2.conversation.cache;

import android.text.TextUtils;

import com.netease.nimlib.friend.FriendInfo;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.session.StickTopSessionManager;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.user.NimUserInfoImpl;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.dispatch.LocalConversationNotificationCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local conversations, built from the sessions' records as their messages come, and the
 * state the notification center keeps up to date: each conversation's unread count, and the total
 * it last told the listeners. While a sync runs the total is not refreshed; the sync's end
 * refreshes it once.
 */
public final class V2LocalConversationCacheHelper {

    private static final V2LocalConversationCacheHelper INSTANCE = new V2LocalConversationCacheHelper();

    private final Map<String, LocalConversationImpl> conversations = new ConcurrentHashMap<>();

    private final Map<String, Integer> unreadCounts = new ConcurrentHashMap<>();

    private volatile boolean refreshSuspended;

    private int totalUnreadCount;

    public static V2LocalConversationCacheHelper getInstance() {
        return INSTANCE;
    }

    private V2LocalConversationCacheHelper() {
    }

    /**
     * Whether the conversation is stuck on top.
     */
    public boolean isSessionValid(String conversationId) {
        return StickTopSessionManager.isStickTopByKey(conversationId);
    }

    public void setRefreshSuspended(boolean suspended) {
        refreshSuspended = suspended;
    }

    /**
     * Unless a sync runs, sums the unread counts and tells the listeners the total when it
     * changed.
     */
    public void refreshUnreadIfNotSuspended() {
        if (refreshSuspended) {
            return;
        }
        int total = 0;
        for (int count : unreadCounts.values()) {
            total += count;
        }
        boolean changed;
        synchronized (this) {
            changed = total != totalUnreadCount;
            totalUnreadCount = total;
        }
        if (changed) {
            LocalConversationNotificationCenter.notifyTotalUnreadCountChanged(total);
        }
    }

    public void updateUnreadCount(V2NIMLocalConversation conversation) {
        unreadCounts.put(conversation.getConversationId(), conversation.getUnreadCount());
        refreshUnreadIfNotSuspended();
    }

    public void updateUnreadCountByConversations(List<V2NIMLocalConversation> conversations) {
        for (V2NIMLocalConversation conversation : conversations) {
            unreadCounts.put(conversation.getConversationId(), conversation.getUnreadCount());
        }
        refreshUnreadIfNotSuspended();
    }

    public LocalConversationImpl getCachedConversation(String conversationId) {
        return conversationId == null ? null : conversations.get(conversationId);
    }

    /**
     * The session's conversation with its record and newest message: the cached one brought up
     * to date, else a new one, which is cached.
     */
    public LocalConversationImpl buildConversation(RecentContactImpl session, IMMessageImpl lastMessage) {
        String conversationId = V2NIMConversationIdUtil.conversationId(session.getContactId(), session.getSessionType());
        LocalConversationImpl conversation = getCachedConversation(conversationId);
        if (conversation == null) {
            conversation = new LocalConversationImpl(session, lastMessage);
            conversations.put(conversation.getConversationId(), conversation);
        } else {
            conversation.updateSessionAndImpl(session, lastMessage);
        }
        return conversation;
    }

    public void updateMuteStatus(String conversationId, boolean mute) {
        updateMuteStatuses(java.util.Collections.singletonMap(conversationId, mute));
    }

    /**
     * Sets the mute state of each cached conversation named and tells the listeners of those
     * whose state changed.
     */
    public void updateMuteStatuses(Map<String, Boolean> muteStatuses) {
        List<V2NIMLocalConversation> changed = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : muteStatuses.entrySet()) {
            LocalConversationImpl conversation = getCachedConversation(entry.getKey());
            if (conversation != null && conversation.isMute() != entry.getValue()) {
                conversation.setMute(entry.getValue());
                changed.add(conversation);
            }
        }
        LocalConversationNotificationCenter.notifyConversationChanged(changed);
    }

    public void completeDataByTeam(String oldName, TeamImpl team, boolean postUpdateNotify) {
        if (team != null) {
            completeData(V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM),
                    oldName, team.getId(), team.getName(), team.getIcon(), postUpdateNotify);
        }
    }

    /** As completeDataByTeam for teams fetched, whose earlier names are not at hand. */
    public void completeDataByTeams(List<TeamImpl> teams, boolean postUpdateNotify) {
        for (TeamImpl team : teams) {
            completeDataByTeam(null, team, postUpdateNotify);
        }
    }

    public void completeDataBySuperTeams(List<SuperTeamImpl> teams, boolean postUpdateNotify) {
        for (SuperTeamImpl team : teams) {
            completeDataBySuperTeam(null, team, postUpdateNotify);
        }
    }

    public void completeDataBySuperTeam(String oldName, SuperTeamImpl team, boolean postUpdateNotify) {
        if (team != null) {
            completeData(V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM),
                    oldName, team.getId(), team.getName(), team.getIcon(), postUpdateNotify);
        }
    }

    /**
     * A team's new name and icon for its cached conversation: the name replaces the one shown
     * while that was the team's old name or its id (an emptied name shows the id); the listeners
     * hear of a change when postUpdateNotify is set.
     */
    private void completeData(String conversationId, String oldName, String teamId, String name, String icon, boolean postUpdateNotify) {
        LocalConversationImpl conversation = getCachedConversation(conversationId);
        if (conversation == null) {
            return;
        }
        boolean changed = false;
        String shown = TextUtils.isEmpty(name) ? teamId : name;
        if ((TextUtils.equals(oldName, conversation.getName()) || TextUtils.equals(teamId, conversation.getName()))
                && !TextUtils.equals(shown, conversation.getName())) {
            conversation.setName(shown);
            changed = true;
        }
        if (!TextUtils.equals(icon, conversation.getAvatar())) {
            conversation.setAvatar(icon);
            changed = true;
        }
        if (changed && postUpdateNotify) {
            LocalConversationNotificationCenter.notifyConversationChanged(java.util.Collections.<V2NIMLocalConversation>singletonList(conversation));
        }
    }

    /**
     * Puts the stick-top sessions in place of those the manager had, and tells the listeners of
     * the cached conversations whose stick-top state changed, brought up to date from their
     * sessions.
     */
    public void updateStickTopSessions(Map<String, RecentContactImpl> sessions, List<StickTopSessionInfo> stickTopSessions) {
        StickTopSessionManager.reset();
        StickTopSessionManager.initWith(stickTopSessions);
        List<V2NIMLocalConversation> changed = new ArrayList<>();
        for (LocalConversationImpl conversation : conversations.values()) {
            RecentContactImpl session = sessions.get(conversation.getConversationId());
            if (session != null && conversation.isStickTop() != isSessionValid(conversation.getConversationId())) {
                conversation.updateSessionAndImpl(session, null);
                changed.add(conversation);
            }
        }
        LocalConversationNotificationCenter.notifyConversationChanged(changed);
    }

    public void deleteConversations(List<String> conversationIds) {
        for (String conversationId : conversationIds) {
            conversations.remove(conversationId);
            unreadCounts.remove(conversationId);
        }
        refreshUnreadIfNotSuspended();
    }

    /**
     * A friend's alias changed from oldNick to newNick: the cached P2P conversation shows a
     * non-empty new alias; an alias removed gives way, while the conversation still shows it, to
     * the profile's name, else the account. The listeners hear of a change when asked.
     */
    public void completeDataByFriendNick(String account, String oldNick, String newNick, boolean postUpdateNotify) {
        if (TextUtils.equals(oldNick, newNick)) {
            return;
        }
        LocalConversationImpl conversation = getCachedConversation(V2NIMConversationIdUtil.conversationId(account, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P));
        if (conversation == null) {
            return;
        }
        String name = null;
        if (!TextUtils.isEmpty(newNick)) {
            name = newNick.equals(conversation.getName()) ? null : newNick;
        } else if (TextUtils.equals(oldNick, conversation.getName())) {
            NimUserInfoImpl userInfo = UserInfoDBHelper.queryUserInfo(account);
            name = userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : account;
        }
        if (name == null) {
            return;
        }
        conversation.setName(name);
        if (postUpdateNotify) {
            List<V2NIMLocalConversation> changed = new ArrayList<>();
            changed.add(conversation);
            LocalConversationNotificationCenter.notifyConversationChanged(changed);
        }
    }

    /** The cached conversations of these ids; an id with none is left out. */
    public List<V2NIMLocalConversation> getConversations(java.util.Collection<String> conversationIds) {
        List<V2NIMLocalConversation> found = new ArrayList<>();
        for (String conversationId : conversationIds) {
            LocalConversationImpl conversation = getCachedConversation(conversationId);
            if (conversation != null) {
                found.add(conversation);
            }
        }
        return found;
    }

    /** A profile changed: the cached P2P conversation that showed oldName shows the profile's name. */
    public void completeDataByUser(String oldName, NimUserInfoImpl user, boolean postUpdateNotify) {
        completeDataByFriendNick(user.getAccount(), oldName, user.getName(), postUpdateNotify);
    }

    public void completeDataByFriend(String oldAlias, FriendInfo friend, boolean postUpdateNotify) {
        if (friend != null) {
            completeDataByFriendNick(friend.getAccount(), oldAlias, friend.getAlias(), postUpdateNotify);
        }
    }

    /**
     * The accounts' friend records or profiles changed: each cached P2P conversation shows the
     * friend's alias, else the profile's name, else the account.
     */
    public void refreshByAccounts(java.util.Collection<String> accounts) {
        List<V2NIMLocalConversation> changed = new ArrayList<>();
        for (String account : accounts) {
            LocalConversationImpl conversation = getCachedConversation(V2NIMConversationIdUtil.conversationId(account, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P));
            if (conversation == null) {
                continue;
            }
            String name = com.netease.nimlib.friend.FriendCache.getFriendNick(account);
            if (TextUtils.isEmpty(name)) {
                NimUserInfoImpl userInfo = UserInfoDBHelper.queryUserInfo(account);
                name = userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : account;
            }
            if (!name.equals(conversation.getName())) {
                conversation.setName(name);
                changed.add(conversation);
            }
        }
        LocalConversationNotificationCenter.notifyConversationChanged(changed);
    }
}
