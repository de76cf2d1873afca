package com.netease.nimlib.qchat;

import android.util.Pair;

import com.netease.nimlib.qchat.database.QChatDatabaseManager;
import com.netease.nimlib.qchat.model.QChatPushSettings;
import com.netease.nimlib.qchat.model.QChatMemberRoleInfo;
import com.netease.nimlib.qchat.model.QChatUnreadInfoImpl;
import com.netease.nimlib.qchat.request.QChatGetMyServerIdentifyRequest;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What QChat keeps of the session in memory: the subscriptions to replay after a login (servers
 * and channels, as a member or as a visitor), the servers entered as a visitor, the channels'
 * unread state, and the roles the account holds in each server. A server or channel that goes
 * away is evicted from all of it. Everything is dropped at logout.
 */
public final class QChatCache {

    private static final QChatCache INSTANCE = new QChatCache();

    private final Map<QChatSubscribeType, Set<Long>> serverSubscriptions = new HashMap<>();

    private final Map<QChatSubscribeType, Set<QChatChannelIdInfo>> channelSubscriptions = new HashMap<>();

    private final Set<Long> enteredServers = new LinkedHashSet<>();

    private final Set<Long> serversAsVisitor = new LinkedHashSet<>();

    private final Set<QChatChannelIdInfo> channelsAsVisitor = new LinkedHashSet<>();

    private final Set<Long> removedServers = new HashSet<>();

    private final Map<QChatChannelIdInfo, QChatUnreadInfo> unreadInfos = new HashMap<>();

    private final Map<Long, QChatMemberRoleInfo> memberRoles = new HashMap<>();

    private final Set<Long> deniedServers = new HashSet<>();

    private QChatPushSettings pushSettings = new QChatPushSettings();

    public static QChatCache getInstance() {
        return INSTANCE;
    }

    private QChatCache() {
    }

    //------------------------ push settings ------------------------

    /**
     * A copy of the account's push settings, to change and send.
     */
    public synchronized QChatPushSettings getPushSettings() {
        return pushSettings.copy();
    }

    public synchronized void setPushSettings(QChatPushSettings settings) {
        pushSettings = settings == null ? new QChatPushSettings() : settings.copy();
    }

    //------------------------ message cache database ------------------------

    public boolean isOpen() {
        return QChatDatabaseManager.getInstance().isOpen();
    }

    public String getAccount() {
        return QChatDatabaseManager.getInstance().getUid();
    }

    //------------------------ subscriptions ------------------------

    public synchronized void addServerSubscription(QChatSubscribeType type, List<Long> serverIds) {
        subscriptions(serverSubscriptions, type).addAll(serverIds);
    }

    public synchronized void addChannelSubscription(QChatSubscribeType type, List<QChatChannelIdInfo> channels) {
        subscriptions(channelSubscriptions, type).addAll(channels);
    }

