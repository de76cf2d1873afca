/*
 * Processes a pushed super-team notification packet. It converts the packet into a message, splits
 * new messages from ones already stored, and records the new ids and the raw packet. Each newly
 * received notification is saved and its attachment applied to local state: member changes first
 * (leave, mute, kick, manager, owner, joins), then team-level changes (counts, team info, owner,
 * dismissal). Finally it posts a receive event for new messages, updates existing ones, and
 * reports a removed team when this account was kicked or the team was dismissed.
 */
package com.netease.nimlib.superteam.handler;

import android.text.TextUtils;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.event.EventNotifier;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.message.IMMessageImpl;
import com.netease.nimlib.message.MessageBuilder;
import com.netease.nimlib.message.MessageIdCache;
import com.netease.nimlib.message.MessageReceiver;
import com.netease.nimlib.protocol.RequestSender;
import com.netease.nimlib.protocol.TimeTagStore;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.push.packet.property.PropertyPacket;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.superteam.TeamEventDispatcher;
import com.netease.nimlib.superteam.TeamInfoParser;
import com.netease.nimlib.superteam.TeamMemberInfo;
import com.netease.nimlib.superteam.TeamStorage;
import com.netease.nimlib.superteam.notify.SuperTeamNotifier;
import com.netease.nimlib.superteam.request.TeamStatusRequest;
import com.netease.nimlib.superteam.response.TeamNotifyResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class TeamNotifyHandler extends ResponseHandler {
    public final void onResponse(Response packet) {
        if (!packet.isSuccess()) {
            return;
        }

        // The list holds exactly one packet, the one carried by this response; the loops and
        // helpers below take lists.
        List<PropertyPacket> packets = new ArrayList<>();
        packets.add(((TeamNotifyResponse) packet).getPacket());

        List<IMMessageImpl> msgList = new ArrayList<>();
        for (PropertyPacket p : packets) {
            IMMessageImpl msg = MessageBuilder.toMessage(p);
            // A packet that can't be turned into a message is logged and skipped. If no message
            // remains, the handler returns before any filtering or state change.
            if (msg == null) {
                NimLog.logError("TeamTalkNotifyHandler toMessage null");
                continue;
            }
            msgList.add(msg);
        }

        if (msgList.isEmpty()) {
            return;
        }

        // queryExisting finds which messages are already stored, and filter splits the batch into
        // received and existing. Only received messages drive the team changes below.
        MessageReceiver.FilterResult filter = MessageReceiver.filter(msgList, MessageReceiver.queryExisting(msgList));

        MessageIdCache.record(filter.received);

        // Raw packets are recorded whether or not any message turned out to be new.
        MessageReceiver.recordPackets(packets);

        // Set when this account was among those kicked or when the team was dismissed; triggers
        // the removal notice at the end.
        boolean update = false;
        // Member and team changes are applied only for notifications the filter marked as newly
        // received.
        for (IMMessageImpl m : filter.received) {
            if (m.getMsgType() == MsgTypeEnum.notification) {
                MessageReceiver.saveNotification(m);
                String sessionId = m.getSessionId();
                long time = m.getTime();
                // Each branch first moves the team's stored time tag to the message time, then
                // updates members through the dispatcher. The sender of a leave notification is
                // the member who left.
                if (m.getAttachment() instanceof LeaveTeamAttachment) {
                    TeamStorage.updateTimeTag(m.getSessionId(), m.getTime());
                    TeamEventDispatcher.removeMember(m.getSessionId(), m.getFromAccount(), SuperTeamNotifier.CALLBACK);
                } else if (m.getAttachment() instanceof MuteMemberAttachment) {
                    MuteMemberAttachment attach = (MuteMemberAttachment) m.getAttachment();
                    TeamStorage.updateTimeTag(m.getSessionId(), m.getTime());
                    TeamEventDispatcher.muteMembers(sessionId, attach.getTargets(), attach.isMute(), SuperTeamNotifier.CALLBACK);
                } else if (m.getAttachment() instanceof MemberChangeAttachment) {
                    TeamStorage.updateTimeTag(m.getSessionId(), m.getTime());
                    MemberChangeAttachment attachment = (MemberChangeAttachment) m.getAttachment();
                    // A kick removes every target. Manager changes retype only those targets
                    // already stored locally.
                    switch (attachment.getType()) {
                        case SUPER_TEAM_KICK:
                            TeamEventDispatcher.removeMembers(sessionId, attachment.getTargets(), SuperTeamNotifier.CALLBACK);
                            break;
                        case SUPER_TEAM_ADD_MANAGER:
                            setMembersType(sessionId, attachment.getTargets(), TeamMemberType.Manager);
                            break;
                        case SUPER_TEAM_REMOVE_MANAGER:
                            setMembersType(sessionId, attachment.getTargets(), TeamMemberType.Normal);
                            break;
                        case SUPER_TEAM_CHANGE_OWNER:
                            // The sender becomes a normal member and the first target becomes
                            // owner; either step is skipped if that member isn't stored.
                            setMemberType(sessionId, m.getFromAccount(), TeamMemberType.Normal);
                            setMemberType(sessionId, attachment.getTargets().get(0), TeamMemberType.Owner);
                            break;
                        case SUPER_TEAM_INVITE_ACCEPT:
                            ArrayList<String> targets = attachment.getTargets();
                            // For an accepted invite, the recorded invitor is the first target, or
                            // null with no targets. For an invite or an approved application, the
                            // sender is the invitor.
                            addMembers(sessionId, time, (MemberChangeAttachment) m.getAttachment(), targets != null && targets.size() > 0 ? targets.get(0) : null);
                            break;
                        case SUPER_TEAM_INVITE:
                        case SUPER_TEAM_APPLY_PASS:
                            addMembers(sessionId, time, attachment, m.getFromAccount());
                            break;
                    }
                }

                // This second pass over the same notification updates the team record itself,
                // after the member updates above.
                NotificationAttachment notification = (NotificationAttachment) m.getAttachment();
                if (notification != null) {
                    switch (notification.getType()) {
                        case SUPER_TEAM_INVITE:
                        case SUPER_TEAM_APPLY_PASS:
                            // Joining by invite or approved application saves the team from the
                            // team info embedded in the attachment JSON.
                            saveTeamInfo(m);
                            break;
                        case SUPER_TEAM_KICK:
                            // Only a kick that includes this account sets the removal flag.
                            if (handleMemberKick(m))
                                update = true;
                            break;
                        case SUPER_TEAM_LEAVE:
                            TeamInfoParser teamLeave = TeamStorage.queryTeam(m.getSessionId());
                            if (teamLeave != null) {
                                // The count drops by one, e.g. 50 becomes 49. If the leaver is
                                // this account, its member flag is cleared but the team record is
                                // still saved.
                                teamLeave.setMemberCount(teamLeave.getMemberCount() - 1);
                                teamLeave.setUpdateTime(m.getTime());
                                if(m.getFromAccount().equals(SdkState.getAccount())) {
                                    teamLeave.setMemberFlag(0);
                                }
                                TeamEventDispatcher.saveTeam(teamLeave, SuperTeamNotifier.CALLBACK);
                            }
                            break;
                        case SUPER_TEAM_UPDATE_T_INFO:
                            updateTeamInfo(m);
                            break;
                        case SUPER_TEAM_CHANGE_OWNER:
                            TeamInfoParser teamChangeOwner = TeamStorage.queryTeam(m.getSessionId());
                            if (teamChangeOwner != null && m.getAttachment() != null) {
                                MemberChangeAttachment memberChange = (MemberChangeAttachment) m.getAttachment();
                                // The first target becomes creator, and in this branch the member
                                // flag is set to 1.
                                teamChangeOwner.setCreator(memberChange.getTargets().get(0));
                                teamChangeOwner.setUpdateTime(m.getTime());
                                teamChangeOwner.setMemberFlag(1);
                                TeamEventDispatcher.saveTeam(teamChangeOwner, SuperTeamNotifier.CALLBACK);
                            }
                            break;
                        case SUPER_TEAM_INVITE_ACCEPT:
                            // When another account accepts, only the count rises by one on the
                            // team read from the named table. When this account accepts, the full
                            // team info is saved from the attachment instead.
                            if (!m.getFromAccount().equals(SdkState.getAccount())) {
                                TeamInfoParser teamInviteAccept = TeamStorage.queryTeamFromTable(m.getSessionId(), "super_team");
                                if (teamInviteAccept != null) {
                                    teamInviteAccept.setMemberCount(teamInviteAccept.getMemberCount() + 1);
                                    teamInviteAccept.setUpdateTime(m.getTime());
                                    TeamEventDispatcher.saveTeam(teamInviteAccept, SuperTeamNotifier.CALLBACK);
                                }
                            } else { // 自己同意邀请进群, fromAccount =  me
                                saveTeamInfo(m);
                            }
                            break;
                        case SUPER_TEAM_DISMISS:
                            // Dismissal sets the removal flag whatever the kick targets are.
                            TeamEventDispatcher.removeTeam(m.getSessionId(), SuperTeamNotifier.CALLBACK, true, false);
                            update = true;
                            break;
                    }
                }
            }
        }

        // The receive event carries only new messages, tagged with the value chosen by
        // findFirstValue.
        if (filter.hasReceived()) {
            String uuid = findFirstValue(packets);
            EventNotifier.post(MessageBuilder.buildReceiveEvent((ArrayList) filter.received, uuid));
        }
        // Messages that were already stored go to updateExisting rather than into the receive
        // event.
        if (filter.hasExisting()) {
            MessageReceiver.updateExisting(filter.existing);
        }

        if (update) {
            // The team id comes from the first parsed message; with one packet per response, this
            // is the notification that set the flag.
            SuperTeamNotifier.notifyTeamRemoved(TeamStorage.queryTeam(msgList.get(0).getSessionId()));
        }
    }

    /**
     * Returns the first non-empty string under key 6 across the packets; otherwise the last value
     * read, or null for an empty list.
     */
    private static String findFirstValue(List<PropertyPacket> packets) {
        String uuid = null;
        for (PropertyPacket i : packets) {
            uuid = i.getString(6);
            if (!TextUtils.isEmpty(uuid)) {
                break;
            }
        }

        return uuid;
    }

    /**
     * Changes one stored member's type and saves it; does nothing when the member isn't stored
     * locally.
     */
    private static void setMemberType(String teamId, String account, TeamMemberType type) {
        TeamMemberInfo member = TeamStorage.queryMember(teamId, account);
        if (member != null) {
            member.setType(type);
            TeamEventDispatcher.saveMember(member, SuperTeamNotifier.CALLBACK);
        }
    }


    /**
     * Returns early on null accounts and skips unknown accounts. The rest are saved in one
     * dispatcher call, which may receive an empty list.
     */
    private static void setMembersType(String teamId, List<String> accounts, TeamMemberType type) {
        if (accounts == null) {
            return;
        }

        List<TeamMemberInfo> members = new ArrayList<>(accounts.size());
        for (String account : accounts) {
            TeamMemberInfo member = TeamStorage.queryMember(teamId, account);
            if (member != null) {
                member.setType(type);
                members.add(member);
            }
        }

        TeamEventDispatcher.saveMembers(members, SuperTeamNotifier.CALLBACK);
    }


    /**
     * Builds a normal, valid member record for each target, with the notification time as join
     * time and the given account as invitor. If this account is among the targets, it also
     * requests the team's members from the stored member time tag.
     */
    private static void addMembers(String teamId, long nowTime, MemberChangeAttachment attachment, String account) {
        String invitor = account;
        List<TeamMemberInfo> memberList = new ArrayList<>();
        for (String acc : attachment.getTargets()) {
            TeamMemberInfo memberInfo = new TeamMemberInfo();
            memberInfo.setTeamId(teamId);
            memberInfo.setAccount(acc);
            memberInfo.setType(TeamMemberType.Normal);
            memberInfo.setValidFlag(1);
            memberInfo.setJoinTime(nowTime);
            memberInfo.setInvitor(invitor);
            if (acc.equals(SdkState.getAccount())) {
                TeamStatusRequest request = new TeamStatusRequest();
                request.setTeamId(teamId);
                request.setTimeTag(TimeTagStore.getSuperTeamMemberTimeTag(teamId));
                RequestSender.getInstance().send(request);
            }
            memberList.add(memberInfo);
        }
        TeamEventDispatcher.saveMembers(memberList, SuperTeamNotifier.CALLBACK);
    }

    /**
     * Parses data.tinfo from the attachment JSON into a team, marks this account as a member and
     * stamps the message time. Any failure is logged and nothing is saved.
     */
    private static void saveTeamInfo(IMMessageImpl m) {
        String content = m.getAttachStr(false);

        try {
            JSONObject body = new JSONObject(content);
            JSONObject teamInfoObj = body.getJSONObject("data").getJSONObject("tinfo");
            Map<String, Object> result = TeamEventDispatcher.parseTeamInfo(teamInfoObj);
            TeamInfoParser team = TeamInfoParser.fromMap(result);
            team.setMemberFlag(1);
            team.setUpdateTime(m.getTime());
            TeamEventDispatcher.saveTeam(team, SuperTeamNotifier.CALLBACK);
        } catch (Exception e) {
            NimLog.logWithTag("team", "save team info by notify error: " + e.getMessage());
        }
    }

    // return true if kick self
    private static boolean handleMemberKick(IMMessageImpl m) {
        // If this account is among the targets, the team is removed locally. Otherwise the stored
        // count drops by the number of targets, e.g. 3 kicked from 100 leaves 97.
        String teamId = m.getSessionId();
        MemberChangeAttachment attachment = (MemberChangeAttachment) m.getAttachment();

        boolean isKickSelf = false;
        for (String account : attachment.getTargets()) {
            if (account.equals(SdkState.getAccount())) {
                isKickSelf = true;
                break;
            }
        }

        if (isKickSelf) {
            TeamEventDispatcher.removeTeam(teamId, SuperTeamNotifier.CALLBACK, false, false);
            return true;
        } else {
            TeamInfoParser teamKick = TeamStorage.queryTeam(teamId);
            if (teamKick != null) {
                teamKick.setMemberCount(teamKick.getMemberCount() - attachment.getTargets().size());
                teamKick.setUpdateTime(m.getTime());
                TeamEventDispatcher.saveTeam(teamKick, SuperTeamNotifier.CALLBACK);
            }
            return false;
        }
    }

    /**
     * Parses data.tinfo as saveTeamInfo does, but hands the fields to updateTeam for the session's
     * team instead of building a new record. Failures are only logged.
     */
    private static void updateTeamInfo(IMMessageImpl m) {
        String content = m.getAttachStr(false);
        try {
            JSONObject body = new JSONObject(content);
            JSONObject teamInfoObj = body.getJSONObject("data").getJSONObject("tinfo");

            Map<String, Object> result = TeamEventDispatcher.parseTeamInfo(teamInfoObj);
            TeamEventDispatcher.updateTeam(m.getSessionId(), result, SuperTeamNotifier.CALLBACK);
        } catch (Exception e) {
            NimLog.logWithTag("team", "update team info by notify error: " + e.getMessage());
        }
    }
}
