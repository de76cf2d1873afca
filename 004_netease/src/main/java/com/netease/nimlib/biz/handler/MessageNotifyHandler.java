package com.netease.nimlib.biz.handler;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.message.MessageNotify;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.notification.NotificationHelper;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgServiceImpl;
import com.netease.nimlib.session.SessionUtil;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.team.TeamCacheManager;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.team.TeamMemberImpl;
import com.netease.nimlib.user.UserInfoFetcher;
import com.netease.nimlib.v2.conversation.util.V2ConversationUtils;
import com.netease.nimlib.v2.dispatch.NotificationNotificationCenter;
import com.netease.nimlib.v2.dispatch.TeamNotificationCenter;
import com.netease.nimlib.v2.team.model.V2TeamImpl;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the server pushes on the message service: a message (command 2) is filtered, stored (a
 * normal team's notification changing the stored team and members, told to the V2 team
 * listeners) and reported to observeReceiveMessage and the V2 message listeners and shown in the status bar (NotificationHelper), its
 * attached picture or video fetched, with its sender's
 * profile fetched when missing, and the conversation changes it brings (tags 51, 52) go on as an
 * online-sync notify (V2ConversationUtils); a custom
 * notification (4) goes to observeCustomNotification and the V2 notification listeners; a
 * revoke (16) takes the message out of the history and goes to observeRevokeMessage and the V2
 * message listeners.
 */
public class MessageNotifyHandler extends ResponseHandler {

    private static final String OBSERVE = MsgServiceObserve.class.getSimpleName() + "/";

    @Override
    public void handle(Response response) {
        SparseValueMap property = ((MessageNotify) response).getProperty();
        switch (response.getHeader().getCommandId()) {
            case 2:
                onMessage(IMMessageImpl.fromProperty(property, NimConfig.getAccount()));
                V2ConversationUtils.dispatchOnlineSyncNotify(response.getHeader(), property);
                break;
            case 4:
                onCustomNotification(property);
                break;
            case 16:
                onRevoke(property);
                break;
            default:
                break;
        }
    }

    private void onMessage(IMMessageImpl message) {
        IMMessageFilter filter = MsgServiceImpl.getMessageFilter();
        if (filter != null && filter.shouldIgnore(message)) {
            return;
        }
        if (MsgDBHelper.queryMessageByUuid(message.getUuid()) != null) {
            return;
        }
        MsgDBHelper.saveMessage(message);
        if (message.getSessionType() == SessionTypeEnum.Team && message.getMsgType() == MsgTypeEnum.notification) {
            SessionUtil.processNotification(message);
            onTeamNotification(message);
        }
        TransactionManager.notifyObservers(OBSERVE + "observeReceiveMessage", Collections.singletonList(message));
        LocalTeamSync.dispatchMessages(Collections.singletonList(message));
        MsgServiceImpl.notifyRecentContact(message.getSessionId(), message.getSessionType());
        MsgServiceImpl.preloadAttachment(message);
        NotificationHelper.notifyMessage(message);
        if (UserInfoFetcher.isMissing(message.getFromAccount())) {
            UserInfoFetcher.fetch(Collections.singletonList(message.getFromAccount()));
        }
    }