    private static <T> Set<T> subscriptions(Map<QChatSubscribeType, Set<T>> map, QChatSubscribeType type) {
        Set<T> set = map.get(type);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(type, set);
        }
        return set;
    }

    public synchronized Map<QChatSubscribeType, Set<Long>> getServerSubscriptions() {
        return copy(serverSubscriptions);
    }

    public synchronized Map<QChatSubscribeType, Set<QChatChannelIdInfo>> getChannelSubscriptions() {
        return copy(channelSubscriptions);
    }

    private static <T> Map<QChatSubscribeType, Set<T>> copy(Map<QChatSubscribeType, Set<T>> map) {
        Map<QChatSubscribeType, Set<T>> copy = new HashMap<>();
        for (Map.Entry<QChatSubscribeType, Set<T>> entry : map.entrySet()) {
            copy.put(entry.getKey(), new LinkedHashSet<>(entry.getValue()));
        }
        return copy;
    }

    /**
     * The type the server was subscribed with, or null when it was not; removed from the
     * subscriptions when remove is true.
     */
    public synchronized QChatSubscribeType removeServerSubscription(Long serverId, boolean remove) {
        for (Map.Entry<QChatSubscribeType, Set<Long>> entry : serverSubscriptions.entrySet()) {
            if (entry.getValue().contains(serverId)) {
                if (remove) {
                    entry.getValue().remove(serverId);
                }
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The server's channel subscriptions, by type; removed when remove is true.
     */
    public synchronized Map<QChatSubscribeType, List<QChatChannelIdInfo>> removeChannelSubscriptions(Long serverId, boolean remove) {
        Map<QChatSubscribeType, List<QChatChannelIdInfo>> result = new HashMap<>();
        for (Map.Entry<QChatSubscribeType, Set<QChatChannelIdInfo>> entry : channelSubscriptions.entrySet()) {
            List<QChatChannelIdInfo> channels = new ArrayList<>();
            for (Iterator<QChatChannelIdInfo> it = entry.getValue().iterator(); it.hasNext(); ) {
                QChatChannelIdInfo channel = it.next();
                if (channel.getServerId().equals(serverId)) {
                    channels.add(channel);
                    if (remove) {
                        it.remove();
                    }
                }
            }
            if (!channels.isEmpty()) {
                result.put(entry.getKey(), channels);
            }
        }
        return result;
    }

    /**
     * The channel and the types it was subscribed with, or null when it was not.
     */
    public synchronized Pair<QChatChannelIdInfo, List<QChatSubscribeType>> removeChannelSubscription(Long serverId, Long channelId, boolean remove) {
        QChatChannelIdInfo channel = new QChatChannelIdInfo(serverId, channelId);
        List<QChatSubscribeType> types = new ArrayList<>();
        for (Map.Entry<QChatSubscribeType, Set<QChatChannelIdInfo>> entry : channelSubscriptions.entrySet()) {
            if (remove ? entry.getValue().remove(channel) : entry.getValue().contains(channel)) {
                types.add(entry.getKey());
            }
        }
        return types.isEmpty() ? null : new Pair<>(channel, types);
    }

    //------------------------ visitors ------------------------

    /**
     * Servers entered as a visitor are kept (add true) to enter again after a login; those whose
     * entering failed or that were left are dropped (add false).
     */
    public synchronized void cacheEnterServerAsVisitor(List<Long> serverIds, boolean add) {
        if (add) {
            enteredServers.addAll(serverIds);
        } else {
            enteredServers.removeAll(serverIds);
        }
    }

    public synchronized boolean isServerEntered(Long serverId) {
        return enteredServers.contains(serverId);
    }

    public synchronized List<Long> getEnterServerAsVisitorIds() {
        return new ArrayList<>(enteredServers);
    }

    public synchronized List<Long> getServerAsVisitorIds() {
        return new ArrayList<>(serversAsVisitor);
    }

    public synchronized List<QChatChannelIdInfo> getChannelAsVisitorInfos() {
        return new ArrayList<>(channelsAsVisitor);
    }

    /**
     * Those of the servers that were subscribed as a visitor, no longer kept.
     */
    public synchronized List<Long> removeServersAsVisitor(List<Long> serverIds) {
        List<Long> removed = new ArrayList<>();
        for (Long serverId : serverIds) {
            if (serversAsVisitor.remove(serverId)) {
                removed.add(serverId);
            }
        }
        return removed;
    }

    /**
     * The visitor subscriptions of the servers' channels, no longer kept.
     */
    public synchronized Set<QChatChannelIdInfo> removeChannelsAsVisitor(List<Long> serverIds) {
        Set<QChatChannelIdInfo> removed = new LinkedHashSet<>();
        for (Iterator<QChatChannelIdInfo> it = channelsAsVisitor.iterator(); it.hasNext(); ) {
            QChatChannelIdInfo channel = it.next();
            if (serverIds.contains(channel.getServerId())) {
                removed.add(channel);
                it.remove();
            }
        }
        return removed;
    }

    public synchronized boolean removeChannelAsVisitor(QChatChannelIdInfo channel) {
        return channelsAsVisitor.remove(channel);
    }

    /**
     * Servers subscribed on the account's behalf by the server: their channels' unread state is
     * kept with them.
     */
    public synchronized void cacheAutoSubscribe(List<Long> serverIds, List<QChatUnreadInfoImpl> channels) {
        if (serverIds != null) {
            subscriptions(serverSubscriptions, QChatSubscribeType.SERVER_MSG).addAll(serverIds);
        }
        for (QChatUnreadInfoImpl channel : channels) {
            subscriptions(channelSubscriptions, QChatSubscribeType.CHANNEL_MSG).add(
                    new QChatChannelIdInfo(channel.getServerId(), channel.getChannelId()));
        }
    }

    //------------------------ removed servers and channels ------------------------

    public synchronized void markServersRemoved(List<Long> serverIds, boolean removed) {
        if (removed) {
            removedServers.addAll(serverIds);
        } else {
            removedServers.removeAll(serverIds);
        }
    }

    public synchronized void evictServer(long serverId) {
        removeServerSubscription(serverId, true);
        removeChannelSubscriptions(serverId, true);
        enteredServers.remove(serverId);
        serversAsVisitor.remove(serverId);
    }

    public synchronized void evictServers(List<Long> serverIds) {
        for (Long serverId : serverIds) {
            evictServer(serverId);
        }
        removeChannelsAsVisitor(serverIds);
    }

    public synchronized void evictServerDetails(long serverId) {
        memberRoles.remove(serverId);
        deniedServers.remove(serverId);
        for (Iterator<QChatChannelIdInfo> it = unreadInfos.keySet().iterator(); it.hasNext(); ) {
            if (it.next().getServerId() == serverId) {
                it.remove();
            }
        }
    }

    public synchronized void evictServerDetails(List<Long> serverIds) {
        for (Long serverId : serverIds) {
            evictServerDetails(serverId);
        }
    }

    public synchronized void evictChannel(QChatChannelIdInfo channel) {
        removeChannelSubscription(channel.getServerId(), channel.getChannelId(), true);
        channelsAsVisitor.remove(channel);
    }

    public synchronized void evictChannelDetails(QChatChannelIdInfo channel) {
        unreadInfos.remove(channel);
    }

    //------------------------ unread ------------------------

    public synchronized boolean containsChannel(QChatChannelIdInfo channel) {
        return unreadInfos.containsKey(channel);
    }

    public synchronized void updateUnreadInfos(List<QChatUnreadInfo> infos) {
        if (infos == null) {
            return;
        }
        for (QChatUnreadInfo info : infos) {
            unreadInfos.put(new QChatChannelIdInfo(info.getServerId(), info.getChannelId()), info);
        }
    }

    public synchronized void updateUnreadInfoCache(List<QChatUnreadInfoImpl> infos) {
        updateUnreadInfos(new ArrayList<QChatUnreadInfo>(infos));
    }

    /**
     * A deleted message that the account had not read yet no longer counts.
     */
    public synchronized void decreaseUnreadByMessage(QChatMessage message) {
        if (message == null) {
            return;
        }
        QChatUnreadInfo info = unreadInfos.get(new QChatChannelIdInfo(message.getQChatServerId(), message.getQChatChannelId()));
        if (info instanceof QChatUnreadInfoImpl && message.getTime() > info.getAckTimeTag() && info.getUnreadCount() > 0) {
            ((QChatUnreadInfoImpl) info).setUnreadCount(info.getUnreadCount() - 1);
        }
    }

    /**
     * A message another account sent after the account last read the channel counts as unread.
     */
    public synchronized void addMessage(QChatMessage message) {
        if (message == null || getAccount() == null || getAccount().equals(message.getFromAccount())) {
            return;
        }
        QChatUnreadInfo info = unreadInfos.get(new QChatChannelIdInfo(message.getQChatServerId(), message.getQChatChannelId()));
        if (info instanceof QChatUnreadInfoImpl && message.getTime() > info.getAckTimeTag()) {
            ((QChatUnreadInfoImpl) info).setUnreadCount(info.getUnreadCount() + 1);
        }
    }

    //------------------------ roles ------------------------

    /**
     * Asks the server which roles the account holds in these servers; the answer comes to
     * onServerRolesUpdate.
     */
    public void requestServerRoles(List<Long> serverIds) {
        QChatManager.getInstance().sendRequest(new QChatGetMyServerIdentifyRequest(serverIds));
    }

    /**
     * The roles the server gave; a server asked for and not in the answer denies the account. A
     * failed request (identities null) forgets what was known of the servers.
     */
    public synchronized void onServerRolesUpdate(List<Long> serverIds, List<QChatMemberRoleInfo> identities) {
        for (Long serverId : serverIds) {
            memberRoles.remove(serverId);
            deniedServers.remove(serverId);
        }
        if (identities == null) {
            return;
        }
        for (QChatMemberRoleInfo info : identities) {
            memberRoles.put(info.getServerId(), info);
        }
        for (Long serverId : serverIds) {
            if (!memberRoles.containsKey(serverId)) {
                deniedServers.add(serverId);
            }
        }
    }

    public synchronized QChatMemberRoleInfo getMemberRoleInfo(long serverId) {
        return memberRoles.get(serverId);
    }

    public synchronized boolean isServerAccessDenied(long serverId) {
        return deniedServers.contains(serverId);
    }

    public synchronized void clear() {
        serverSubscriptions.clear();
        channelSubscriptions.clear();
        enteredServers.clear();
        serversAsVisitor.clear();
        channelsAsVisitor.clear();
        removedServers.clear();
        unreadInfos.clear();
        memberRoles.clear();
        deniedServers.clear();
    }
}
