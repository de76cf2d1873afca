/*
 * Implements the super team service on one shared pattern: each call takes its transaction from
 * getTransaction(), then either answers at once from local storage (TeamStorage or raw SQL on the
 * super_team table) or sends a team request through RequestDispatcher, and the async methods
 * return null so results travel only through the transaction. Requests that need local follow-up
 * are wrapped in anonymous CallbackRequest subclasses whose onResponse updates TeamStorage or
 * dispatches TeamEventDispatcher events before replying; the rest carry the transaction on the
 * request. Member queries compare time tags first and, when stale, sync with the server before
 * reading stored members, fetching missing user info through MemberListCallback, which calls back
 * into replyMembers. Invalid input is mostly answered with 414 and no request.
 */
package com.netease.nimlib.superteam.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.biz.MemberTimetagStore;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.callback.CallbackRequest;
import com.netease.nimlib.biz.callback.RequestOption;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.util.SqlUtil;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.message.MessageImpl;
import com.netease.nimlib.message.MessageSender;
import com.netease.nimlib.message.PushPayloadHelper;
import com.netease.nimlib.message.SessionAckStore;
import com.netease.nimlib.push.packet.property.PropertyMap;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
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
import com.netease.nimlib.superteam.TeamEventDispatcher;
import com.netease.nimlib.superteam.TeamInfoParser;
import com.netease.nimlib.superteam.TeamMemberInfo;
import com.netease.nimlib.superteam.TeamStorage;
import com.netease.nimlib.superteam.request.TeamAccountRequest;
import com.netease.nimlib.superteam.request.TeamAddMembersRequest;
import com.netease.nimlib.superteam.request.TeamAdminRequest;
import com.netease.nimlib.superteam.request.TeamCreateRequest;
import com.netease.nimlib.superteam.request.TeamDismissRequest;
import com.netease.nimlib.superteam.request.TeamInviteRequest;
import com.netease.nimlib.superteam.request.TeamJoinRequest;
import com.netease.nimlib.superteam.request.TeamLeaveRequest;
import com.netease.nimlib.superteam.request.TeamMemberPacketRequest;
import com.netease.nimlib.superteam.request.TeamModifyRequest;
import com.netease.nimlib.superteam.request.TeamMuteRequest;
import com.netease.nimlib.superteam.request.TeamNameRequest;
import com.netease.nimlib.superteam.request.TeamOwnerRequest;
import com.netease.nimlib.superteam.request.TeamSettingRequest;
import com.netease.nimlib.superteam.request.TeamSimpleRequest;
import com.netease.nimlib.superteam.request.TeamStatusRequest;
import com.netease.nimlib.superteam.request.TeamTimestampRequest;
import com.netease.nimlib.superteam.response.ApplyJoinTeamResponse;
import com.netease.nimlib.user.UserInfoCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperTeamServiceImpl extends AbstractService implements SuperTeamService {
    /**
     * Hands the send to MessageSender with this call's transaction and a new TeamLeaveRequest, so
     * building, sending and replying all happen there; nothing is checked or stored here.
     */
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        MessageSender.send((MessageImpl) message, resend, getTransaction(), new TeamLeaveRequest());
        return null;
    }
    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts, String postscript) {
        Transaction reply = getTransaction();
        // A null list or more than 200 accounts is answered with 414 and no request is sent;
        // exactly 200 passes, 201 fails, and an empty list is not rejected here.
        if (accounts == null || accounts.size() > 200) {
            reply.setResultCode(414).reply();
            return null;
        }
        // A null postscript becomes an empty string so the attachment set below is never null.
        if (postscript == null) {
            postscript = "";
        }
        TeamAddMembersRequest request = new TeamAddMembersRequest();
        request.setTeamId(teamId);
        request.setAccounts(accounts);
        // The transaction rides on the request instead of a CallbackRequest wrapper, so completing
        // it is left to the dispatcher's handling of this request type; nothing is stored locally
        // here.
        request.setTransaction(reply);
        request.setAttachment(postscript);
        RequestDispatcher.getInstance().send(request);
        return null;
    }
    @Override
    public InvocationFuture<Void> removeMember(String teamId, String account) {
        // One account is wrapped in a one-element list so single and batch removal share one
        // request path.
        ArrayList<String> members = new ArrayList<>();
        members.add(account);
        return removeMembers(teamId, members);
    }
    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        // Removal is carried by a TeamJoinRequest with the accounts attached; like addMembers it
        // relies on the transaction attached to the request and updates no local state itself.
        TeamJoinRequest request = new TeamJoinRequest();
        request.setTeamId(teamId);
        request.setAccounts(accounts);
        Transaction reply = getTransaction();
        request.setTransaction(reply);
        RequestDispatcher.getInstance().send(request);
        return null;
    }
    @Override
    public InvocationFuture<Void> quitTeam(final String teamId) {
        TeamDismissRequest request = new TeamDismissRequest();
        request.setTeamId(teamId);
        final Transaction reply = getTransaction();
        // Only on success is the team-removed event dispatched; the transaction always ends with
        // the response code.
        CallbackRequest cb = new CallbackRequest(request) {
            public final void onResponse(Response response) {
                // Code 804 is overwritten with 200 in the response header before isSuccess and
                // getResultCode are consulted, so this case takes the same path as a successful
                // quit: the removal event fires and the caller sees 200.
                if (response.getResultCode() == 804) {
                    response.getHeader().setCode((short) 200);
                }
                if (response.isSuccess()) {
                    TeamEventDispatcher.notifyTeamRemoved(teamId, SuperTeamObserver.TABLE_NAME, false, true);
                }
                reply.setResultCode(response.getResultCode()).reply();
            }
        };
        RequestDispatcher.getInstance().send(cb);
        return null;
    }

    /**
     * Converts the checked field map into a PropertyMap keyed by each field's getValue() tag:
     * String fields go in as strings, the five enum field types as their int getValue(), Integer
     * fields as ints. A null or empty map yields an empty packet, so updateTeamFields with an
     * empty map sends only the team id.
     */
    private static PropertyMap buildUpdateParams(Map<TeamFieldEnum, Serializable> params) {
        PropertyMap packet = new PropertyMap();
        if (params == null || params.size() <= 0) {
            return packet;
        }
        for (Map.Entry<TeamFieldEnum, Serializable> _en : params.entrySet()) {
            if (_en.getKey().getFieldType() == String.class) {
                packet.putString(_en.getKey().getValue(), (String) _en.getValue());
            } else if (_en.getKey().getFieldType() == VerifyTypeEnum.class) {
                packet.putInt(_en.getKey().getValue(), ((VerifyTypeEnum) _en.getValue()).getValue());
            } else if (_en.getKey().getFieldType() == TeamInviteModeEnum.class) {
                packet.putInt(_en.getKey().getValue(), ((TeamInviteModeEnum) _en.getValue()).getValue());
            } else if (_en.getKey().getFieldType() == TeamBeInviteModeEnum.class) {
                packet.putInt(_en.getKey().getValue(), ((TeamBeInviteModeEnum) _en.getValue()).getValue());
            } else if (_en.getKey().getFieldType() == TeamUpdateModeEnum.class) {
                packet.putInt(_en.getKey().getValue(), ((TeamUpdateModeEnum) _en.getValue()).getValue());
            } else if (_en.getKey().getFieldType() == TeamExtensionUpdateModeEnum.class) {
                packet.putInt(_en.getKey().getValue(), ((TeamExtensionUpdateModeEnum) _en.getValue()).getValue());
            } else if (_en.getKey().getFieldType() == Integer.class) {
                packet.putInt(_en.getKey().getValue(), ((Integer) _en.getValue()).intValue());
            }
        }
        return packet;
    }

    /**
     * Throws IllegalArgumentException at the first bad entry: a value that is not an instance of
     * the field's declared type, which includes any null value since isInstance(null) is false, or
     * the undefined field. The type test runs first, so an undefined key with a mistyped value
     * reports the type message. The map must be non-null.
     */
    private static void checkFieldTypes(Map<TeamFieldEnum, Serializable> fields) {
        for (Map.Entry<TeamFieldEnum, Serializable> _en : fields.entrySet()) {
            if (!_en.getKey().getFieldType().isInstance(_en.getValue())) {
                throw new IllegalArgumentException("type of TeamFieldEnum." + _en.getKey().name() + " wrong, should be " +
                        _en.getKey().getFieldType().getName());
            }
            if (_en.getKey() == TeamFieldEnum.undefined) {
                throw new IllegalArgumentException("undefined team field");
            }
        }
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        // One field is wrapped in a single-entry map so it passes the same unsupported-field and
        // type checks as a batch update.
        Map<TeamFieldEnum, Serializable> params = new HashMap<>(1);
        params.put(field, value);
        return updateTeamFields(teamId, params);
    }

    @Override
    public InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields) {
        // AllMute and Ext_Server_Only cannot be set here and throw before any type check;
        // containsKey on a null map would already fail, so fields must be non-null.
        if (fields.containsKey(TeamFieldEnum.AllMute)) {
            throw new IllegalArgumentException("unsupported team field：AllMute");
        }
        if (fields.containsKey(TeamFieldEnum.Ext_Server_Only)) {
            throw new IllegalArgumentException("unsupported team field：ext server");
        }
        // Type checking must come before buildUpdateParams, whose casts would otherwise fail with
        // ClassCastException instead of the descriptive error.
        checkFieldTypes(fields);
        PropertyMap packet = buildUpdateParams(fields);
        // property 1 holds the team id
        packet.putString(1, teamId);
        // The whole property set goes out as a TeamAccountRequest with the transaction attached,
        // so the reply comes from that request's handling and no stored team row is changed here.
        TeamAccountRequest request = new TeamAccountRequest();
        request.setProperties(packet);
        Transaction reply = getTransaction();
        request.setTransaction(reply);
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    /**
     * Answered at once from local storage as a success; no server request is made.
     */
    @Override
    public InvocationFuture<List<SuperTeam>> queryTeamList() {
        Transaction res = getTransaction();
        res.setSuccessResult(TeamStorage.queryAllTeams()).reply();
        return null;
    }

    @Override
    public List<SuperTeam> queryTeamListBlock() {
        return TeamStorage.queryAllTeams();
    }

    /**
     * Reads only local storage and replies the list as a success without a server request.
     */
    @Override
    public InvocationFuture<List<SuperTeam>> queryTeamListById(List<String> teamIdList) {
        List<SuperTeam> list = TeamStorage.queryTeamsById(teamIdList);
        Transaction res = getTransaction();
        res.setSuccessResult(list).reply();
        return null;
    }

    @Override
    public List<SuperTeam> queryTeamListByIdBlock(List<String> teamIdList) {
        return TeamStorage.queryTeamsById(teamIdList);
    }

    @Override
    public InvocationFuture<SuperTeam> queryTeam(String teamId) {
        Transaction reply = getTransaction();
        TeamInfoParser teamInfo = TeamStorage.queryTeam(teamId);
        // On a miss the call is delegated to searchTeam, whose server query and reply take over;
        // on a hit the stored team is replied with code 200 at once.
        if (teamInfo == null) {
            return searchTeam(teamId);
        } else {
            replyWithTeam(reply, 200, teamInfo);
        }
        return null;
    }

    /**
     * Local read only; unlike queryTeam it never falls back to the server.
     */
    @Override
    public SuperTeam queryTeamBlock(String teamId) {
        return TeamStorage.queryTeam(teamId);
    }

    /**
     * Sets code and result in one chain; searchTeam passes a null team together with a failure
     * code.
     */
    private static void replyWithTeam(Transaction reply, int code, SuperTeam teamInfo) {
        reply.setResultCode(code).setResult(teamInfo).reply();
    }

    @Override
    public InvocationFuture<SuperTeam> searchTeam(String teamId) {
        final Transaction reply = getTransaction();
        TeamSimpleRequest request = new TeamSimpleRequest();
        request.setTeamId(teamId);
        final String finalTeamId = teamId;
        CallbackRequest cb = new CallbackRequest(request, RequestOption.QUERY) {
            public final void onResponse(Response response) {
                TeamInfoParser info = null;
                // The response serves only for its result code: on success the team is read back
                // from TeamStorage rather than taken from the response, and on failure a null team
                // is replied with the server code.
                if (response.isSuccess()) {
                    info = TeamStorage.queryTeam(finalTeamId);
                }
                replyWithTeam(reply, response.getResultCode(), info);
            }
        };
        RequestDispatcher.getInstance().send(cb);
        return null;
    }

    // true when the member list has never been synced or the stored member time tag is newer
    private static boolean needsMemberRefresh(String teamId) {
        // mtt stays 0 when the cursor is null or no row matches, so the comparison below then
        // depends only on the stored time tag.
        long mtt = 0;
        // The team id goes through SqlUtil.escape and is quoted, because it is spliced directly
        // into the SQL text.
        String condition = "id='" + SqlUtil.escape(teamId) + "'";
        String sql = "SELECT member_tt from " + "super_team" + " where " + condition;
        Cursor crs;
        if ((crs = DatabaseManager.getInstance().getDatabase().rawQuery(sql)) != null) {
            if (crs.moveToNext()) {
                mtt = crs.getLong(0);
            }
            // Only the first row is read, and the cursor is closed right after.
            if (!crs.isClosed()) {
                crs.close();
            }
        }
        long hitTt = MemberTimetagStore.getMemberTimetag(teamId);
        // Example: a local tag of 0 always refreshes; local 100 against a table value of 150
        // refreshes; local 150 against 100 reads members straight from storage.
        return hitTt == 0 || hitTt < mtt;
    }

    /**
     * Members are always served from local storage, but when needsMemberRefresh reports a stale
     * list a TeamStatusRequest carrying the current time tag is sent first and the read happens in
     * its callback.
     */
    @Override
    public InvocationFuture<List<SuperTeamMember>> queryMemberList(final String teamId) {
        final Transaction reply = getTransaction();
        if (needsMemberRefresh(teamId)) {
            TeamStatusRequest request = new TeamStatusRequest();
            request.setTeamId(teamId);
            request.setTimetag(MemberTimetagStore.getMemberTimetag(teamId));
            CallbackRequest cb = new CallbackRequest(request) {
                public final void onResponse(Response response) {
                    // Code 804 also dispatches team removal (flags true, true) before the read;
                    // any other result, failure included, still falls through to loadMembers, so
                    // the caller gets whatever is stored.
                    if (response.getResultCode() == 804) {
                        TeamEventDispatcher.notifyTeamRemoved(teamId, SuperTeamObserver.TABLE_NAME, true, true);
                    }
                    loadMembers(teamId, reply, false, 0, 0);
                }
            };
            RequestDispatcher.getInstance().send(cb);
        } else {
            loadMembers(teamId, reply, false, 0, 0);
        }
        return null;
    }

    @Override
    public InvocationFuture<List<SuperTeamMember>> queryMemberListByPage(final String teamId, final int page, final int limit) {
        final Transaction reply = getTransaction();
        // A limit of 0 or above 200 is answered with 414, e.g. 50 passes and 201 fails; negative
        // limit and page values are not checked here.
        if (limit == 0 || limit > 200) {
            getTransaction().setResultCode(414).reply();
            return null;
        }
        if (needsMemberRefresh(teamId)) {
            TeamStatusRequest request = new TeamStatusRequest();
            request.setTeamId(teamId);
            request.setTimetag(MemberTimetagStore.getMemberTimetag(teamId));
            // Unlike queryMemberList, this callback ignores the response code entirely, so an 804
            // result dispatches no team removal before the paged read.
            CallbackRequest cb = new CallbackRequest(request) {
                public final void onResponse(Response response) {
                    loadMembers(teamId, reply, true, page, limit);
                }
            };
            RequestDispatcher.getInstance().send(cb);
        } else {
            loadMembers(teamId, reply, true, page, limit);
        }
        return null;
    }

    @Override
    public InvocationFuture<SuperTeamMember> queryTeamMember(final String teamId, final String account) {
        final Transaction reply = getTransaction();
        // Same refresh-then-read pattern as the member list; replyTeamMember then answers 404 when
        // the member is not stored.
        if (needsMemberRefresh(teamId)) {
            TeamStatusRequest request = new TeamStatusRequest();
            request.setTeamId(teamId);
            request.setTimetag(MemberTimetagStore.getMemberTimetag(teamId));
            CallbackRequest cb = new CallbackRequest(request) {
                public final void onResponse(Response response) {
                    replyTeamMember(teamId, account, reply);
                }
            };
            RequestDispatcher.getInstance().send(cb);
        } else {
            replyTeamMember(teamId, account, reply);
        }
        return null;
    }

    /**
     * Reads storage directly, skipping the time tag check and any server sync.
     */
    @Override
    public SuperTeamMember queryTeamMemberBlock(String teamId, String account) {
        return TeamStorage.queryMember(teamId, account);
    }

    /**
     * Collects the stored member accounts whose user info UserInfoCache.needFetch flags; if any,
     * they are fetched first and MemberListCallback replies after the fetch, otherwise the reply
     * is immediate. Both routes end in replyMembers, so the paging values are only carried along
     * until then.
     */
    private void loadMembers(final String teamId, final Transaction reply, final boolean pagination, final int page, final int limit) {
        ArrayList<String> accids = TeamStorage.queryMemberAccounts(teamId);
        List<String> needQueryAccids = new ArrayList<>();
        for (String accid : accids) {
            if (UserInfoCache.needFetch(accid)) {
                needQueryAccids.add(accid);
            }
        }
        if (!needQueryAccids.isEmpty()) {
            UserInfoCache.fetch(needQueryAccids, new MemberListCallback(this, teamId, reply, pagination, page, limit));
        } else {
            replyMembers(teamId, reply, pagination, page, limit);
        }
    }

    @Override
    public List<SuperTeamMember> queryMutedTeamMembers(String teamId) {
        return TeamStorage.queryMutedMembers(teamId);
    }

    /**
     * Replies success with the stored member, or code 404 when TeamStorage has none, then
     * completes the transaction once.
     */
    private static void replyTeamMember(String teamId, String account, Transaction reply) {
        TeamMemberInfo tmi = TeamStorage.queryMember(teamId, account);
        if (tmi != null) {
            reply.setSuccessResult(tmi);
        } else {
            reply.setResultCode(404);
        }
        reply.reply();
    }

    /**
     * Package-visible so MemberListCallback can reach it; picks the paged or full stored list and
     * always replies success, even with an empty list.
     */
    static void replyMembers(final String teamId, Transaction reply, boolean pagination, int page, int limit) {
        ArrayList<TeamMemberInfo> res;
        if (pagination) {
            res = TeamStorage.queryMembersByPage(teamId, page, limit);
        } else {
            res = TeamStorage.queryMembers(teamId);
        }
        reply.setSuccessResult(res).reply();
    }

    @Override
    public InvocationFuture<Void> updateMyTeamNick(String teamId, String nameInTeam) {
        PropertyMap params = new PropertyMap();
        params.putString(1, teamId);
        // property 5 holds the nick in the team
        params.putString(5, nameInTeam);
        // updateSelf is true, so after success the own account is added under property 3 before
        // the member-changed event.
        return updateMyInfo(params, true);
    }

    /**
     * Sends member property changes as a TeamMemberPacketRequest. The params map is the same
     * object given to the request and later to notifyMemberChanged, so the account written after
     * success appears in the notification. The callback completes the transaction returned by
     * TeamAddMembersRequest.currentTransaction() with the server's result code.
     */
    private InvocationFuture<Void> updateMyInfo(final PropertyMap params, final boolean updateSelf) {
        TeamMemberPacketRequest request = new TeamMemberPacketRequest(updateSelf);
        request.setPacket(params);
        Transaction reply = getTransaction();
        request.setTransaction(reply);
        RequestDispatcher.getInstance().send(new CallbackRequest(request) {
            public final void onResponse(Response response) {
                if (response.isSuccess()) {
                    // Only self-updates get the own account filled in; updateMemberNick for
                    // another member has already put that account under property 3.
                    if (updateSelf) {
                        // property 3 holds the member account
                        params.putString(3, SdkContext.getAccount());
                    }
                    // The member-changed event fires only on success; a failure still replies with
                    // its code.
                    TeamEventDispatcher.notifyMemberChanged(params, SuperTeamObserver.TABLE_NAME);
                }
                ((Transaction) TeamAddMembersRequest.currentTransaction()).setResultCode(response.getResultCode()).reply();
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Void> updateMyMemberExtension(String teamId, String ext) {
        PropertyMap params = new PropertyMap();
        params.putString(1, teamId);
        // property 12 holds the member extension
        params.putString(12, ext);
        return updateMyInfo(params, true);
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum status) {
        // Starts from the stored info bits and changes only what NotifyBits.setMute and
        // setManagerOnly are told: All clears both, Manager clears mute and sets manager-only,
        // Mute sets mute and clears manager-only. A null or other status sends the stored bits
        // unchanged.
        long team_info_bits = TeamStorage.queryInfoBits(teamId);
        if (status == TeamMessageNotifyTypeEnum.All) {
            team_info_bits = NotifyBits.setManagerOnly(NotifyBits.setMute(team_info_bits, false), false);
        } else if (status == TeamMessageNotifyTypeEnum.Manager) {
            team_info_bits = NotifyBits.setManagerOnly(NotifyBits.setMute(team_info_bits, false), true);
        } else if (status == TeamMessageNotifyTypeEnum.Mute) {
            team_info_bits = NotifyBits.setManagerOnly(NotifyBits.setMute(team_info_bits, true), false);
        }
        PropertyMap params = new PropertyMap();
        params.putString(1, teamId);
        // property 7 holds the notify bits
        params.putLong(7, team_info_bits);
        return updateMyInfo(params, true);
    }

    /**
     * Revokes with no postscript or push payload and shouldBeCount true.
     */
    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        return revokeMessage(message, null, null);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message, String postscript,
                                                Map<String, Object> pushPayload) {
        return revokeMessage(message, postscript, pushPayload, true);
    }

    /**
     * Delegates to sendRevoke, which runs the checks and replies.
     */
    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message, String postscript,
                                                Map<String, Object> pushPayload, boolean shouldBeCount) {
        sendRevoke(message, postscript, pushPayload, shouldBeCount);
        return null;
    }

    /**
     * Checks revoke preconditions, then sends a TeamCreateRequest with the transaction attached.
     * It replies 414 and logs when the message is null, has server id 0, or its session id equals
     * the own account; another member's message also needs the own role to be Manager or Owner.
     */
    private void sendRevoke(IMMessage message, String postscript, Map<String, Object> pushPayload,
                            boolean shouldBeCount) {
        String selfAccount = SdkContext.getAccount();
        Transaction reply = getTransaction();
        MessageImpl msg = (MessageImpl) message;
        if (msg == null || msg.getServerId() == 0L || message.getSessionId().equals(selfAccount)) {
            String tag = " , self account = " + selfAccount;
            NimLog.log("SuperTeamService", msg == null ? " msg == null" : "serverId = " + msg.getServerId() + " , sessionId = " + message.getSessionId() + tag);
            reply.setResultCode(414).reply();
            return;
        }
        // The push payload is turned into JSON before the sender check, and both request variants
        // carry it.
        String content = PushPayloadHelper.toJson(pushPayload);
        TeamCreateRequest request;
        // TextUtils.equals treats two nulls as equal, so a message with no from account counts as
        // own when the own account is null too.
        if (!TextUtils.equals(message.getFromAccount(), selfAccount)) {
            if (!isSenderManager(message)) {
                NimLog.log("SuperTeamService", "from account = " + msg.getFromAccount() + " , self account = " + selfAccount + ", session type = " + message.getSessionType());
                reply.setResultCode(414).reply();
                return;
            }
            // For another member's message the own account is passed as the second argument; for
            // an own message the postscript takes that slot and null fills the fourth.
            request = new TeamCreateRequest(msg, selfAccount, postscript, content, shouldBeCount);
        } else {
            request = new TeamCreateRequest(msg, postscript, content, null, shouldBeCount);
        }
        request.setTransaction(reply);
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Checks the role of the current user (SdkContext.getAccount()) in the team named by the
     * message's session id; true only for Manager or Owner, and false for any non-super-team
     * session.
     */
    private static boolean isSenderManager(IMMessage message) {
        if (message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
            TeamMemberType tmt = TeamStorage.queryMemberType(message.getSessionId(), SdkContext.getAccount());
            return tmt == TeamMemberType.Manager || tmt == TeamMemberType.Owner;
        }
        return false;
    }

    /**
     * Local keyword search replied as a success; no server request.
     */
    @Override
    public InvocationFuture<List<SuperTeam>> searchTeamsByKeyword(String keyword) {
        Transaction reply = getTransaction();
        reply.setSuccessResult(TeamStorage.searchTeams(keyword)).reply();
        return null;
    }

    /**
     * Codes 200 and 808 both carry team properties in the ApplyJoinTeamResponse: the parsed team
     * is marked with member flag 1 on success and 0 on 808, dispatched as a team change and set as
     * the result. Other codes reply with only the code.
     */
    @Override
    public InvocationFuture<SuperTeam> applyJoinTeam(String teamId, String postscript) {
        final Transaction reply = getTransaction();
        if (postscript == null) {
            postscript = "";
        }
        TeamNameRequest request = new TeamNameRequest(teamId, postscript);
        CallbackRequest cb = new CallbackRequest(request) {
            public final void onResponse(Response response) {
                if (response.isSuccess() || response.getResultCode() == 808) {
                    TeamInfoParser teamInfo = TeamInfoParser.fromProperties(((ApplyJoinTeamResponse) response).getTeamProperties());
                    teamInfo.setMemberFlag(response.isSuccess() ? 1 : 0);
                    TeamEventDispatcher.notifyTeamChanged(teamInfo, SuperTeamObserver.TABLE_NAME);
                    reply.setSuccessResult(teamInfo);
                }
                // The response code is set after the success result, so an 808 reply keeps 808
                // while still carrying the team.
                reply.setResultCode(response.getResultCode()).reply();
            }
        };
        RequestDispatcher.getInstance().send(cb);
        return null;
    }

    /**
     * Approval and rejection share TeamAdminRequest, told apart by the final boolean; approval
     * sends a null postscript, rejection an empty string in place of null.
     */
    @Override
    public InvocationFuture<Void> passApply(String teamId, String account) {
        return sendRequest(new TeamAdminRequest(teamId, account, null, true));
    }

    @Override
    public InvocationFuture<Void> rejectApply(String teamId, String account, String postscript) {
        if (postscript == null) {
            postscript = "";
        }
        return sendRequest(new TeamAdminRequest(teamId, account, postscript, false));
    }

    /**
     * Attaches the transaction to the request and wraps it in a callback that only replies the
     * server code through TeamAddMembersRequest.currentTransaction(); nothing local is updated.
     */
    private InvocationFuture<Void> sendRequest(Request request) {
        Transaction reply = getTransaction();
        request.setTransaction(reply);
        RequestDispatcher.getInstance().send(new CallbackRequest(request) {
            public final void onResponse(Response response) {
                ((Transaction) TeamAddMembersRequest.currentTransaction()).setResultCode(response.getResultCode()).reply();
            }
        });
        return null;
    }

    /**
     * Accepting and declining an invite both use TeamOwnerRequest, told apart by the final
     * boolean; declining turns a null postscript into an empty string.
     */
    @Override
    public InvocationFuture<Void> acceptInvite(String teamId, String from) {
        return sendRequest(new TeamOwnerRequest(teamId, from, null, true));
    }

    @Override
    public InvocationFuture<Void> declineInvite(String teamId, String from, String postscript) {
        if (postscript == null) {
            postscript = "";
        }
        return sendRequest(new TeamOwnerRequest(teamId, from, postscript, false));
    }

    /**
     * With sessionReadAck off the call ends with 1000. A non-positive time tag,
     * SessionAckStore.shouldSendAck returning false, or no other clients online end with 200 and
     * no request, e.g. msgTimetag 0 replies 200 at once.
     */
    @Override
    public InvocationFuture<Void> sendAckSession(String teamId, long msgTimetag) {
        SessionTypeEnum sessionType = SessionTypeEnum.SUPER_TEAM;
        if (!SdkContext.getOptions().sessionReadAck) {
            getTransaction().setResultCode(1000).reply();
            return null;
        }
        if (msgTimetag <= 0 || !SessionAckStore.shouldSendAck(teamId, sessionType, msgTimetag) || !TeamEventDispatcher.hasOtherClients()) {
            getTransaction().setResultCode(200).reply();
            return null;
        }
        TeamTimestampRequest request = new TeamTimestampRequest(teamId, msgTimetag);
        Transaction reply = getTransaction();
        // SessionAckCallback completes the transaction with the server's code once the
        // TeamTimestampRequest is answered.
        RequestDispatcher.getInstance().send(new SessionAckCallback(this, request, reply));
        NimLog.logEvent("send session ack to other clients, teamId=" + teamId + ", timestamp=" + msgTimetag);
        return null;
    }

    /**
     * A null or empty list replies 200 without a request. After success each account is looked up
     * in storage, set to Manager, saved and returned; accounts not stored are skipped, so the
     * result may be shorter than the input.
     */
    @Override
    public InvocationFuture<List<SuperTeamMember>> addManagers(final String teamId, final List<String> accounts) {
        final Transaction reply = getTransaction();
        if (accounts == null || accounts.isEmpty()) {
            reply.setResultCode(200).reply();
            return null;
        }
        TeamInviteRequest request = new TeamInviteRequest(teamId, accounts, true);
        RequestDispatcher.getInstance().send(new CallbackRequest(request) {
            public final void onResponse(Response response) {
                reply.setResultCode(response.getResultCode());
                // The code was set first, so a failure replies the server code with no result.
                if (response.isSuccess()) {
                    ArrayList<TeamMemberInfo> upds = new ArrayList<>();
                    for (String account : accounts) {
                        TeamMemberInfo tmi = TeamStorage.queryMember(teamId, account);
                        if (tmi == null) {
                            continue;
                        }
                        tmi.setType(TeamMemberType.Manager);
                        upds.add(tmi);
                    }
                    TeamStorage.saveMembers(upds);
                    reply.setResult(upds);
                }
                reply.reply();
            }
        });
        return null;
    }

    /**
     * Mirrors addManagers with TeamInviteRequest's flag false: on success each listed account is
     * looked up in storage, reset to Normal, saved and returned.
     */
    @Override
    public InvocationFuture<List<SuperTeamMember>> removeManagers(final String teamId, final List<String> accounts) {
        final Transaction reply = getTransaction();
        if (accounts == null || accounts.isEmpty()) {
            reply.setResultCode(200).reply();
            return null;
        }
        TeamInviteRequest request = new TeamInviteRequest(teamId, accounts, false);
        RequestDispatcher.getInstance().send(new CallbackRequest(request) {
            public final void onResponse(Response response) {
                reply.setResultCode(response.getResultCode());
                if (response.isSuccess()) {
                    ArrayList<TeamMemberInfo> upds = new ArrayList<>();
                    for (String account : accounts) {
                        TeamMemberInfo tmi = TeamStorage.queryMember(teamId, account);
                        tmi.setType(TeamMemberType.Normal);
                        upds.add(tmi);
                    }
                    TeamStorage.saveMembers(upds);
                    reply.setResult(upds);
                }
                reply.reply();
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Void> muteAllTeamMember(final String teamId, boolean mute) {
        // mute true sends MuteNormal's value, false sends Cancel's; no local storage is touched,
        // and success replies with a null result.
        TeamModifyRequest request = new TeamModifyRequest(teamId, mute ? TeamAllMuteModeEnum.MuteNormal.getValue() : TeamAllMuteModeEnum.Cancel.getValue());
        final Transaction reply = getTransaction();
        RequestDispatcher.getInstance().send(new CallbackRequest(request) {
            public final void onResponse(Response response) {
                reply.setResultCode(response.getResultCode());
                if (response.isSuccess()) {
                    reply.setResult(null);
                }
                reply.reply();
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Void> muteTeamMembers(String teamId, ArrayList<String> accounts, boolean mute) {
        Transaction reply = getTransaction();
        // A null or empty list replies 200 without a request; otherwise the reply comes through
        // the transaction attached to the TeamMuteRequest.
        if (accounts == null || accounts.isEmpty()) {
            reply.setResultCode(200).reply();
            return null;
        }
        TeamMuteRequest request = new TeamMuteRequest(teamId, accounts, mute);
        request.setTransaction(reply);
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public InvocationFuture<Void> updateMemberNick(String teamId, String account, String nameInTeam) {
        String selfAccount = SdkContext.getAccount();
        // updateSelf holds only when the target is the own non-null account; property 3 is set
        // here already, so the self case later writes the same account again.
        boolean updateSelf = selfAccount != null && selfAccount.equals(account);
        PropertyMap params = new PropertyMap();
        params.putString(1, teamId);
        params.putString(3, account);
        params.putString(5, nameInTeam);
        return updateMyInfo(params, updateSelf);
    }

    @Override
    public InvocationFuture<List<SuperTeamMember>> transferTeam(final String teamId, final String account,
                                                                final boolean isLeave) {
        TeamSettingRequest request = new TeamSettingRequest(teamId, account, isLeave);
        final Transaction reply = getTransaction();
        RequestDispatcher.getInstance().send(new CallbackRequest(request) {
            public final void onResponse(Response response) {
                reply.setResultCode(response.getResultCode());
                if (response.isSuccess()) {
                    // Without leaving, the new owner is stored as Owner and the current user as
                    // Normal, both are returned, and the stored team's new owner is dispatched as
                    // a team change. Failures reply only the code.
                    if (!isLeave) {
                        ArrayList<TeamMemberInfo> upds = new ArrayList<>();
                        TeamMemberInfo tmi = TeamStorage.queryMember(teamId, account);
                        tmi.setType(TeamMemberType.Owner);
                        upds.add(tmi);
                        tmi = TeamStorage.queryMember(teamId, SdkContext.getAccount());
                        tmi.setType(TeamMemberType.Normal);
                        upds.add(tmi);
                        TeamStorage.saveMembers(upds);
                        reply.setResult(upds);
                        TeamInfoParser info = TeamStorage.queryTeamInTable(teamId, "super_team");
                        info.setOwner(account);
                        TeamEventDispatcher.notifyTeamChanged(info, "super_team");
                    } else {
                        // Resetting the time tag to 0 makes needsMemberRefresh true for this team,
                        // so a later member query syncs with the server first.
                        MemberTimetagStore.setMemberTimetag(teamId, 0L);
                        TeamStorage.invalidateTeam(teamId, "super_team");
                        // The team is read back after invalidation so the observer receives the
                        // invalidated row.
                        SuperTeamObserver.onTeamRemoved(TeamStorage.queryTeamInTable(teamId, "super_team"));
                    }
                }
                reply.reply();
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<List<String>> searchTeamIdByName(String teamName) {
        Transaction reply = getTransaction();
        // Exact name match on stored super_team rows, with the name escaped before being spliced
        // into the SQL; accids holds team ids, is empty when nothing matches and is always replied
        // as success.
        String sql = "SELECT id from " + "super_team" + " where name='" + SqlUtil.escape(teamName) + "'";
        Cursor crs;
        ArrayList<String> accids = new ArrayList<>();
        if ((crs = DatabaseManager.getInstance().getDatabase().rawQuery(sql)) != null) {
            while (crs.moveToNext()) {
                accids.add(crs.getString(0));
            }
            if (!crs.isClosed()) {
                crs.close();
            }
        }
        reply.setSuccessResult(accids).reply();
        return null;
    }
}
