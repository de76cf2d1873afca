/*
 * Handles a pushed super-team message. It converts the packet into a message, saves only messages
 * not already stored, acknowledges receipt, and for notification messages updates team and member
 * data through the database, caches and TeamSyncManager. New messages then update the recent
 * contact and, when V2 is enabled, the V2 conversation, while duplicates are reported. Teams the
 * user left, was kicked from or saw dismissed are collected in a list during processing and
 * announced only at the end. The protected handlers and getSource can be overridden to change the
 * team-change steps.
 */
package com.netease.nimlib.superteam.notify;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.biz.TimeTagStore;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.team.GetSuperMemberListRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.observer.ObserverNotifier;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.Property;
import com.netease.nimlib.report.MessageReceiveReporter;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MessageHelper;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgReceiveHelper;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.session.recent.RecentSessionManager;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeam;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.superteam.SuperTeamCacheManager;
import com.netease.nimlib.superteam.event.SuperTeamEventNotifier;
import com.netease.nimlib.superteam.response.TalkNotifyResponse;
import com.netease.nimlib.team.TeamInfoParser;
import com.netease.nimlib.v2.conversation.cache.V2ConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.model.V2ConversationImpl;
import com.netease.nimlib.v2.conversation.track.ConversationMessageTracker;
import com.netease.nimlib.v2.notify.V2ConversationNotifier;
import com.netease.nimlib.v2.notify.V2TeamNotifier;
import com.netease.nimlib.v2.team.TeamSyncManager;
import com.netease.nimlib.v2.team.convert.TeamConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SuperTeamNotifyHandler extends ResponseHandler {
    @Override
    public void handle(Response packet) {
        // A failed push is dropped, and no result is notified.
        if (!packet.isSuccess()) {
            return;
        }

        PacketHeader header = packet.getHeader();
        // uid stays 0 when the packet has no header; it is used only for receive reporting.
        long uid = 0L;
        if (header != null) {
            uid = header.getUid();
        }
        int service = packet.getServiceId();
        // The receive time is read once from the elapsed-realtime clock, so every report for this
        // packet shares the same value.
        long receiveTimestamp = SystemClock.elapsedRealtime();
        TalkNotifyResponse response = (TalkNotifyResponse) packet;

        // The reply holds a single message, but it is wrapped in a list so the same list feeds
        // conversion, acknowledgement and the session-id lookup.
        List<Property> mbcc = new ArrayList<>();
        mbcc.add(response.getMessage());

        List<Property> packets = new ArrayList<>();
        List<IMMessageImpl> messages = new ArrayList<>();

        // packets and messages are filled in step, so index i in one matches index i in the other.
        // A property that fails to convert is left out of both lists.
        for (Property p : mbcc) {
            IMMessageImpl msg = MessageHelper.toMessage(p, false, getCurrentAccount());
            if (msg == null) {
                NimLog.warn("SuperTeamTalkNotifyHandler toMessage null");
                continue;
            }
            msg.setMessageSource(1);
            messages.add(msg);
            packets.add(p);
        }

        // When no property converted, nothing is saved or acknowledged.
        if (messages.isEmpty()) {
            return;
        }

        // split compares the batch with what is already stored. Only result.newMessages is
        // written, so a resent message is not saved twice.
        MsgReceiveHelper.SplitResult result = MsgReceiveHelper.split(messages, MsgReceiveHelper.queryExisting(messages));
        MsgDBHelper.saveMessages(result.newMessages);

        // 回执消息
        MsgReceiveHelper.sendAck(mbcc);

        List<Pair<SuperTeam, NotificationType>> notifyList = new ArrayList<>();
        // Tracking runs for every converted message, duplicates included, because the loop walks
        // messages and not result.newMessages; team processing runs only for new messages.
        for (int i = 0; i < messages.size(); i++) {
            IMMessageImpl message = messages.get(i);
            Property mbc = packets.get(i);
            // For notifications, member updates run before handleTeamInfoChange. Removed teams are
            // queued in notifyList rather than announced at once.
            if (message.getMsgType() == MsgTypeEnum.notification) {
                // 广播通知(指通知消息)
                ConversationMessageTracker.onNotificationMessage(header, mbc);
                if (!result.hasNewMessages() || !result.newMessages.contains(message)) {
                    continue;
                }
                NimLog.d("SuperTeamTalkNotifyHandler", "notification message, process team info and user info start,uuid = " + message.getUuid());
                // Preprocessing runs before the member and team handlers read the message.
                MsgReceiveHelper.preprocessNotification(message);
                onTeamMemberChanged(message);
                handleTeamInfoChange(message, notifyList);
                NimLog.d("SuperTeamTalkNotifyHandler", "notification message, process team info and user info end,uuid = " + message.getUuid());
            } else {
                ConversationMessageTracker.onNormalMessage(header, mbc);
            }
        }

        // Reporting, recent-contact and conversation updates use only new messages.
        if (result.hasNewMessages()) {

            // The session id is taken from the raw properties, not from the converted messages.
            String sid = findSessionId(mbcc);
            for (IMMessageImpl message : result.newMessages) {
                MessageReceiveReporter.getInstance().reportMessage(message, uid, service, receiveTimestamp, getCurrentAccount());
            }

            RecentContactImpl session = MessageHelper.saveRecentContact((ArrayList<IMMessageImpl>) result.newMessages, sid);
            ObserverNotifier.notifyRecentContact(session);

            // 更新最近联系人信息
            if (session != null && SdkState.isV2Enabled()) {
                // The conversation is rebuilt from the latest stored message that updates the
                // session, looked up by contact id and session type.
                IMMessageImpl lastMessage = MsgDBHelper.queryLatestSessionUpdateMessage(session.getContactId(), session.getSessionType().getValue());
                V2ConversationImpl convModel = V2ConversationCache.getInstance().update(session, lastMessage);
                if (convModel != null) {
                    // A session that is already saved only needs a change event, while an unsaved
                    // one is first persisted through saveAndNotify.
                    if (session.isSaved()) {
                        // 推送到UI层
                        V2ConversationNotifier.notifyChanged(convModel);
                    } else {
                        // 先持久化并推送到UI层
                        V2ConversationNotifier.saveAndNotify(Collections.singletonList(convModel));
                    }
                }
            }

        }

        // Duplicates are reported and passed to onDuplicateMessages but are not saved again.
        if (result.hasDuplicateMessages()) {
            MessageReceiveReporter.getInstance().reportDuplicateMessages(result.duplicateMessages, uid, service, receiveTimestamp);
            MsgReceiveHelper.onDuplicateMessages(result.duplicateMessages);
        }

        // Each queued pair triggers notifyTeamRemoved. With V2 enabled, a dismiss maps to
        // notifyDismissed, and a leave or kick maps to notifyLeft, whose flag is true only for a
        // kick.
        if (notifyList.size() > 0) {
            for (Pair<SuperTeam, NotificationType> p : notifyList) {
                SuperTeamEventNotifier.notifyTeamRemoved(p.first);
                if (SdkState.isV2Enabled()) {
                    if (p.second == NotificationType.SUPER_TEAM_DISMISS) {
                        V2TeamNotifier.notifyDismissed(TeamConverter.toV2Team(p.first));
                    } else if (p.second == NotificationType.SUPER_TEAM_LEAVE) {
                        V2TeamNotifier.notifyLeft(TeamConverter.toV2Team(p.first), false);
                    } else if (p.second == NotificationType.SUPER_TEAM_KICK) {
                        V2TeamNotifier.notifyLeft(TeamConverter.toV2Team(p.first), true);
                    }
                }
            }
        }
    }

    /**
     * Returns the first non-empty string under tag 6. If none is non-empty, it returns the last
     * value read, which may be null or empty, and it returns null for an empty list.
     */
    protected String findSessionId(List<Property> mbcc) {
        String sid = null;
        for (Property p : mbcc) {
            sid = p.getString(6);
            if (!TextUtils.isEmpty(sid)) {
                break;
            }
        }
        return sid;
    }

    /**
     * Source tag passed with every cache and sync update this handler makes; overriding it changes
     * the source reported on those events.
     */
    protected String getSource() {
        return SuperTeamEventNotifier.SOURCE;
    }

    /**
     * Dispatches a notification by attachment type to the team-level handlers, passing notifyList
     * to those that can remove the team. Returns true when the current user was kicked or the team
     * was dismissed, and returns false with no change when the attachment is null.
     */
    protected boolean handleTeamInfoChange(IMMessageImpl msg, List<Pair<SuperTeam, NotificationType>> notifyList) {
        NotificationAttachment notifyAttachment = (NotificationAttachment) msg.getAttachment();
        if (notifyAttachment == null) {
            NimLog.d("SuperTeamTalkNotifyHandler", "handleTeamInfoChange, attachment == null");
            return false;
        }

        NimLog.d("SuperTeamTalkNotifyHandler", "handleTeamInfoChange, attachment type = " + notifyAttachment.getType());

        boolean selfLeave = false;
        switch (notifyAttachment.getType()) {
            case SUPER_TEAM_INVITE:
            case SUPER_TEAM_APPLY_PASS:
                MemberChangeAttachment memberChangeAttachment = (MemberChangeAttachment) msg.getAttachment();
                // isAdd is true only when the current account is among the targets, so
                // saveTeamInfo adds the team rather than updating it. For example, targets [a, me]
                // lead to an add and targets [a, b] lead to an update.
                boolean isAdd = memberChangeAttachment.getTargets() != null && memberChangeAttachment.getTargets().contains(getCurrentAccount());
                saveTeamInfo(msg, isAdd);
                break;

            case SUPER_TEAM_KICK:
                selfLeave = handleKick(msg, notifyList);
                break;

            case SUPER_TEAM_DISMISS:
                handleDismiss(msg, notifyList);
                // A dismiss counts as leaving even when handleDismiss returned early because the
                // team was not stored locally.
                selfLeave = true;
                break;

            case SUPER_TEAM_UPDATE_T_INFO:
                updateTeamInfo(msg);
                break;

            case SUPER_TEAM_LEAVE:
                handleLeave(msg, notifyList);
                break;

            case SUPER_TEAM_CHANGE_OWNER:
                handleChangeOwner(msg);
                break;

            case SUPER_TEAM_INVITE_ACCEPT:
                handleInviteAccept(msg);
                break;

            default:
                break;
        }

        // 返回自己是否被踢或群被解散
        return selfLeave;
    }

    /**
     * Prefers the team info merged from the attachment. Without it, the handler falls back to the
     * stored team, sets the first target as creator and uses the message time as the update time.
     * The sync update runs only when a team was found and an attachment is present.
     */
    protected void handleChangeOwner(IMMessageImpl msg) {
        SuperTeam team = parseTeamInfo(msg, null);
        if (team == null) {
            team = SuperTeamDBHelper.querySuperTeam(msg.getSessionId());
            if (team != null && msg.getAttachment() != null) {
                ArrayList<String> targets = ((MemberChangeAttachment) msg.getAttachment()).getTargets();
                // Requires a non-null, non-empty target list; its first entry becomes the creator.
                team.setCreator(targets.get(0));
                team.setUpdateTime(msg.getTime());
                team.setValidFlag(1);
            }
        }
        if (team != null && msg.getAttachment() != null) {
            TeamSyncManager.updateTeam(team, getSource(), true);
        }
    }

    /**
     * Each attachment branch first moves the team's member time tag to the message time, then
     * applies the change through TeamSyncManager. The LeaveTeamAttachment and MuteMemberAttachment
     * checks come first, so a message matching either one is handled there and never reaches the
     * switch.
     */
    protected void onTeamMemberChanged(IMMessageImpl msg) {
        String teamId = msg.getSessionId();
        long time = msg.getTime();

        if (msg.getAttachment() instanceof LeaveTeamAttachment) {
            NimLog.d("SuperTeamTalkNotifyHandler", "onTeamMemberChanged, attach = LeaveTeamAttachment");
            SuperTeamDBHelper.updateTeamMemberTimeTag(msg.getSessionId(), msg.getTime());
            // The leaving member is the message sender, not a target.
            TeamSyncManager.removeMember(teamId, msg.getFromAccount(), getSource(), true);
        } else if (msg.getAttachment() instanceof MuteMemberAttachment) {
            NimLog.d("SuperTeamTalkNotifyHandler", "onTeamMemberChanged, attach = MuteMemberAttachment");
            MuteMemberAttachment attachment = (MuteMemberAttachment) msg.getAttachment();
            SuperTeamDBHelper.updateTeamMemberTimeTag(msg.getSessionId(), msg.getTime());
            // Mute or unmute is applied to all targets according to attachment.isMute().
            TeamSyncManager.muteMembers(teamId, attachment.getTargets(), attachment.isMute(), getSource(), true);
        } else if (msg.getAttachment() instanceof MemberChangeAttachment) {
            SuperTeamDBHelper.updateTeamMemberTimeTag(msg.getSessionId(), msg.getTime());
            MemberChangeAttachment attachment = (MemberChangeAttachment) msg.getAttachment();
            NimLog.d("SuperTeamTalkNotifyHandler", "onTeamMemberChanged, attachment type = " + attachment.getType());
            switch (attachment.getType()) {
                case SUPER_TEAM_INVITE:
                case SUPER_TEAM_APPLY_PASS:
                    addMembers(teamId, time, attachment, msg.getFromAccount());
                    break;

                case SUPER_TEAM_KICK:
                    // Kicked targets are removed, with the sender recorded as the operator.
                    refreshTeamMembers(teamId, msg.getFromAccount(), attachment.getTargets());
                    break;

                case SUPER_TEAM_CHANGE_OWNER:
                    // The sender is demoted to Normal and the first target is promoted to Owner. A
                    // member not found locally is left out of changeList.
                    List<SuperTeamMemberImpl> changeList = new ArrayList<>();
                    SuperTeamMemberImpl member1 = SuperTeamDBHelper.queryTeamMember(teamId, msg.getFromAccount());
                    if (member1 != null) {
                        member1.setType(TeamMemberType.Normal);
                        changeList.add(member1);
                    }
                    member1 = SuperTeamDBHelper.queryTeamMember(teamId, attachment.getTargets().get(0));
                    if (member1 != null) {
                        member1.setType(TeamMemberType.Owner);
                        changeList.add(member1);
                    }
                    TeamSyncManager.updateMembers(changeList, getSource(), false, true);
                    break;

                case SUPER_TEAM_INVITE_ACCEPT:
                    ArrayList<String> targets = attachment.getTargets();
                    // The sender is the joining account. The first target, if there is one, is
                    // recorded as the inviter; otherwise the inviter is null.
                    addMemberToTeam(teamId, time, msg.getFromAccount(), targets != null && targets.size() > 0 ? targets.get(0) : null);
                    break;

                // Types not listed in this switch change no members, although the time tag has
                // already been updated.
                case SUPER_TEAM_ADD_MANAGER:
                    setMemberType(teamId, attachment.getTargets(), TeamMemberType.Manager);
                    break;

                case SUPER_TEAM_REMOVE_MANAGER:
                    setMemberType(teamId, attachment.getTargets(), TeamMemberType.Normal);
                    break;
            }
        } else {
            NimLog.d("SuperTeamTalkNotifyHandler", "onTeamMemberChanged, attach is not instanceof MemberChangeAttachment");
        }
    }

    /**
     * A null account list changes nothing. Accounts with no stored member are skipped, so
     * changeList may be shorter than accounts or even empty, and updateMembers is still called.
     */
    private void setMemberType(String teamId, List<String> accounts, TeamMemberType type) {
        if (accounts == null) {
            return;
        }

        List<SuperTeamMemberImpl> changeList = new ArrayList<>(accounts.size());

        for (String account : accounts) {
            SuperTeamMemberImpl member = SuperTeamDBHelper.queryTeamMember(teamId, account);
            if (member != null) {
                member.setType(type);
                changeList.add(member);
            }
        }
        TeamSyncManager.updateMembers(changeList, getSource(), false, true);
    }

    /**
     * Reuses the stored member while it is still in the team; otherwise it builds a fresh Normal
     * member through createTeamMember.
     */
    private void addMemberToTeam(String teamId, long time, String account, String operateId) {
        List<SuperTeamMemberImpl> changeList = new ArrayList<>();
        SuperTeamMemberImpl member = SuperTeamDBHelper.queryTeamMember(teamId, account);
        if (member == null || !member.isInTeam()) {
            member = createTeamMember(teamId, time, account, operateId);
        }
        changeList.add(member);
        TeamSyncManager.updateMembers(changeList, getSource(), true, true);
    }

    private void addMembers(String teamId, long time, MemberChangeAttachment attachment, String operateId) {
        List<SuperTeamMemberImpl> changeList = new ArrayList<>();

        ArrayList<String> accounts = attachment.getTargets();
        // One query loads every target into a map, so there is no lookup per account. For example,
        // with targets [a, b], where a is stored and in the team and b is missing, a is reused and
        // b is created.
        Map<String, SuperTeamMemberImpl> mmap = SuperTeamDBHelper.queryMemberMapByAccids(teamId, accounts);
        for (String acc : accounts) {
            SuperTeamMemberImpl m = mmap.get(acc);
            if (m == null || !m.isInTeam()) {
                m = createTeamMember(teamId, time, acc, operateId);
            }
            changeList.add(m);
        }

        TeamSyncManager.updateMembers(changeList, getSource(), true, true);
    }

    /**
     * Builds a valid Normal member whose join and update times both equal the message time, with
     * operateId as the inviter. When the member is the current user, it also sends a member-list
     * request for the team that starts from the stored member time tag.
     */
    protected SuperTeamMemberImpl createTeamMember(String teamId, long time, String acc, String operateId) {
        SuperTeamMemberImpl member = new SuperTeamMemberImpl();
        member.setTid(teamId);
        member.setAccount(acc);
        member.setType(TeamMemberType.Normal);
        member.setValidFlag(1);
        member.setJoinTime(time);
        member.setUpdateTime(time);
        member.setInvitorAccid(operateId);

        // acc must be non-null here, because equals is called on it.
        if (acc.equals(getCurrentAccount())) {
            // 被加群的是自己时，请求群成员列表
            NimLog.d("SuperTeamTalkNotifyHandler", "add self to team, start GetSuperMemberListRequest,account = " + acc);

            GetSuperMemberListRequest request = new GetSuperMemberListRequest();
            request.setTeamId(teamId);
            request.setTimeTag(TimeTagStore.getSuperTeamMemberTimeTag(teamId));

            RequestManager.getInstance().send(request);
        }
        return member;
    }

    /**
     * Does nothing if the team is not stored locally. Otherwise it removes the team from the
     * cache, refreshes the recent session and re-reads the team after the removal, so the queued
     * pair holds the record as it is after removal.
     */
    protected void handleDismiss(IMMessageImpl msg, List<Pair<SuperTeam, NotificationType>> notifyList) {
        SuperTeam team = SuperTeamDBHelper.querySuperTeam(msg.getSessionId());
        if (team == null) {
            // 本地没有该群
            return;
        }

        SuperTeamCacheManager.removeTeam(team.getId(), true);
        RecentSessionManager.getInstance().refresh(msg.getSessionId(), SessionTypeEnum.SUPER_TEAM);
        team = SuperTeamDBHelper.querySuperTeam(team.getId());
        if (notifyList != null) {
            notifyList.add(new Pair<>(team, NotificationType.SUPER_TEAM_DISMISS));
        }
    }

    /**
     * Reads data.tinfo from the attachment JSON and marks the team valid with the message time. It
     * adds the team when the current user joined and updates it otherwise, then completes the V2
     * conversation data from the team. Any exception is logged, and the notification is dropped
     * without rethrowing.
     */
    protected void saveTeamInfo(IMMessageImpl msg, boolean selfJoin) {
        String attachStr = msg.getAttachStr(false);
        try {
            JSONObject jsonObject = new JSONObject(attachStr);
            jsonObject = jsonObject.getJSONObject("data").getJSONObject("tinfo");
            SuperTeam team = SuperTeam.fromProperty(SuperTeamCacheManager.fromJson(jsonObject));
            team.setValidFlag(1);
            team.setUpdateTime(msg.getTime());
            if (selfJoin) {
                TeamSyncManager.addTeam(team, getSource(), true);
            } else {
                TeamSyncManager.updateTeam(team, getSource(), true);
            }
            V2ConversationDBHelper.getInstance().completeDataBySuperTeam(team, false);
        } catch (Exception e) {
            NimLog.d("team", "save team info by notify error: " + e.getMessage());
        }
    }

    /**
     * Returns true when the current account is among the targets. In both paths the stored member
     * count drops by the number of targets, so 50 members with 3 kicked gives 47. Only the
     * self-kick path removes the team from the cache, refreshes the session and queues a KICK
     * pair, and it passes false instead of true as the last updateTeam argument.
     */
    protected boolean handleKick(IMMessageImpl msg, List<Pair<SuperTeam, NotificationType>> notifyList) {
        String teamId = msg.getSessionId();

        MemberChangeAttachment attachment = (MemberChangeAttachment) msg.getAttachment();
        // 被踢出这个群
        boolean meBeKicked = false;
        for (String acc : attachment.getTargets()) {
            if (acc.equals(getCurrentAccount())) {
                meBeKicked = true;
                break;
            }
        }

        if (meBeKicked) {
            SuperTeamCacheManager.removeTeam(teamId, false);
            RecentSessionManager.getInstance().refresh(teamId, SessionTypeEnum.SUPER_TEAM);

            SuperTeam team = SuperTeamDBHelper.querySuperTeam(teamId);
            if (team != null) {
                team.setMemberCount(team.getMemberCount() - attachment.getTargets().size());
                team.setUpdateTime(msg.getTime());
                TeamSyncManager.updateTeam(team, getSource(), false);
                if (notifyList != null) {
                    notifyList.add(new Pair<>(team, NotificationType.SUPER_TEAM_KICK));
                }
            }

            return true;
        }

        SuperTeam team = SuperTeamDBHelper.querySuperTeam(teamId);
        if (team != null) {
            team.setMemberCount(team.getMemberCount() - attachment.getTargets().size());
            team.setUpdateTime(msg.getTime());
            TeamSyncManager.updateTeam(team, getSource(), true);
        }

        return false;
    }

    /**
     * Passes the parsed data.tinfo to TeamSyncManager.updateTeamInfo for the session's team. A
     * malformed attachment is logged and ignored.
     */
    protected void updateTeamInfo(IMMessageImpl msg) {
        String attachStr = msg.getAttachStr(false);
        try {
            JSONObject jsonObject = new JSONObject(attachStr);
            jsonObject = jsonObject.getJSONObject("data").getJSONObject("tinfo");

            TeamSyncManager.updateTeamInfo(msg.getSessionId(), SuperTeamCacheManager.fromJson(jsonObject), getSource(), true);
        } catch (Exception e) {
            NimLog.d("team", "update team info by notify error: " + e.getMessage());
        }
    }

    /**
     * Returns the team merged from the attachment's data.tinfo with the local record, or null when
     * reading or merging throws.
     */
    private SuperTeam parseTeamInfo(IMMessageImpl msg, String operateId) {
        String attachStr = msg.getAttachStr(false);
        try {
            JSONObject jsonObject = new JSONObject(attachStr);
            jsonObject = jsonObject.getJSONObject("data").getJSONObject("tinfo");

            return SuperTeamCacheManager.mergeTeamInfo(msg.getSessionId(), TeamInfoParser.fromJson(jsonObject), operateId, false);
        } catch (Exception e) {
            NimLog.d("team", "update team info by notify error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Uses the merged attachment info, or else the stored team with its count lowered by one. When
     * the sender is the current user, the team is saved, the session refreshed, the team removed
     * from the cache and re-read, and a LEAVE pair queued. When someone else leaves, the team is
     * only updated and the session refreshed.
     */
    protected void handleLeave(IMMessageImpl msg, List<Pair<SuperTeam, NotificationType>> notifyList) {
        SuperTeam team = parseTeamInfo(msg, null);
        String teamId = msg.getSessionId();
        if (team == null) {
            team = SuperTeamDBHelper.querySuperTeam(teamId);
            if (team != null) {
                // For example, 20 stored members become 19 for one leave.
                team.setMemberCount(team.getMemberCount() - 1);
                team.setUpdateTime(msg.getTime());
            }
        }

        if (team == null) {
            return;
        }

        if (msg.getFromAccount().equals(getCurrentAccount())) {
            SuperTeamCacheManager.saveTeam(team, getSource());
            RecentSessionManager.getInstance().refresh(teamId, SessionTypeEnum.SUPER_TEAM);

            SuperTeamCacheManager.removeTeam(team.getId(), false);
            team = SuperTeamDBHelper.querySuperTeam(team.getId());
            if (notifyList != null) {
                notifyList.add(new Pair<>(team, NotificationType.SUPER_TEAM_LEAVE));
            }
        } else {
            TeamSyncManager.updateTeam(team, getSource(), true);
            RecentSessionManager.getInstance().refresh(teamId, SessionTypeEnum.SUPER_TEAM);
        }
    }

    /**
     * Subclasses may override this to change how kicked members are removed.
     */
    protected void refreshTeamMembers(String teamId, String operateId, ArrayList<String> targets) {
        TeamSyncManager.removeMembers(teamId, operateId, targets, getSource(), true);
    }

    /**
     * When another user accepts an invitation, the stored team's count rises by one, for example
     * from 30 to 31, and takes the message time. When the current user accepted, the full team
     * info from the attachment is saved as a newly joined team.
     */
    protected void handleInviteAccept(IMMessageImpl msg) {
        if (!msg.getFromAccount().equals(getCurrentAccount())) {
            SuperTeam team = SuperTeamDBHelper.queryTeam(msg.getSessionId(), DatabaseManager.getDatabase());
            if (team != null) {
                team.setMemberCount(team.getMemberCount() + 1);
                team.setUpdateTime(msg.getTime());
                TeamSyncManager.updateTeam(team, getSource(), true);
            }
        } else {
            saveTeamInfo(msg, true);
        }
    }
}
