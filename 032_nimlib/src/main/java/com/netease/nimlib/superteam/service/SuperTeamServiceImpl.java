package com.netease.nimlib.superteam.service;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.SuperTeamCache;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.invocation.NotificationCenter;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.antispam.model.AntiSpamConfig;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SessionAckInfo;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.superteam.SuperTeamService;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.session.SessionAckTimes;
import com.netease.nimlib.session.SessionInfoConverter;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.superteam.request.BatchMemberRequest;
import com.netease.nimlib.superteam.request.NameTimeRequest;
import com.netease.nimlib.superteam.request.TeamAccessRequest;
import com.netease.nimlib.superteam.request.TeamAccessToggleRequest;
import com.netease.nimlib.superteam.request.TeamFlagRequest;
import com.netease.nimlib.superteam.request.TeamItemRequest;
import com.netease.nimlib.superteam.request.TeamLeaveRequest;
import com.netease.nimlib.superteam.request.TeamMembersRequest;
import com.netease.nimlib.superteam.request.TeamMessageRequest;
import com.netease.nimlib.superteam.request.TeamMuteRequest;
import com.netease.nimlib.superteam.request.TeamNotifyRequest;
import com.netease.nimlib.superteam.request.TeamOperationRequest;
import com.netease.nimlib.superteam.request.TeamPairRequest;
import com.netease.nimlib.superteam.request.TeamQueryRequest;
import com.netease.nimlib.superteam.request.TeamStatusRequest;
import com.netease.nimlib.superteam.request.TeamSyncRequest;
import com.netease.nimlib.superteam.request.TeamUpdateRequest;
import com.netease.nimlib.superteam.request.TeamValueRequest;
import com.netease.nimlib.superteam.response.MemberListResponse32;
import com.netease.nimlib.superteam.response.TeamResponse20;
import com.netease.nimlib.team.TeamMemberBits;
import com.netease.nimlib.user.NimUserInfoImpl;
import com.netease.nimlib.user.UserInfoFetcher;
import com.netease.nimlib.util.CollectionUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 超大群内部实现服务
 */
