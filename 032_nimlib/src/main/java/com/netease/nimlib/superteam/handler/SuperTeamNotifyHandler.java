package com.netease.nimlib.superteam.handler;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.SDKState;
import com.netease.nimlib.app.AppState;
import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.biz.TimeTagStore;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.observer.Notifier;
import com.netease.nimlib.push.packet.fields.TeamFieldsPacket;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MessageConverter;
import com.netease.nimlib.session.MessageStore;
import com.netease.nimlib.session.SessionUtil;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;
import com.netease.nimlib.superteam.SuperTeamStore;
import com.netease.nimlib.superteam.SuperTeamSyncer;
import com.netease.nimlib.superteam.request.TeamOperationRequest;
import com.netease.nimlib.superteam.response.TeamResponse3;
import com.netease.nimlib.superteam.service.SuperTeamService;
import com.netease.nimlib.trace.MessageTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles a pushed super team notification. It turns the packet into a message, stores it if it is
 * new, and applies the change to local team and member records. It then raises a receive event
 * and, when the current account loses the team, a team-removed event.
 */
public class SuperTeamNotifyHandler extends BaseHandler {
    public void handle(Response response) {
        if (!response.isSuccess()) {
            return;
        }

        // The packet time falls back to 0 when there is no header. These three values only feed
        // MessageTracker, and only when exactly one new message is added.
        long packetTime = response.getHeader() != null ? response.getHeader().getPacketTime() : 0L;
        int packetSize = response.getPacketSize();
        long receiveTime = SystemClock.elapsedRealtime();
        TeamResponse3 notify = (TeamResponse3) response;
        // The response carries one packet. It is kept in a list because markReceived and
        // getNotifyText both take a list.
        List packets = new ArrayList();
        packets.add(notify.getFields());
        ArrayList messages = new ArrayList();
        Iterator packetIterator = packets.iterator();

        while (packetIterator.hasNext()) {
            TeamFieldsPacket packet = (TeamFieldsPacket) packetIterator.next();
            IMMessageImpl message = MessageConverter.toMessage(packet, false);
            if (message != null) {
                messages.add(message);
            } else {
                LogUtil.logTeam("SuperTeamTalkNotifyHandler toMessage null");
            }
        }

        // If conversion failed, nothing is stored or notified, and markReceived is skipped as
        // well.
        if (messages.isEmpty()) {
            return;
        }

        // Messages already held locally go to result.existing and are neither saved nor broadcast
        // again. The loop below still applies notification side effects for every converted
        // message, including repeats.
        SessionUtil.FilterResult result = SessionUtil.filter(messages, SessionUtil.findExisting(messages));
        MessageStore.saveMessages(result.added);
        SessionUtil.markReceived(packets);
        // This flag is OR-ed across messages. Any self-kick or dismiss raises one team-removed
        // event, and only after the receive event has fired.
        boolean teamRemoved = false;
        Iterator messageIterator = messages.iterator();

        while (messageIterator.hasNext()) {
            IMMessageImpl message = (IMMessageImpl) messageIterator.next();
            // Member records are updated before team-level handling runs for the same message.
            if (message.getMsgType() == MsgTypeEnum.notification) {
                SessionUtil.processNotification(message);
                this.updateSessionState(message);
                teamRemoved |= this.dispatchNotification(message);
            }
        }

        if (result.hasAdded()) {
            String notifyText = this.getNotifyText(packets);
            // Tracking is recorded only when exactly one message was newly added.
            if (result.added.size() == 1) {
                MessageTracker.getInstance().onReceive((IMMessage) result.added.get(0), packetTime, packetSize, receiveTime);
            }

            Notifier.notifyReceiveMessage(MessageConverter.buildReceiveEvent((ArrayList) result.added, notifyText));
        }

        if (result.hasExisting()) {
            SessionUtil.updateExisting(result.existing);
        }

        // The team is looked up by the first message's session. messages is known to be non-empty
        // here.
        if (teamRemoved) {
            SuperTeamService.notifyTeamRemoved(SuperTeamStore.getTeam(((IMMessageImpl) messages.get(0)).getSessionId()));
        }
    }

    /**
     * Returns the first non-empty field 6 among the packets. If there is none, it returns the last
     * value read, which may be empty, or null for an empty list.
     */
    protected String getNotifyText(List<TeamFieldsPacket> packets) {
        String text = null;

        for (Iterator iterator = packets.iterator(); iterator.hasNext(); ) {
            TeamFieldsPacket packet = (TeamFieldsPacket) iterator.next();
            text = packet.getString(6);
            if (!TextUtils.isEmpty(text)) {
                break;
            }
        }

        return text;
    }

    protected String getSource() {
        return SuperTeamService.SERVICE_TAG;
    }

