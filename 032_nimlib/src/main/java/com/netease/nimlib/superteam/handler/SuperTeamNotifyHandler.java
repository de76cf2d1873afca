/*
 * Turns a pushed super-team notification into a stored message and applies its effects on local
 * team data. The response's field map becomes at most one message; messages already held are split
 * off, new ones are saved, and the packet is marked received. For each new notification message,
 * member records are updated first through updateSessionState and team records second through
 * dispatchNotification. The dispatch results are OR-ed, so a single kick of the current account or
 * a single dismissal flags the team as removed. New messages are then broadcast to message
 * observers, team sync and the recent-contact list, existing ones are updated, and a removal is
 * announced last.
 */
package com.netease.nimlib.superteam.handler;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.SuperTeamCache;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.superteam.SuperTeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgServiceImpl;
import com.netease.nimlib.session.SessionUtil;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.superteam.request.TeamOperationRequest;
import com.netease.nimlib.superteam.response.TeamResponse3;
import com.netease.nimlib.trace.MessageTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SuperTeamNotifyHandler extends ResponseHandler {
    public void handle(Response response) {
        // Failed responses are dropped before anything is parsed, saved or marked received.
        if (!response.isSuccess()) {
            return;
        }

        // Header time falls back to 0 when the response has no header; this value, the packet size
        // and the receive time are used only for message tracking below.
        long packetTime = response.getHeader() != null ? response.getHeader().getTime() : 0L;
        int packetSize = response.getPacketSize();
        // Uses elapsed time since boot, not wall-clock time.
        long receiveTime = SystemClock.elapsedRealtime();
        TeamResponse3 notify = (TeamResponse3) response;
        // The list holds the single field map from the response, so the same list can feed both
        // message parsing and markReceived.
        List packets = new ArrayList();
        packets.add(notify.getFields());
        ArrayList messages = new ArrayList();
        Iterator packetIterator = packets.iterator();

        while (packetIterator.hasNext()) {
            SparseValueMap packet = (SparseValueMap) packetIterator.next();
            // A packet that cannot be turned into a message is logged and skipped; with no message
            // left, the handler returns before marking anything received.
            IMMessageImpl message = IMMessageImpl.fromProperty(packet, NimConfig.getAccount());
            if (message != null) {
                messages.add(message);
            } else {
                NimLog.logTeam("SuperTeamTalkNotifyHandler toMessage null");
            }
        }

        if (messages.isEmpty()) {
            return;
        }

        // Messages already held locally go to result.existing and are neither saved nor broadcast
        // again, and the loop below applies notification side effects to new messages only.
        SessionUtil.FilterResult result = SessionUtil.filter(messages, SessionUtil.findExisting(messages));
        for (IMMessageImpl added : result.added) {
            MsgDBHelper.saveMessage(added);
        }
        // Runs after new messages are saved, and also when every message already existed.
        SessionUtil.markReceived(packets);
        boolean teamRemoved = false;
        Iterator messageIterator = result.added.iterator();

        while (messageIterator.hasNext()) {
            IMMessageImpl message = (IMMessageImpl) messageIterator.next();
            // Only notification-type messages get side effects; other types are just saved and
            // broadcast.
            if (message.getMsgType() == MsgTypeEnum.notification) {
                SessionUtil.processNotification(message);
                this.updateSessionState(message);
                teamRemoved |= this.dispatchNotification(message);
            }
        }

        if (result.hasAdded()) {
            // Tracking is recorded only when exactly one new message arrived, using the header
            // time, size and receive time captured on entry.
            if (result.added.size() == 1) {
                MessageTracker.getInstance().onReceive((IMMessage) result.added.get(0), packetTime, packetSize, receiveTime);
            }

            // Observers get a copy of the added list, so later changes to result.added do not
            // reach them.
            TransactionManager.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeReceiveMessage", new ArrayList<>(result.added));
            LocalTeamSync.dispatchMessages(result.added);
            // The recent contact is updated once, for the session of the first new message.
            MsgServiceImpl.notifyRecentContact(result.added.get(0).getSessionId(), result.added.get(0).getSessionType());
        }

        if (result.hasExisting()) {
            SessionUtil.updateExisting(result.existing);
        }

        if (teamRemoved) {
            // The team is looked up by the session id of the first parsed message, after
            // dispatchNotification has already made its removal calls.
            SuperTeamHelper.notifyTeamRemoved(SuperTeamDBHelper.querySuperTeam(((IMMessageImpl) messages.get(0)).getSessionId()));
        }
    }

    /**
     * Returns the first non-empty string stored at key 6 across the packets, so packets holding ""
     * and then "hi" give "hi". If none is non-empty, the value read from the last packet is
     * returned as it is, which may be empty or null; an empty list gives null.
     */
    protected String getNotifyText(List<SparseValueMap> packets) {
        String text = null;

        for (Iterator iterator = packets.iterator(); iterator.hasNext(); ) {
            SparseValueMap packet = (SparseValueMap) iterator.next();
            text = packet.getString(6);
            if (!TextUtils.isEmpty(text)) {
                break;
            }
        }

        return text;
    }

    /**
     * Gives the simple class name of SuperTeamService, "SuperTeamService".
     */
    protected String getSource() {
        return SuperTeamService.class.getSimpleName();
    }

    /**
     * Returns true only for a dismissal or for a kick that includes the current account; a missing
     * attachment or any other type returns false. Invite and approved application save the full
     * team info from the attachment.
     */
    protected boolean dispatchNotification(IMMessageImpl message) {
        NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
        if (attachment == null) {
            return false;
        }

        switch (attachment.getType()) {
            case SUPER_TEAM_INVITE:
            case SUPER_TEAM_APPLY_PASS:
                this.saveTeamInfo(message);
                break;
            case SUPER_TEAM_KICK:
                return this.onKick(message);
            case SUPER_TEAM_DISMISS:
                this.onDismiss(message);
                return true;
            case SUPER_TEAM_UPDATE_T_INFO:
                this.updateTeamInfo(message);
                break;
            case SUPER_TEAM_LEAVE:
                this.onLeave(message);
                break;
            case SUPER_TEAM_CHANGE_OWNER:
                this.onChangeOwner(message);
                break;
            case SUPER_TEAM_INVITE_ACCEPT:
                this.onInviteAccept(message);
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * The first target becomes creator, and the team is marked with member flag 1 and stamped with
     * the message time; nothing happens when the team is not stored or the attachment is missing.
     */
    protected void onChangeOwner(IMMessageImpl message) {
        SuperTeamImpl team = SuperTeamDBHelper.querySuperTeam(message.getSessionId());
        if (team != null && message.getAttachment() != null) {
            MemberChangeAttachment attachment = (MemberChangeAttachment) message.getAttachment();
            team.setCreator(attachment.getTargets().get(0));
            team.setTimeTag(message.getTime());
            team.setMemberFlag(1);
            SuperTeamHelper.saveTeam(team);
        }
    }

    /**
     * Updates member records for leave, mute and member-change attachments, and each handled case
     * first stamps the team time with the message time. Any other attachment, including none,
     * leaves everything untouched, because instanceof is false for null.
     */
    protected void updateSessionState(IMMessageImpl message) {
        String sessionId = message.getSessionId();
        long time = message.getTime();
        MemberChangeAttachment changeAttachment;
        // A leave removes the sender's own member record.
        if (message.getAttachment() instanceof LeaveTeamAttachment) {
            SuperTeamHelper.updateTeamTime(message.getSessionId(), message.getTime());
            SuperTeamDBHelper.deleteTeamMember(message.getSessionId(), message.getFromAccount(), true);
        } else if (message.getAttachment() instanceof MuteMemberAttachment) {
            MuteMemberAttachment muteAttachment = (MuteMemberAttachment) message.getAttachment();
            SuperTeamHelper.updateTeamTime(message.getSessionId(), message.getTime());
            // Mute applies the attachment's single mute flag to every target account in one call.
            SuperTeamDBHelper.muteTeamMembers(sessionId, muteAttachment.getTargets(), muteAttachment.isMute());
        } else {
            if (!(message.getAttachment() instanceof MemberChangeAttachment)) {
                return;
            }

            SuperTeamHelper.updateTeamTime(message.getSessionId(), message.getTime());
            changeAttachment = (MemberChangeAttachment) message.getAttachment();
            // Change types without a case here only get the team time update above.
            switch (changeAttachment.getType()) {
                case SUPER_TEAM_INVITE:
                case SUPER_TEAM_APPLY_PASS:
                    this.saveInvitedMembers(sessionId, time, changeAttachment, message.getFromAccount());
                    break;
                case SUPER_TEAM_KICK:
                    this.onMembersRemoved(sessionId, changeAttachment.getTargets());
                    break;
                case SUPER_TEAM_CHANGE_OWNER:
                    // Owner transfer demotes the sender to Normal and promotes the first target to
                    // Owner, each saved and notified separately.
                    this.setMemberType(sessionId, message.getFromAccount(), TeamMemberType.Normal);
                    this.setMemberType(sessionId, changeAttachment.getTargets().get(0), TeamMemberType.Owner);
                    break;
                case SUPER_TEAM_INVITE_ACCEPT:
                    ArrayList targets = changeAttachment.getTargets();
                    // The first target is passed as inviter, or null when there are no targets;
                    // every target, the first one included, is still saved as a member.
                    this.saveInvitedMembers(sessionId, time, (MemberChangeAttachment) message.getAttachment(), targets != null && targets.size() > 0 ? (String) targets.get(0) : null);
                    break;
                case SUPER_TEAM_ADD_MANAGER:
                    this.setMembersType(sessionId, changeAttachment.getTargets(), TeamMemberType.Manager);
                    break;
                case SUPER_TEAM_REMOVE_MANAGER:
                    this.setMembersType(sessionId, changeAttachment.getTargets(), TeamMemberType.Normal);
            }

        }
    }

    /**
     * Skipped when the member is not stored; otherwise the new type is saved and announced as a
     * one-element list.
     */
    private void setMemberType(String teamId, String account, TeamMemberType type) {
        SuperTeamMemberImpl member = SuperTeamDBHelper.queryTeamMember(teamId, account);
        if (member != null) {
            member.setType(type.getValue());
            SuperTeamDBHelper.saveTeamMember(member);
            SuperTeamHelper.notifyMemberUpdate(Collections.singletonList(member));
        }

    }

    /**
     * Accounts with no stored record are skipped, so accounts a and b with only a stored save and
     * announce one member. A null list returns at once, while a list of only unknown accounts
     * still saves and announces an empty list.
     */
    private void setMembersType(String teamId, List<String> accounts, TeamMemberType type) {
        if (accounts == null) {
            return;
        }

        ArrayList members = new ArrayList(accounts.size());
        Iterator iterator = accounts.iterator();

        while (iterator.hasNext()) {
            String account = (String) iterator.next();
            SuperTeamMemberImpl member = SuperTeamDBHelper.queryTeamMember(teamId, account);
            if (member != null) {
                member.setType(type.getValue());
                members.add(member);
            }
        }

        SuperTeamDBHelper.saveTeamMembers(members);
        SuperTeamHelper.notifyMemberUpdate(members);
    }

    /**
     * Each target gets a newly built record rather than the stored one, so its type is Normal and
     * its join time is the notification time; all records are saved in one batch and announced
     * together.
     */
    private void saveInvitedMembers(String teamId, long time, MemberChangeAttachment attachment, String inviter) {
        ArrayList members = new ArrayList();
        Iterator iterator = attachment.getTargets().iterator();

        while (iterator.hasNext()) {
            String account = (String) iterator.next();
            SuperTeamMemberImpl member = this.buildMember(teamId, time, account, inviter);
            members.add(member);
        }

        SuperTeamDBHelper.saveTeamMembers(members);
        SuperTeamHelper.notifyMemberUpdate(members);
    }

    /**
     * Builds a valid Normal member with the given join time and inviter. When the account is the
     * current one, a member sync request for the team is also sent on each call. The account must
     * be non-null because equals is called on it.
     */
    protected SuperTeamMemberImpl buildMember(String teamId, long joinTime, String account, String inviter) {
        SuperTeamMemberImpl member = new SuperTeamMemberImpl();
        member.setTid(teamId);
        member.setAccount(account);
        member.setType(TeamMemberType.Normal.getValue());
        member.setValid(1);
        member.setJoinTime(joinTime);
        member.setInvitorAccid(inviter);
        if (account.equals(NimConfig.getAccount())) {
            // the current account joined: send a request with the stored member time tag of this team
            TeamOperationRequest request = new TeamOperationRequest();
            request.setTeamId(teamId);
            request.setTimetag(SuperTeamCache.getMemberSyncTime(teamId));
            RequestDispatcher.getInstance().send(request);
        }

        return member;
    }

    /**
     * Removes the stored team; the arguments differ from the self-kick call only in the third
     * flag.
     */
    protected void onDismiss(IMMessageImpl message) {
        SuperTeamHelper.removeTeam(message.getSessionId(), false, true);
    }

    /**
     * Reads data.tinfo from the attachment JSON, builds a team from it, marks member flag 1 and
     * stamps the message time. Any failure, such as unparsable JSON or a missing key, is only
     * logged at debug level and nothing is saved.
     */
    protected void saveTeamInfo(IMMessageImpl message) {
        String attachStr = message.getAttachStr();

        try {
            JSONObject teamJson = (new JSONObject(attachStr)).getJSONObject("data").getJSONObject("tinfo");
            SuperTeamImpl team = SuperTeamImpl.fromProperty(SuperTeamHelper.toFields(teamJson));
            team.setMemberFlag(1);
            team.setTimeTag(message.getTime());
            SuperTeamHelper.saveTeam(team);
        } catch (Exception e) {
            NimLog.debug("team", "save team info by notify error: " + e.getMessage());
        }

    }

    /**
     * If the current account is among the targets, the team is removed and true is returned.
     * Otherwise the stored member count drops by the number of targets, so 50 with two targets
     * becomes 48, and the time tag is set.
     */
    protected boolean onKick(IMMessageImpl message) {
        String sessionId = message.getSessionId();
        MemberChangeAttachment attachment = (MemberChangeAttachment) message.getAttachment();
        boolean selfKicked = false;
        Iterator iterator = attachment.getTargets().iterator();

        while (iterator.hasNext()) {
            String account = (String) iterator.next();
            if (account.equals(NimConfig.getAccount())) {
                selfKicked = true;
                break;
            }
        }

        if (selfKicked) {
            SuperTeamHelper.removeTeam(sessionId, false, false);
            return true;
        } else {
            SuperTeamImpl team = SuperTeamDBHelper.querySuperTeam(sessionId);
            if (team != null) {
                team.setMemberCount(team.getMemberCount() - attachment.getTargets().size());
                team.setTimeTag(message.getTime());
                SuperTeamHelper.saveTeam(team);
            }

            return false;
        }
    }

    /**
     * Only the fields present in data.tinfo are applied to the stored team, unlike saveTeamInfo,
     * which builds a whole team; parse failures are logged and ignored.
     */
    protected void updateTeamInfo(IMMessageImpl message) {
        String attachStr = message.getAttachStr();

        try {
            JSONObject teamJson = (new JSONObject(attachStr)).getJSONObject("data").getJSONObject("tinfo");
            SuperTeamHelper.updateTeam(message.getSessionId(), SuperTeamHelper.toFields(teamJson));
        } catch (Exception e) {
            NimLog.debug("team", "update team info by notify error: " + e.getMessage());
        }

    }

    /**
     * Member count drops by one, so 10 becomes 9, and the team stays stored; when the sender is
     * the current account, its member flag is set to 0.
     */
    protected void onLeave(IMMessageImpl message) {
        SuperTeamImpl team = SuperTeamDBHelper.querySuperTeam(message.getSessionId());
        if (team != null) {
            team.setMemberCount(team.getMemberCount() - 1);
            team.setTimeTag(message.getTime());
            if (message.getFromAccount().equals(NimConfig.getAccount())) {
                team.setMemberFlag(0);
            }

            SuperTeamHelper.saveTeam(team);
        }

    }

    /**
     * Deletes the member records of all given accounts in one call.
     */
    protected void onMembersRemoved(String teamId, ArrayList<String> accounts) {
        SuperTeamDBHelper.deleteTeamMembers(teamId, accounts, true);
    }

    /**
     * When another account accepted, the count rises by one on the stored team. When the current account accepted, the full team info from the
     * attachment is saved instead.
     */
    protected void onInviteAccept(IMMessageImpl message) {
        // In this branch, a team that is not stored is left unchanged.
        if (!message.getFromAccount().equals(NimConfig.getAccount())) {
            SuperTeamImpl team = SuperTeamDBHelper.querySuperTeam(message.getSessionId());
            if (team != null) {
                team.setMemberCount(team.getMemberCount() + 1);
                team.setTimeTag(message.getTime());
                SuperTeamHelper.saveTeam(team);
            }
        } else {
            this.saveTeamInfo(message);
        }

    }
}