public class SuperTeamServiceImpl extends InvocationContext implements SuperTeamService {

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage msg, final boolean resend) {
        // 回调，所有发送情况收到回包时通知上层
        final Transaction resultSender = getTransaction();
        final long time = SystemClock.elapsedRealtime();

        com.netease.nimlib.session.MessageSender.sendMessage((IMMessageImpl) msg, resend, resultSender, new TeamSyncRequest());

        return null;
    }

    @Override
    public InvocationFuture<Void> replyMessage(IMMessage msg, IMMessage quotesMsg, final boolean resend) {
        final long time = SystemClock.elapsedRealtime();
        // 回调，所有发送情况收到回包时通知上层
        final Transaction resultSender = getTransaction();
        if (!com.netease.nimlib.session.MessageSender.canReply(msg, quotesMsg)) {
            resultSender.setResultCode(414).submit();
            return null;
        }
        ((IMMessageImpl) msg).setThreadOption(quotesMsg);
        com.netease.nimlib.session.MessageSender.sendMessage((IMMessageImpl) msg, resend, getTransaction(), new TeamSyncRequest());
        return null;
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts, String msg) {
        if (accounts == null || accounts.size() > 200) {
            getTransaction().setResultCode(414).submit();
            return null;
        }

        if (msg == null) {
            msg = "";
        }

        TeamUpdateRequest request = new TeamUpdateRequest();
        request.setTeamId(teamId);
        request.setAccountIds(accounts);
        request.setTransaction(getTransaction());
        request.setNote(msg);
        RequestDispatcher.getInstance().send(request);

        return null;
    }

    @Override
    public InvocationFuture<Void> removeMember(String teamId, String account) {
        List<String> members = new ArrayList<>();
        members.add(account);
        removeMembers(teamId, members);

        return null;
    }

    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> members) {

        TeamMuteRequest request = new TeamMuteRequest();
        request.setTeamId(teamId);
        request.setAccounts(members);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);

        return null;
    }

    @Override
    public InvocationFuture<Void> quitTeam(final String teamId) {

        TeamLeaveRequest request = new TeamLeaveRequest();
        request.setTeamId(teamId);

        final Transaction sender = getTransaction();
        RequestTask callback = new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                if (response.getResCode() == 804) {
                    response.getHeader().setResCode((short) 200);
                }

                if (response.isSuccess()) {
                    // 清除数据
                    SuperTeamHelper.removeTeam(teamId, false, true);
                }

                sender.setResultCode(response.getResCode()).submit();
            }
        };

        RequestDispatcher.getInstance().execute(callback);

        return null;
    }

    private SparseValueMap buildTeamFields(final Map<TeamFieldEnum, Serializable> fields) {
        SparseValueMap teamFields = new SparseValueMap();
        if (fields == null || fields.size() <= 0) {
            return teamFields;
        }

        for (Map.Entry<TeamFieldEnum, Serializable> entry : fields.entrySet()) {
            TeamFieldEnum key = entry.getKey();

            if (key.getFieldType() == String.class) {
                teamFields.put(key.getValue(), (String) entry.getValue());
            } else if (key.getFieldType() == VerifyTypeEnum.class) {
                teamFields.putInt(key.getValue(), ((VerifyTypeEnum) entry.getValue()).getValue());
            } else if (key.getFieldType() == TeamInviteModeEnum.class) {
                teamFields.putInt(key.getValue(), ((TeamInviteModeEnum) entry.getValue()).getValue());
            } else if (key.getFieldType() == TeamBeInviteModeEnum.class) {
                teamFields.putInt(key.getValue(), ((TeamBeInviteModeEnum) entry.getValue()).getValue());
            } else if (key.getFieldType() == TeamUpdateModeEnum.class) {
                teamFields.putInt(key.getValue(), ((TeamUpdateModeEnum) entry.getValue()).getValue());
            } else if (key.getFieldType() == TeamExtensionUpdateModeEnum.class) {
                teamFields.putInt(key.getValue(), ((TeamExtensionUpdateModeEnum) entry.getValue()).getValue());
            } else if (key.getFieldType() == Integer.class) {
                teamFields.putInt(key.getValue(), (Integer) entry.getValue());
            }
        }

        return teamFields;
    }

    private void validateFieldTypes(final Map<TeamFieldEnum, Serializable> fields) {
        for (Map.Entry<TeamFieldEnum, Serializable> entry : fields.entrySet()) {
            if (!entry.getKey().getFieldType().isInstance(entry.getValue())) {
                throw new IllegalArgumentException("type of TeamFieldEnum." + entry.getKey().name() + " wrong, should be " + entry.getKey().getFieldType().getName());
            }

            if (entry.getKey() == TeamFieldEnum.undefined) {
                throw new IllegalArgumentException("undefined team field");
            }
        }
    }

    @Override
    public InvocationFuture<List<SessionAckInfo>> clearUnreadCount(final List<String> teamIds) {
        final Transaction sender = getTransaction();
        if (CollectionUtils.isEmpty(teamIds)) {
            sender.setSuccessResult(new ArrayList(0)).submit();
            return null;
        }

        clearSessionUnread(teamIds, sender);

        return null;
    }

    @SuppressWarnings("NewApi")
    private void clearSessionUnread(final List<String> teamIds, final Transaction sender) {
        if (CollectionUtils.isEmpty(teamIds)) {
            return;
        }

        final List<RecentContactImpl> unreads = new ArrayList<>(teamIds.size());
        long maxTime = 0;
        final List<String> acks = new ArrayList<>(teamIds);
        Iterator<String> it = acks.iterator();
        while (it.hasNext()) {
            String teamId = it.next();
            long cur = SessionAckTimes.getAckTime(teamId, SessionTypeEnum.SUPER_TEAM);
            if (SessionAckTimes.shouldSendAck(teamId, SessionTypeEnum.SUPER_TEAM, cur)) {
                maxTime = Math.max(maxTime, cur);
            } else {
                // 时间戳无效，不需要同步给服务器
                it.remove();
            }
        }

        for (String teamId : teamIds) {
            if (TextUtils.isEmpty(teamId)) {
                continue;
            }

            final RecentContactImpl session = takeUnreadSession(teamId);
            if (session != null) {
                unreads.add(session);
            }
        }

        ackSessionsBatch(acks, maxTime, sender, 0, new ArrayList<SessionAckInfo>());

        if (!CollectionUtils.isEmpty(unreads)) {
            for (RecentContactImpl unread : unreads) {
                NotificationCenter.notifyRecentContact(unread);
            }
        }
    }

    // 每批最多 50 个群
    private void ackSessionsBatch(final List<String> teamIds, final long ackTime, final Transaction sender,
                                  final int start, @NonNull final ArrayList<SessionAckInfo> acc) {
        int end = Math.min(start + 50, teamIds.size());
        if (end <= start) {
            sender.setSuccessResult(acc).submit();
            return;
        }

        final List<String> chunk = teamIds.subList(start, end);
        final BatchMemberRequest request = new BatchMemberRequest(chunk, ackTime);

        RequestDispatcher.getInstance().execute(new RequestTask(request) {

            @Override
            public void onResponse(Response response) {
                if (response instanceof MemberListResponse32) {
                    MemberListResponse32 memberResponse = (MemberListResponse32) response;
                    short code = response.getResCode();
                    List<SparseValueMap> members;
                    if (code == 200 || code == 700) {
                        members = memberResponse.getMembers();
                    } else {
                        // 失败时使用请求中的数据
                        members = request.getMembers();
                    }
                    List<SessionAckInfo> result = CollectionUtils.map(members, item ->
                            SessionInfoConverter.toAckInfo(item));

                    acc.addAll(result);

                    // 回包中不存在的群
                    List<String> invalids = new ArrayList<>();

                    Set<String> ones = CollectionUtils.mapToSet(acc, true,
                            item -> (item != null && item.getSessionType() == SessionTypeEnum.SUPER_TEAM) ? item.getSessionId() : null);
                    for (String teamId : chunk) {
                        if (!ones.contains(teamId)) {
                            invalids.add(teamId);
                        }
                    }

                    for (String teamId : invalids) {
                        SessionAckTimes.saveAckTime(teamId, SessionTypeEnum.SUPER_TEAM, ackTime);
                    }
                }

                ackSessionsBatch(teamIds, ackTime, sender, end, acc);
            }
        });
    }

    private RecentContactImpl takeUnreadSession(String teamId) {
        RecentContactImpl session = MsgDBHelper.queryRecentContact(teamId, SessionTypeEnum.SUPER_TEAM);
        if (session != null && session.getUnreadCount() > 0) {
            int typeValue = SessionTypeEnum.SUPER_TEAM.getValue();
            MsgDBHelper.clearUnread(teamId, SessionTypeEnum.SUPER_TEAM);
            session.setUnreadCount(0);
            MsgDBHelper.updateRecent(session);
            return session;
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>(1);
        fields.put(field, value);
        updateTeamFields(teamId, fields);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateTeamFields(final String teamId, Map<TeamFieldEnum, Serializable> fields) {
        updateTeamFields(teamId, fields, null);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateTeamFields(final String teamId, final Map<TeamFieldEnum, Serializable> fields, final AntiSpamConfig config) {
        if (fields.containsKey(TeamFieldEnum.AllMute)) {
            throw new IllegalArgumentException("unsupported team field：AllMute");
        }

        if (fields.containsKey(TeamFieldEnum.Ext_Server_Only)) {
            throw new IllegalArgumentException("unsupported team field：ext server");
        }

        validateFieldTypes(fields);

        SparseValueMap teamFields = buildTeamFields(fields);
        teamFields.put(1, teamId);

        TeamValueRequest request = new TeamValueRequest();
        request.setValue(teamId);
        request.setFields(teamFields);
        request.setTransaction(getTransaction());

        if (config != null) {
            SparseValueMap antiSpamFields = new SparseValueMap();
            String antiSpamBusinessId = config.getAntiSpamBusinessId();
            if (!TextUtils.isEmpty(antiSpamBusinessId)) {
                antiSpamFields.put(1, antiSpamBusinessId);
            }
            request.setAntiSpam(antiSpamFields);
        }

        RequestDispatcher.getInstance().send(request);

        return null;
    }

    @Override
    public InvocationFuture<List<SuperTeam>> queryTeamList() {
        getTransaction().setSuccessResult(SuperTeamDBHelper.queryAllSuperTeams()).submit();
        return null;
    }

    @Override
    public List<SuperTeam> queryTeamListBlock() {
        return SuperTeamDBHelper.queryAllSuperTeams();
    }

    @Override
    public InvocationFuture<List<SuperTeam>> queryTeamListById(List<String> teamIds) {
        List<SuperTeam> ret = SuperTeamDBHelper.querySuperTeamListById(teamIds);
        getTransaction().setSuccessResult(ret).submit();
        return null;
    }

    @Override
    public List<SuperTeam> queryTeamListByIdBlock(List<String> teamIds) {
        return SuperTeamDBHelper.querySuperTeamListById(teamIds);
    }

    @Override
    public InvocationFuture<SuperTeam> queryTeam(final String teamId) {
        final Transaction sender = getTransaction();
        final SuperTeamImpl team = SuperTeamDBHelper.querySuperTeam(teamId);
        if (team == null) {
            searchTeam(teamId);
        } else {
            replyWithTeam(sender, 200, team);
        }

        return null;
    }

    @Override
    public SuperTeam queryTeamBlock(String teamId) {
        return SuperTeamDBHelper.querySuperTeam(teamId);
    }

    private static void replyWithTeam(Transaction sender, int code, SuperTeam team) {
        sender.setResultCode(code).setResult(team).submit();
    }

    @Override
    public InvocationFuture<SuperTeam> searchTeam(final String teamId) {
        final Transaction sender = getTransaction();

        TeamQueryRequest request = new TeamQueryRequest();
        request.setTeamId(teamId);

        RequestTask callback = new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                SuperTeamImpl team = response.isSuccess() ? SuperTeamDBHelper.querySuperTeam(teamId) : null;
                replyWithTeam(sender, response.getResCode(), team);
            }
        };
        RequestDispatcher.getInstance().execute(callback);

        return null;
    }

    private boolean isMemberCacheStale(@NonNull String teamId) {
        long storeTime = SuperTeamDBHelper.queryMemberTimetag(teamId);
        long cacheTime = SuperTeamCache.getMemberSyncTime(teamId);
        return cacheTime == 0 || cacheTime < storeTime;
    }

    @Override
    public InvocationFuture<List<SuperTeamMember>> queryMemberList(final String teamId) {
        final Transaction sender = getTransaction();

        if (isMemberCacheStale(teamId)) {
            // 拉取全部
            TeamOperationRequest request = new TeamOperationRequest();
            request.setTeamId(teamId);
            request.setTimetag(SuperTeamCache.getMemberSyncTime(teamId));

            RequestDispatcher.getInstance().execute(new RequestTask(request) {
                @Override
                public void onResponse(Response response) {
                    if (response.getResCode() == 804) {
                        SuperTeamHelper.removeTeam(teamId, true, true);
                    }

                    fetchMemberInfos(teamId, sender, false, 0, 0);
                }
            });
        } else {
            fetchMemberInfos(teamId, sender, false, 0, 0);
        }

        return null;
    }

    @Override
    public InvocationFuture<List<SuperTeamMember>> queryMemberListByPage(final String teamId, final int offset, final int limit) {
        final Transaction sender = getTransaction();

        if (limit == 0 || limit > 200) {
            getTransaction().setResultCode(414).submit();
            return null;
        }

        if (isMemberCacheStale(teamId)) {
            TeamOperationRequest request = new TeamOperationRequest();
            request.setTeamId(teamId);
            request.setTimetag(SuperTeamCache.getMemberSyncTime(teamId));

            RequestDispatcher.getInstance().execute(new RequestTask(request) {
                @Override
                public void onResponse(Response response) {
                    fetchMemberInfos(teamId, sender, true, offset, limit);
                }
            });
        } else {
            fetchMemberInfos(teamId, sender, true, offset, limit);
        }

        return null;
    }

    @Override
    public InvocationFuture<SuperTeamMember> queryTeamMember(final String teamId, final String account) {
        final Transaction sender = getTransaction();

        if (isMemberCacheStale(teamId)) {
            TeamOperationRequest request = new TeamOperationRequest();
            request.setTeamId(teamId);
            request.setTimetag(SuperTeamCache.getMemberSyncTime(teamId));

            RequestTask callback = new RequestTask(request) {
                @Override
                public void onResponse(Response response) {
                    replyTeamMember(teamId, account, sender);
                }
            };

            RequestDispatcher.getInstance().execute(callback);
        } else {
            replyTeamMember(teamId, account, sender);
        }

        return null;
    }

    @Override
    public SuperTeamMember queryTeamMemberBlock(String teamId, String account) {
        return SuperTeamDBHelper.queryTeamMember(teamId, account);
    }

    private void fetchMemberInfos(final String teamId, final Transaction sender,
                                  final boolean pagination, final int offset, final int limit) {
        Set<String> unknowns = SuperTeamDBHelper.queryMemberAccountList(teamId);

        List<String> fetching = new ArrayList<>();
        for (String account : unknowns) {
            if (UserInfoFetcher.isMissing(account)) {
                fetching.add(account);
            }
        }

        if (!fetching.isEmpty()) {
            UserInfoFetcher.fetch(fetching, new RequestCallbackWrapper<List<NimUserInfoImpl>>() {
                @Override
                public void onResult(int code, List<NimUserInfoImpl> infos, Throwable ex) {
                    replyMemberList(teamId, sender, pagination, offset, limit);
                }
            });
        } else {
            replyMemberList(teamId, sender, pagination, offset, limit);
        }
    }

    @Override
    public List<SuperTeamMember> queryMutedTeamMembers(String tid) {
        return SuperTeamDBHelper.queryMutedMemberList(tid);
    }

    private void replyTeamMember(final String teamId, final String account, final Transaction sender) {
        SuperTeamMemberImpl tm = SuperTeamDBHelper.queryTeamMember(teamId, account);
        if (tm != null) {
            sender.setSuccessResult(tm);
        } else {
            sender.setResultCode(404);
        }

        sender.submit();
    }

    private void replyMemberList(final String teamId, final Transaction sender,
                                 final boolean pagination, final int offset, final int limit) {
        List<SuperTeamMember> members;
        if (pagination) {
            members = new ArrayList<SuperTeamMember>(SuperTeamDBHelper.queryMemberList(teamId, offset, offset + limit));
        } else {
            members = new ArrayList<SuperTeamMember>(SuperTeamDBHelper.queryMemberList(teamId));
        }

        sender.setSuccessResult(members).submit();
    }

    @Override
    public InvocationFuture<Void> updateMyTeamNick(final String teamId, final String nickInTeam) {
        SparseValueMap fields = new SparseValueMap();
        fields.put(1, teamId);
        fields.put(5, nickInTeam);

        return sendMemberUpdate(fields, true);
    }

    private InvocationFuture<Void> sendMemberUpdate(final SparseValueMap fields, final boolean updatingMyself) {
        TeamItemRequest request = new TeamItemRequest(updatingMyself);
        request.setItem(fields);
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().execute(new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                // The stored member takes the fields in the reply's handler (TeamSendHandler for
                // this account's own, SuperTeamMemberUpdateHandler for another's).
                request.getTransaction().setResultCode(response.getResCode()).submit();
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Void> updateMyMemberExtension(@NonNull String teamId, String ext) {
        SparseValueMap fields = new SparseValueMap();
        fields.put(1, teamId);
        fields.put(12, ext);

        return sendMemberUpdate(fields, true);
    }

    @Override
    public InvocationFuture<Void> muteTeam(final String teamId, final TeamMessageNotifyTypeEnum mode) {
        long flag = SuperTeamDBHelper.getMemberBits(teamId);
        if (mode == TeamMessageNotifyTypeEnum.All) {
            flag = TeamMemberBits.setNormalMute(TeamMemberBits.setFullMute(flag, false), false);
        } else if (mode == TeamMessageNotifyTypeEnum.Manager) {
            flag = TeamMemberBits.setNormalMute(TeamMemberBits.setFullMute(flag, false), true);
        } else if (mode == TeamMessageNotifyTypeEnum.Mute) {
            flag = TeamMemberBits.setNormalMute(TeamMemberBits.setFullMute(flag, true), false);
        }

        SparseValueMap fields = new SparseValueMap();
        fields.put(1, teamId);
        fields.putLong(7, flag);

        return sendMemberUpdate(fields, true);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage msg) {
        sendRevoke(msg, null, null, true, null);
        return null;
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage msg, String postscript, Map<String, Object> apnsPayload) {
        sendRevoke(msg, postscript, apnsPayload, true, null);
        return null;
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage msg, String postscript, Map<String, Object> apnsPayload, boolean pushNeeded) {
        sendRevoke(msg, postscript, apnsPayload, pushNeeded, null);

        return null;
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage msg, String postscript, Map<String, Object> apnsPayload, boolean pushNeeded, String needNotify) {
        sendRevoke(msg, postscript, apnsPayload, pushNeeded, needNotify);
        return null;
    }

    private void sendRevoke(final IMMessage msg, String postscript, Map<String, Object> apnsPayload, boolean pushNeeded, String needNotify) {
        final String sessionId = NimConfig.getAccount();
        final Transaction sender = getTransaction();

        final IMMessageImpl msgImpl = (IMMessageImpl) msg;
        if (msgImpl == null || msgImpl.getServerId() == 0 || msg.getSessionId().equals(sessionId)) {
            NimLog.log(SuperTeamService.class.getSimpleName(), msgImpl == null ? " msg == null" :
                    "serverId = " + msgImpl.getServerId() + " , sessionId = " + msg.getSessionId() + " , self account = " + sessionId);
            sender.setResultCode(414).submit();
            return;
        }

        String revokeExtension = apnsPayload == null ? null : new JSONObject(apnsPayload).toString();

        TeamMessageRequest request;

        if (TextUtils.equals(msg.getFromAccount(), sessionId)) { // 消息发送者自己，撤回自己的消息
            request = new TeamMessageRequest(msgImpl, postscript, revokeExtension, null, pushNeeded, needNotify);
        } else if (isTeamManager(msg)) { // 群管理员
            request = new TeamMessageRequest(msgImpl, sessionId, postscript, revokeExtension, pushNeeded, needNotify);
        } else {
            NimLog.log(SuperTeamService.class.getSimpleName(), "from account = " + msgImpl.getFromAccount() + " , self account = " + sessionId + ", session type = " + msg.getSessionType());
            sender.setResultCode(414).submit();
            return;
        }

        request.setTransaction(sender);

        RequestDispatcher.getInstance().send(request);
    }

    private boolean isTeamManager(IMMessage msg) {
        if (msg.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
            TeamMemberType role = SuperTeamDBHelper.getMemberType(msg.getSessionId(), NimConfig.getAccount());
            return role == TeamMemberType.Manager || role == TeamMemberType.Owner;
        }

        return false;
    }


    @Override
    public InvocationFuture<List<SuperTeam>> searchTeamsByKeyword(final String keyword) {
        getTransaction().setSuccessResult(SuperTeamDBHelper.searchTeamsByKeyword(keyword)).submit();
        return null;
    }

    @Override
    public InvocationFuture<SuperTeam> applyJoinTeam(String tid, String verifyMsg) {
        final Transaction sender = getTransaction();
        if (verifyMsg == null) {
            verifyMsg = "";
        }

        TeamPairRequest req = new TeamPairRequest(tid, verifyMsg);
        RequestTask callback = new RequestTask(req) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess() || response.getResCode() == 808) {
                    TeamResponse20 rsp = (TeamResponse20) response;
                    SuperTeamImpl team = SuperTeamImpl.fromProperty(rsp.getTeamPacket());
                    int memberFlag = (response.isSuccess() ? 1 : 0);
                    team.setMemberFlag(memberFlag);

                    SuperTeamHelper.saveTeam(team);
                    sender.setResult(team);
                }

                sender.setResultCode(response.getResCode()).submit();
            }
        };
        RequestDispatcher.getInstance().execute(callback);
        return null;
    }

    @Override
    public InvocationFuture<Void> passApply(String tid, String account) {
        TeamAccessRequest req = new TeamAccessRequest(tid, account, null, true);
        return sendRequest(req);
    }

    @Override
    public InvocationFuture<Void> rejectApply(String tid, String account, String reason) {
        if (reason == null) {
            reason = "";
        }

        TeamAccessRequest req = new TeamAccessRequest(tid, account, reason, false);
        return sendRequest(req);
    }

    private InvocationFuture<Void> sendRequest(BaseRequest req) {
        req.setTransaction(getTransaction());

        RequestTask callback = new RequestTask(req) {
            @Override
            public void onResponse(Response response) {
                req.getTransaction().setResultCode(response.getResCode()).submit();
            }
        };
        RequestDispatcher.getInstance().execute(callback);
        return null;
    }

    @Override
    public InvocationFuture<Void> acceptInvite(String tid, String account) {
        TeamAccessToggleRequest req = new TeamAccessToggleRequest(tid, account, null, true);
        return sendRequest(req);
    }

    @Override
    public InvocationFuture<Void> declineInvite(String tid, String account, String reason) {
        if (reason == null) {
            reason = "";
        }

        TeamAccessToggleRequest req = new TeamAccessToggleRequest(tid, account, reason, false);
        return sendRequest(req);
    }

    @Override
    public InvocationFuture<Void> sendAckSession(String teamId, long time) {
        final SessionTypeEnum type = SessionTypeEnum.SUPER_TEAM;

        if (!NimConfig.getOptions().sessionReadAck) {
            getTransaction().setResultCode(1000).submit();
            return null;
        }

        if (time <= 0 || !SessionAckTimes.shouldSendAck(teamId, type, time) || !SuperTeamHelper.canSyncAck()) {
            getTransaction().setResultCode(200).submit();
            return null;
        }

        sendSessionAck(teamId, time);
        NimLog.info("send session ack to other clients, teamId=" + teamId + ", timestamp=" + time);
        return null;
    }

    private void sendSessionAck(String teamId, long time) {
        final NameTimeRequest request = new NameTimeRequest(teamId, time);
        final Transaction sender = getTransaction();
        RequestDispatcher.getInstance().execute(new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                sender.setResultCode(response.getResCode()).submit();
            }
        });
    }

    @Override
    public InvocationFuture<List<SuperTeamMember>> addManagers(String tid, List<String> accounts) {
        final Transaction sender = getTransaction();
        if (accounts != null && !accounts.isEmpty()) {
            TeamFlagRequest req = new TeamFlagRequest(tid, accounts, true);
            RequestDispatcher.getInstance().execute(new RequestTask(req) {
                @Override
                public void onResponse(Response response) {
                    sender.setResultCode(response.getResCode());

                    if (response.isSuccess()) {
                        List<SuperTeamMemberImpl> sets = new ArrayList<>();
                        for (String account : accounts) {
                            SuperTeamMemberImpl tm = SuperTeamDBHelper.queryTeamMember(tid, account);
                            if (tm == null) {
                                continue;
                            }
                            tm.setType(TeamMemberType.Manager.getValue());
                            sets.add(tm);
                        }

                        SuperTeamDBHelper.saveTeamMembers(sets);
                        sender.setResult(sets);
                    }

                    sender.submit();
                }
            });
        } else {
            sender.setResultCode(200).submit();
        }

        return null;
    }

    @Override
    public InvocationFuture<List<SuperTeamMember>> removeManagers(String tid, List<String> managers) {
        final Transaction sender = getTransaction();
        if (managers != null && !managers.isEmpty()) {
            TeamFlagRequest req = new TeamFlagRequest(tid, managers, false);
            RequestDispatcher.getInstance().execute(new RequestTask(req) {
                @Override
                public void onResponse(Response response) {
                    sender.setResultCode(response.getResCode());

                    if (response.isSuccess()) {
                        List<SuperTeamMemberImpl> sets = new ArrayList<>();
                        for (String account : managers) {
                            SuperTeamMemberImpl tm = SuperTeamDBHelper.queryTeamMember(tid, account);
                            if (tm == null) {
                                continue;
                            }
                            tm.setType(TeamMemberType.Normal.getValue());
                            sets.add(tm);
                        }

                        SuperTeamDBHelper.saveTeamMembers(sets);
                        sender.setResult(sets);
                    }

                    sender.submit();
                }
            });
        } else {
            sender.setResultCode(200).submit();
        }

        return null;
    }

    @Override
    public InvocationFuture<Void> muteAllTeamMember(String tid, boolean mute) {
        TeamStatusRequest req = new TeamStatusRequest(tid, mute ? TeamAllMuteModeEnum.MuteNormal.getValue() : TeamAllMuteModeEnum.Cancel.getValue());

        final Transaction sender = getTransaction();
        RequestDispatcher.getInstance().execute(new RequestTask(req) {
            @Override
            public void onResponse(Response response) {
                sender.setResultCode(response.getResCode());

                if (response.isSuccess()) {
                    sender.setResult(null);
                }

                sender.submit();
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Void> muteTeamMembers(String tid, ArrayList<String> accounts, boolean mute) {
        final Transaction sender = getTransaction();

        if (accounts == null || accounts.isEmpty()) {
            sender.setResultCode(200).submit();
            return null;
        }

        TeamMembersRequest req = new TeamMembersRequest(tid, accounts, mute);
        req.setTransaction(sender);
        RequestDispatcher.getInstance().send(req);

        return null;
    }

    @Override
    public InvocationFuture<Void> updateMemberNick(String teamId, String account, String nickName) {
        String myself = NimConfig.getAccount();
        boolean updateMe = (myself != null && myself.equals(account));

        SparseValueMap fields = new SparseValueMap();
        fields.put(1, teamId);
        fields.put(3, account);
        fields.put(5, nickName);

        return sendMemberUpdate(fields, updateMe);
    }

    @Override
    public InvocationFuture<List<SuperTeamMember>> transferTeam(final String tid, final String account, final boolean quit) {
        TeamNotifyRequest req = new TeamNotifyRequest(tid, account, quit);

        final Transaction sender = getTransaction();
        RequestDispatcher.getInstance().execute(new RequestTask(req) {
            @Override
            public void onResponse(Response response) {
                sender.setResultCode(response.getResCode());

                if (response.isSuccess()) {
                    if (!quit) {
                        List<SuperTeamMemberImpl> sets = new ArrayList<>();
                        SuperTeamMemberImpl tm = SuperTeamDBHelper.queryTeamMember(tid, account);
                        tm.setType(TeamMemberType.Owner.getValue());
                        sets.add(tm);

                        SuperTeamMemberImpl myself = SuperTeamDBHelper.queryTeamMember(tid, NimConfig.getAccount());
                        myself.setType(TeamMemberType.Normal.getValue());
                        sets.add(myself);

                        SuperTeamDBHelper.saveTeamMembers(sets);
                        sender.setResult(sets);

                        SuperTeamImpl team = SuperTeamDBHelper.querySuperTeam(tid);
                        team.setCreator(account);
                        SuperTeamHelper.saveTeam(team);
                    } else {
                        // 转让后自己退群
                        SuperTeamCache.setMemberSyncTime(tid, 0);
                        SuperTeamDBHelper.quitSuperTeam(tid);
                        SuperTeamHelper.notifyTeamRemoved(SuperTeamDBHelper.querySuperTeam(tid));
                    }
                }

                sender.submit();
            }
        });

        return null;
    }

    @Override
    public InvocationFuture<List<String>> searchTeamIdByName(final String keyword) {
        getTransaction().setSuccessResult(SuperTeamDBHelper.queryTeamIdByName(keyword)).submit();
        return null;
    }
}
