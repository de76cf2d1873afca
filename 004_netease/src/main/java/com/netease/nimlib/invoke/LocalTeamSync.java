package com.netease.nimlib.invoke;

import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.friend.FriendCache;
import com.netease.nimlib.friend.FriendInfo;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.model.MessageWrapper;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendDeletionType;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification;
import com.netease.nimlib.sdk.v2.message.V2NIMP2PMessageReadReceipt;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgServiceImpl;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.team.TeamMemberImpl;
import com.netease.nimlib.v2.impl.message.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageRevokeNotificationImpl;
import com.netease.nimlib.v2.message.impl.P2PReadReceiptImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands what the SDK learns locally to both API layers: a change of the friend list to the
 * friends' alias cache, and the friend events to the V2 friend listeners; a session's change to
 * the V1 recent contact observers, received messages, read receipts and revokes to the V2 message
 * listeners (listeners on the callback thread); teams and their members stored or changed to the
 * V1 team and super team observers.
 */
public final class LocalTeamSync {

    /** The V1 team observers' names (the observer interface itself is in no part). */
    private static final String TEAM_OBSERVE = "TeamServiceObserver/";

    private static final CopyOnWriteArraySet<V2NIMFriendListener> friendListeners = new CopyOnWriteArraySet<>();

    private static final CopyOnWriteArraySet<V2NIMMessageListener> messageListeners = new CopyOnWriteArraySet<>();

    private LocalTeamSync() {
    }

    public static void addListener(V2NIMFriendListener listener) {
        if (listener != null) {
            friendListeners.add(listener);
        }
    }

    public static void removeListener(V2NIMFriendListener listener) {
        friendListeners.remove(listener);
    }

    /** The friends added or updated and the accounts deleted, into the alias cache. */
    public static void notifyFriendChanged(FriendChangedNotify notify) {
        for (Friend friend : notify.getAddedOrUpdatedFriends()) {
            FriendCache.setFriendNick(friend.getAccount(), friend.getAlias());
        }
        for (String account : notify.getDeletedFriends()) {
            FriendCache.setFriendNick(account, null);
        }
    }

    public static void notifyFriendAdded(final FriendInfo friend) {
        CallbackPoster.post(() -> {
            for (V2NIMFriendListener listener : friendListeners) {
                listener.onFriendAdded(friend.toV2Friend());
            }
        });
    }

    public static void notifyFriendDeleted(final String account, final V2NIMFriendDeletionType deletionType) {
        CallbackPoster.post(() -> {
            for (V2NIMFriendListener listener : friendListeners) {
                listener.onFriendDeleted(account, deletionType);
            }
        });
    }

    public static void notifyFriendUpdated(final FriendInfo friend) {
        CallbackPoster.post(() -> {
            for (V2NIMFriendListener listener : friendListeners) {
                listener.onFriendInfoChanged(friend.toV2Friend());
            }
        });
    }

    public static void notifyFriendAddApplication(final V2NIMFriendAddApplication application) {
        CallbackPoster.post(() -> {
            for (V2NIMFriendListener listener : friendListeners) {
                listener.onFriendAddApplication(application);
            }
        });
    }

    public static void notifyFriendAddRejected(final V2NIMFriendAddApplication application) {
        CallbackPoster.post(() -> {
            for (V2NIMFriendListener listener : friendListeners) {
                listener.onFriendAddRejected(application);
            }
        });
    }

    public static void addMessageListener(V2NIMMessageListener listener) {
        if (listener != null) {
            messageListeners.add(listener);
        }
    }