    /**
     * Returns true only when the current account loses the team, either by being kicked or by a
     * dismiss. A missing attachment returns false and changes nothing.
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
     * The first target is taken as the new owner, so at least one target is expected. Nothing
     * happens if the team is not stored locally.
     */
    protected void onChangeOwner(IMMessageImpl message) {
        SuperTeamInfo team = SuperTeamStore.getTeam(message.getSessionId());
        if (team != null && message.getAttachment() != null) {
            MemberChangeAttachment attachment = (MemberChangeAttachment) message.getAttachment();
            team.setOwner((String) attachment.getTargets().get(0));
            team.setUpdateTime(message.getTime());
            team.setMemberFlag(1);
            SuperTeamSyncer.saveTeam(team, this.getSource());
        }
    }

    /**
     * Applies member-level changes. Every handled attachment type first moves the team's time to
     * the message time. Other attachment types are ignored.
     */
    protected void updateSessionState(IMMessageImpl message) {
        String sessionId = message.getSessionId();
        long time = message.getTime();
        MemberChangeAttachment changeAttachment;
        if (message.getAttachment() instanceof LeaveTeamAttachment) {
            SuperTeamStore.updateTeamTime(message.getSessionId(), message.getTime());
            // For a leave, the member removed is the sender of the notification.
            SuperTeamSyncer.removeMember(message.getSessionId(), message.getFromAccount(), this.getSource());
        } else if (message.getAttachment() instanceof MuteMemberAttachment) {
            MuteMemberAttachment muteAttachment = (MuteMemberAttachment) message.getAttachment();
            SuperTeamStore.updateTeamTime(message.getSessionId(), message.getTime());
            SuperTeamSyncer.muteMembers(sessionId, muteAttachment.getTargets(), muteAttachment.isMute(), this.getSource());
        } else {
            if (!(message.getAttachment() instanceof MemberChangeAttachment)) {
                return;
            }

            SuperTeamStore.updateTeamTime(message.getSessionId(), message.getTime());
            changeAttachment = (MemberChangeAttachment) message.getAttachment();
            switch (changeAttachment.getType()) {
                case SUPER_TEAM_INVITE:
                case SUPER_TEAM_APPLY_PASS:
                    this.saveInvitedMembers(sessionId, time, changeAttachment, message.getFromAccount());
                    break;
                case SUPER_TEAM_KICK:
                    this.onMembersRemoved(sessionId, changeAttachment.getTargets());
                    break;
                case SUPER_TEAM_CHANGE_OWNER:
                    // The sender loses owner status and the first target gains it. Each change
                    // applies only to members already stored.
                    this.setMemberType(sessionId, message.getFromAccount(), TeamMemberType.Normal);
                    this.setMemberType(sessionId, (String) changeAttachment.getTargets().get(0), TeamMemberType.Owner);
                    break;
                case SUPER_TEAM_INVITE_ACCEPT:
                    // For an accepted invite, the first target is recorded as inviter. It is null
                    // when there are no targets.
                    ArrayList targets = changeAttachment.getTargets();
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
     * Does nothing when the member is not stored locally.
     */
    private void setMemberType(String teamId, String account, TeamMemberType type) {
        SuperTeamMemberInfo member = SuperTeamStore.getMember(teamId, account);
        if (member != null) {
            member.setType(type);
            SuperTeamSyncer.saveMember(member, this.getSource());
        }

    }

    /**
     * Accounts with no stored member are skipped. saveMembers is still called, possibly with an
     * empty list. A null list returns at once.
     */
    private void setMembersType(String teamId, List<String> accounts, TeamMemberType type) {
        if (accounts == null) {
            return;
        }

        ArrayList members = new ArrayList(accounts.size());
        Iterator iterator = accounts.iterator();

        while (iterator.hasNext()) {
            String account = (String) iterator.next();
            SuperTeamMemberInfo member = SuperTeamStore.getMember(teamId, account);
            if (member != null) {
                member.setType(type);
                members.add(member);
            }
        }

        SuperTeamSyncer.saveMembers(members, this.getSource());
    }

    /**
     * Builds a new record for every target, all using the message time as join time and the same
     * inviter.
     */
    private void saveInvitedMembers(String teamId, long time, MemberChangeAttachment attachment, String inviter) {
        ArrayList members = new ArrayList();
        Iterator iterator = attachment.getTargets().iterator();

        while (iterator.hasNext()) {
            String account = (String) iterator.next();
            SuperTeamMemberInfo member = this.buildMember(teamId, time, account, inviter);
            members.add(member);
        }

        SuperTeamSyncer.saveMembers(members, this.getSource());
    }

    /**
     * New members start as Normal with valid flag 1.
     */
    protected SuperTeamMemberInfo buildMember(String teamId, long joinTime, String account, String inviter) {
        SuperTeamMemberInfo member = new SuperTeamMemberInfo();
        member.setTeamId(teamId);
        member.setAccount(account);
        member.setType(TeamMemberType.Normal);
        member.setValidFlag(1);
        member.setJoinTime(joinTime);
        member.setInviter(inviter);
        if (account.equals(SDKState.getAccount())) {
            // the current account joined: send a request with the stored member time tag of this team
            TeamOperationRequest request = new TeamOperationRequest();
            request.setTeamId(teamId);
            request.setTimeTag(TimeTagStore.getSuperTeamMemberTimeTag(teamId));
            RequestManager.getInstance().send(request);
        }

        return member;
    }

    /**
     * A dismiss removes the team with flags (true, false). A self-kick uses (false, false).
     */
    protected void onDismiss(IMMessageImpl message) {
        SuperTeamSyncer.removeTeam(message.getSessionId(), this.getSource(), true, false);
    }

    /**
     * Team info is read from data.tinfo in the attachment JSON. Any parse or save failure is only
     * logged, and nothing is stored. The member flag is set to 1 here; onLeave sets it to 0.
     */
    protected void saveTeamInfo(IMMessageImpl message) {
        String attachStr = message.getAttachStr(false);

        try {
            JSONObject teamJson = (new JSONObject(attachStr)).getJSONObject("data").getJSONObject("tinfo");
            SuperTeamInfo team = SuperTeamInfo.fromPacket(SuperTeamSyncer.toFields(teamJson));
            team.setMemberFlag(1);
            team.setUpdateTime(message.getTime());
            SuperTeamSyncer.saveTeam(team, this.getSource());
        } catch (Exception e) {
            LogUtil.debug("team", "save team info by notify error: " + e.getMessage());
        }

    }

    /**
     * If the current account is among the targets, the team is removed locally and true is
     * returned. Otherwise the member count drops by the number of targets, for example 50 - 3 =
     * 47, with no lower bound applied.
     */
    protected boolean onKick(IMMessageImpl message) {
        String sessionId = message.getSessionId();
        MemberChangeAttachment attachment = (MemberChangeAttachment) message.getAttachment();
        boolean selfKicked = false;
        Iterator iterator = attachment.getTargets().iterator();

        while (iterator.hasNext()) {
            String account = (String) iterator.next();
            if (account.equals(SDKState.getAccount())) {
                selfKicked = true;
                break;
            }
        }

        if (selfKicked) {
            SuperTeamSyncer.removeTeam(sessionId, this.getSource(), false, false);
            return true;
        } else {
            SuperTeamInfo team = SuperTeamStore.getTeam(sessionId);
            if (team != null) {
                team.setMemberCount(team.getMemberCount() - attachment.getTargets().size());
                team.setUpdateTime(message.getTime());
                SuperTeamSyncer.saveTeam(team, this.getSource());
            }

            return false;
        }
    }

    /**
     * Only the fields present in data.tinfo are applied to the stored team. Parse failures are
     * only logged.
     */
    protected void updateTeamInfo(IMMessageImpl message) {
        String attachStr = message.getAttachStr(false);

        try {
            JSONObject teamJson = (new JSONObject(attachStr)).getJSONObject("data").getJSONObject("tinfo");
            SuperTeamSyncer.updateTeam(message.getSessionId(), SuperTeamSyncer.toFields(teamJson), this.getSource());
        } catch (Exception e) {
            LogUtil.debug("team", "update team info by notify error: " + e.getMessage());
        }

    }

    /**
     * Any leave lowers the count by one, for example 20 becomes 19. The member flag goes to 0 only
     * when the current account is the one leaving.
     */
    protected void onLeave(IMMessageImpl message) {
        SuperTeamInfo team = SuperTeamStore.getTeam(message.getSessionId());
        if (team != null) {
            team.setMemberCount(team.getMemberCount() - 1);
            team.setUpdateTime(message.getTime());
            if (message.getFromAccount().equals(SDKState.getAccount())) {
                team.setMemberFlag(0);
            }

            SuperTeamSyncer.saveTeam(team, this.getSource());
        }

    }

    protected void onMembersRemoved(String teamId, ArrayList<String> accounts) {
        SuperTeamSyncer.removeMembers(teamId, accounts, this.getSource());
    }

    /**
     * When another account accepted, the count rises by one on the team queried for
     * AppState.current(). When the current account accepted, the full team info from the
     * attachment is saved instead.
     */
    protected void onInviteAccept(IMMessageImpl message) {
        if (!message.getFromAccount().equals(SDKState.getAccount())) {
            SuperTeamInfo team = SuperTeamStore.queryTeam(message.getSessionId(), AppState.current());
            if (team != null) {
                team.setMemberCount(team.getMemberCount() + 1);
                team.setUpdateTime(message.getTime());
                SuperTeamSyncer.saveTeam(team, SuperTeamService.SERVICE_TAG);
            }
        } else {
            this.saveTeamInfo(message);
        }

    }
}