    /**
     * A normal team's notification changes the stored team and members through V2TeamHelper, whose
     * V2 team listeners hear of it: members invited joined (this account among them: it joined the
     * team, the attachment's "tinfo"); members kicked (this account among
     * them: it left the team, kicked); the sender left (this account: it left the team); managers
     * set or unset; a member chat-banned or not; the team's fields changed (the attachment's
     * "tinfo"); the team dismissed.
     */
    private void onTeamNotification(IMMessageImpl message) {
        if (!(message.getAttachment() instanceof NotificationAttachment)) {
            return;
        }
        NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
        String teamId = message.getSessionId();
        String self = NimConfig.getAccount();
        List<String> targets = attachment instanceof MemberChangeAttachment
                ? ((MemberChangeAttachment) attachment).getTargets() : null;
        List<TeamMemberImpl> members = new ArrayList<>();
        switch (attachment.getType()) {
            case TEAM_INVITE:
                for (String account : targets) {
                    TeamMemberImpl member = new TeamMemberImpl();
                    member.setTid(teamId);
                    member.setAccount(account);
                    member.setValid(1);
                    member.setJoinTime(message.getTime());
                    member.setInvitorAccid(message.getFromAccount());
                    members.add(member);
                }
                V2TeamHelper.updateTeamMembers(members, true, true);
                if (targets.contains(self)) {
                    SparseValueMap info = teamInfo(message);
                    V2TeamHelper.refreshTeam(info == null ? null : TeamImpl.fromProperty(info), true);
                }
                break;
            case TEAM_KICK:
                V2TeamHelper.deleteTeamMembers(teamId, message.getFromAccount(), targets, true);
                if (targets.contains(self)) {
                    TeamNotificationCenter.notifyTeamLeft(V2TeamImpl.fromTeam(TeamCacheManager.removeTeam(teamId, false)), true);
                }
                break;
            case TEAM_LEAVE:
                if (message.getFromAccount().equals(self)) {
                    V2TeamHelper.evictTeam(TeamDBHelper.queryTeam(teamId), true);
                } else {
                    V2TeamHelper.deleteTeamMember(teamId, message.getFromAccount(), true);
                }
                break;
            case TEAM_DISMISS:
                V2TeamHelper.invalidateTeam(TeamDBHelper.queryTeam(teamId), true);
                break;
            case TEAM_UPDATE_T_INFO:
                V2TeamHelper.fetchTeamFromPacket(teamId, teamInfo(message), true);
                break;
            case TEAM_ADD_MANAGER:
            case TEAM_REMOVE_MANAGER:
            case TEAM_MUTE_MEMBER:
                members = TeamDBHelper.queryMemberListByAccids(teamId, targets);
                for (TeamMemberImpl member : members) {
                    if (attachment instanceof MuteMemberAttachment) {
                        member.setMute(((MuteMemberAttachment) attachment).isMute() ? 1 : 0);
                    } else {
                        member.setType((attachment.getType() == NotificationType.TEAM_ADD_MANAGER
                                ? TeamMemberType.Manager : TeamMemberType.Normal).getValue());
                    }
                }
                V2TeamHelper.updateTeamMembers(members, false, true);
                break;
            default:
                break;
        }
    }

    /** The team's fields a notification carries (the attachment's "tinfo"), or null. */
    private static SparseValueMap teamInfo(IMMessageImpl message) {
        try {
            return SuperTeamHelper.toFields(new JSONObject(message.getAttachStr()).getJSONObject("data").getJSONObject("tinfo"));
        } catch (JSONException e) {
            NimLog.w("MessageNotifyHandler", "team info unread: " + e.getMessage());
            return null;
        }
    }

    /**
     * For a P2P notification the session is the sender's account, as for a message.
     */
    private void onCustomNotification(SparseValueMap property) {
        CustomNotification notification = new CustomNotification();
        SessionTypeEnum sessionType = SessionTypeEnum.typeOfValue(property.getInt(3));
        notification.setSessionType(sessionType);
        notification.setFromAccount(property.getString(2));
        notification.setSessionId(sessionType == SessionTypeEnum.P2P ? property.getString(2) : property.getString(1));
        notification.setContent(property.getString(4));
        notification.setTime(property.getLong(5));
        notification.setSendToOnlineUserOnly(property.getInt(6) == 1);
        TransactionManager.notifyObservers(OBSERVE + "observeCustomNotification", notification);
        NotificationNotificationCenter.notifyReceiveCustomNotification(notification, property.getString(1));
    }

    /**
     * Property: 1 session, 2 sender, 3 uuid, 4 server id, 5 session type, 6 note, 7 revoker. A
     * message this device never stored is reported with what the revoke tells of it.
     */
    private void onRevoke(SparseValueMap property) {
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(property.getString(3));
        if (message != null) {
            MsgDBHelper.deleteMessage(message);
            MsgServiceImpl.notifyRecentContact(message.getSessionId(), message.getSessionType());
        } else {
            SparseValueMap fields = new SparseValueMap();
            fields.putString(IMMessageImpl.TAG_UUID, property.getString(3));
            fields.putString(IMMessageImpl.TAG_FROM, property.getString(2));
            fields.putString(IMMessageImpl.TAG_TO, property.getString(1));
            fields.putLong(IMMessageImpl.TAG_SERVER_ID, property.getLong(4));
            fields.putInt(IMMessageImpl.TAG_SESSION_TYPE, property.getInt(5));
            message = IMMessageImpl.fromProperty(fields, NimConfig.getAccount());
        }
        TransactionManager.notifyObservers(OBSERVE + "observeRevokeMessage",
                new RevokeMsgNotification(message, property.getString(7), property.getString(6)));
        LocalTeamSync.dispatchRevoke(message, property.getString(7), property.getString(6));
    }
}