    public static void removeMessageListener(V2NIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** A message this account sent, to the V2 message listeners. */
    public static void notifySendMessage(final V2NIMMessage message) {
        CallbackPoster.post(() -> {
            for (V2NIMMessageListener listener : messageListeners) {
                listener.onSendMessage(message);
            }
        });
    }

    public static void syncTeamSession(RecentContactImpl session) {
        if (session != null) {
            MsgServiceImpl.notifyRecentContact(session.getContactId(), session.getSessionType());
        }
    }

    /** A normal team stored or changed, to the V1 team observers. */
    public static void syncTeam(TeamImpl team) {
        if (team != null) {
            syncTeams(Collections.singletonList(team));
        }
    }

    public static void syncTeams(List<TeamImpl> teams) {
        TransactionManager.notifyObservers(TEAM_OBSERVE + "observeTeamUpdate", new ArrayList<Team>(teams));
    }

    public static void syncTeamMember(TeamMemberImpl member) {
        syncTeamMembers(Collections.singletonList(member));
    }

    public static void syncTeamMembers(List<TeamMemberImpl> members) {
        TransactionManager.notifyObservers(TEAM_OBSERVE + "observeMemberUpdate", new ArrayList<TeamMember>(members));
    }

    public static void syncRemovedTeamMembers(List<TeamMemberImpl> members) {
        TransactionManager.notifyObservers(TEAM_OBSERVE + "observeMemberRemove", new ArrayList<TeamMember>(members));
    }

    /** The same for super teams, to the super team observers. */
    public static void syncSuperTeam(SuperTeamImpl team, String accountId) {
        if (team != null) {
            SuperTeamHelper.notifyTeamUpdate(Collections.singletonList(team));
        }
    }

    public static void syncSuperTeams(List<SuperTeamImpl> teams, String accountId) {
        SuperTeamHelper.notifyTeamUpdate(teams);
    }

    public static void syncSuperTeamMember(SuperTeamMemberImpl member, String accountId) {
        SuperTeamHelper.notifyMemberUpdate(Collections.singletonList(member));
    }

    public static void syncSuperTeamMembers(List<SuperTeamMemberImpl> members, String accountId) {
        SuperTeamHelper.notifyMemberUpdate(members);
    }

    public static void syncRemovedSuperTeamMembers(List<SuperTeamMemberImpl> members, String accountId) {
        SuperTeamHelper.notifyMemberRemove(members);
    }

    /** Received messages, in the V2 form, to every V2 message listener. */
    public static void dispatchMessages(List<IMMessageImpl> messages) {
        final List<V2NIMMessage> v2Messages = new ArrayList<>();
        for (IMMessageImpl message : messages) {
            v2Messages.add(MessageConverter.toV2Message(message));
        }
        if (v2Messages.isEmpty() || messageListeners.isEmpty()) {
            return;
        }
        CallbackPoster.post(() -> {
            for (V2NIMMessageListener listener : messageListeners) {
                listener.onReceiveMessages(v2Messages);
            }
        });
    }

    /** A message taken back (by the account, with its postscript), to every V2 message listener. */
    public static void dispatchRevoke(IMMessageImpl message, String revoker, String postscript) {
        final List<V2NIMMessageRevokeNotification> notifications = Collections.singletonList(
                new MessageRevokeNotificationImpl(MessageConverter.toV2Message(message), null, revoker, postscript, null, null));
        CallbackPoster.post(() -> {
            for (V2NIMMessageListener listener : messageListeners) {
                listener.onMessageRevokeNotifications(notifications);
            }
        });
    }

    /** P2P read receipts the peers sent (the time each read up to), to every V2 message listener. */
    public static void dispatchP2PReceipts(List<MessageReceipt> receipts) {
        final List<V2NIMP2PMessageReadReceipt> v2Receipts = new ArrayList<>();
        for (MessageReceipt receipt : receipts) {
            v2Receipts.add(new P2PReadReceiptImpl(V2NIMConversationIdUtil.p2pConversationId(receipt.getSessionId()),
                    receipt.getTime()));
        }
        CallbackPoster.post(() -> {
            for (V2NIMMessageListener listener : messageListeners) {
                listener.onReceiveP2PMessageReadReceipts(v2Receipts);
            }
        });
    }

    /** Team messages' read receipts, to every V2 message listener. */
    public static void dispatchTeamReceipts(final List<V2NIMTeamMessageReadReceipt> receipts) {
        CallbackPoster.post(() -> {
            for (V2NIMMessageListener listener : messageListeners) {
                listener.onReceiveTeamMessageReadReceipts(receipts);
            }
        });
    }

    /**
     * Events the server told of, to the V1 event observers (EventSubscribeServiceObserver's
     * observeEventChanged: that API is in no part, so none registers yet).
     */
    public static void handle(List<MessageWrapper> events) {
        TransactionManager.notifyObservers("EventSubscribeServiceObserver/observeEventChanged", events);
    }
}
