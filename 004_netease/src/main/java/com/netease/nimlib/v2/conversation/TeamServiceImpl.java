/*
 * Implements the V2 team API for both normal and super teams. Each entry point checks V2 mode and
 * login and validates its arguments. It then either answers from the local team, member and
 * system-message stores, or builds the request class that matches the team type and dispatches it
 * carrying the caller's transaction. Member lookups by id share one member sync per team through
 * the pendingRequests map. Paged member queries choose between a local page, a sync followed by a
 * local page, and a cloud page. Join-action handling branches on NimConfig.useTeamJoinActionTable
 * between a join-action store with server calls and plain system-message records.
 */
package com.netease.nimlib.v2.conversation;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.MigrationPrefs;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.callback.CallbackMode;
import com.netease.nimlib.biz.callback.RequestCallback2;
import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.request.superteam.ApplyJoinSuperTeamRequest;
import com.netease.nimlib.biz.request.superteam.CreateSuperTeamRequest;
import com.netease.nimlib.biz.request.superteam.DismissSuperTeamRequest;
import com.netease.nimlib.biz.request.superteam.GetSuperTeamInfoRequest;
import com.netease.nimlib.biz.request.superteam.GetSuperTeamListByIdsRequest;
import com.netease.nimlib.biz.request.superteam.GetSuperTeamMemberInvitorRequest;
import com.netease.nimlib.biz.request.superteam.HandleSuperTeamInvitationRequest;
import com.netease.nimlib.biz.request.superteam.HandleSuperTeamJoinApplicationRequest;
import com.netease.nimlib.biz.request.superteam.InviteSuperTeamMemberRequest;
import com.netease.nimlib.biz.request.superteam.KickSuperTeamMemberRequest;
import com.netease.nimlib.biz.request.superteam.LeaveSuperTeamRequest;
import com.netease.nimlib.biz.request.superteam.SetSuperTeamChatBannedModeRequest;
import com.netease.nimlib.biz.request.superteam.SetSuperTeamMemberChatBannedRequest;
import com.netease.nimlib.biz.request.superteam.SyncSuperTeamMembersRequest;
import com.netease.nimlib.biz.request.superteam.TransferSuperTeamOwnerRequest;
import com.netease.nimlib.biz.request.superteam.UpdateSuperTeamInfoRequest;
import com.netease.nimlib.biz.request.superteam.UpdateSuperTeamMemberNickRequest;
import com.netease.nimlib.biz.request.superteam.UpdateSuperTeamMemberRoleRequest;
import com.netease.nimlib.biz.request.superteam.UpdateSuperTeamSelfMemberInfoRequest;
import com.netease.nimlib.biz.request.team.ApplyJoinTeamRequest;
import com.netease.nimlib.biz.request.team.ClearJoinActionsRequest;
import com.netease.nimlib.biz.request.team.CreateTeamRequest;
import com.netease.nimlib.biz.request.team.DeleteJoinActionRequest;
import com.netease.nimlib.biz.request.team.DismissTeamRequest;
import com.netease.nimlib.biz.request.team.GetTeamInfoRequest;
import com.netease.nimlib.biz.request.team.GetTeamListByIdsRequest;
import com.netease.nimlib.biz.request.team.GetTeamMemberInvitorRequest;
import com.netease.nimlib.biz.request.team.HandleTeamInvitationRequest;
import com.netease.nimlib.biz.request.team.HandleTeamJoinApplicationRequest;
import com.netease.nimlib.biz.request.team.InviteTeamMemberRequest;
import com.netease.nimlib.biz.request.team.KickTeamMemberRequest;
import com.netease.nimlib.biz.request.team.LeaveTeamRequest;
import com.netease.nimlib.biz.request.team.QueryTeamMemberPageRequest;
import com.netease.nimlib.biz.request.team.SetTeamChatBannedModeRequest;
import com.netease.nimlib.biz.request.team.SetTeamMemberChatBannedRequest;
import com.netease.nimlib.biz.request.team.SyncTeamMembersRequest;
import com.netease.nimlib.biz.request.team.TransferTeamOwnerRequest;
import com.netease.nimlib.biz.request.team.UpdateSelfTeamMemberInfoRequest;
import com.netease.nimlib.biz.request.team.UpdateTeamInfoRequest;
import com.netease.nimlib.biz.request.team.UpdateTeamMemberNickRequest;
import com.netease.nimlib.biz.request.team.UpdateTeamMemberRoleRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.team.TeamListResponse;
import com.netease.nimlib.biz.response.team.TeamMemberInvitorResponse;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.StringMap;
import com.netease.nimlib.report.time.ServerTimeHelper;
import com.netease.nimlib.search.SearchIndexManager;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamListener;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionTeamType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRoleQueryType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamClearJoinActionInfoOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamJoinActionInfoQueryOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberQueryOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberSearchOption;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamInviteParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateMemberNickParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateSelfMemberInfoParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateTeamInfoParams;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamJoinActionInfoResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberListResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberSearchResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamDBHelperV2;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.user.NimUserInfoImpl;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.UserInfoFetcher;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.LoginStateHolder;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.dispatch.TeamNotificationCenter;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.team.TeamPacketBuilder;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;
import com.netease.nimlib.v2.team.join.TeamJoinActionInfoResultImpl;
import com.netease.nimlib.v2.team.join.TeamMemberInfo;
import com.netease.nimlib.v2.team.join.TeamMemberListResultImpl;
import com.netease.nimlib.v2.team.join.TeamMemberSearchResultImpl;
import com.netease.nimlib.v2.team.model.V2TeamImpl;
import com.netease.nimlib.v2.team.model.TeamRefer;
import com.netease.nimlib.v2.team.key.TeamMemberRequestData;
import com.netease.nimlib.v2.team.key.TypedIdKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * The only state this class keeps is the pending member-request map and its lock. The login
 * checks, transaction access and reply helpers it calls (checkV2ModeAndLogin, currentTransaction,
 * succeedOn, failWithCode, succeedWith) are inherited from BaseV2Service, not defined here. Most
 * write operations follow the same shape: they pick the super-team request subclass when the type
 * is SUPER and the normal one otherwise, mark it V2, attach the current transaction and send it.
 */
public class TeamServiceImpl extends BaseV2Service implements V2NIMTeamService {

    /**
     * Callers waiting on a member sync, keyed by team reference. A key that is present means a
     * sync for that team is in flight. Its list holds every caller to be answered, including the
     * one that started the sync. The whole list is removed at once when the sync finishes, so
     * callers arriving after that start a new sync.
     */
    private final Map<TeamRefer, List<TeamMemberRequestData>> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Guards the check-then-insert in registerPendingRequest and the removal in
     * takePendingRequests as single steps. Without it, a caller could be appended to a list that
     * another thread has just taken, and that caller would never be answered. The concurrent map
     * on its own only makes individual operations atomic, not the compound ones.
     */
    private final Object pendingLock = new Object();

    /**
     * Validates the parameters, turns them into a team-property map with TeamPacketBuilder and
     * sends a create request. The super-team subclass is used only for V2NIM_TEAM_TYPE_SUPER;
     * every other type gets the normal request. The account list and postscript are passed through
     * without checks. The request carries the current transaction, and no response handler is
     * attached here.
     */
    @Override
    public void createTeam(V2NIMCreateTeamParams createTeamParams, List<String> accountIds, String postscript, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<V2NIMCreateTeamResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("createTeam")) {
            return;
        }
        // What counts as valid is decided by the params class itself. A null or invalid object
        // fails with INVALID_PARAMETER before any packet is built.
        if (createTeamParams == null || !createTeamParams.isValid()) {
            NimLog.warn("V2NIMTeamService", "createTeam createTeamParams is null or invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        V2NIMTeamType teamType = createTeamParams.getTeamType();
        SparseValueMap reader = TeamPacketBuilder.fromCreateTeamParams(createTeamParams);
        CreateTeamRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new CreateSuperTeamRequest() : new CreateTeamRequest();
        request.setTeamProperty(reader);
        request.setAccountIds(accountIds);
        request.setPostscript(postscript);
        // Antispam settings are optional. When they are absent, no antispam field is set on the
        // request.
        if (antispamConfig != null) {
            request.setAntispam(TeamPacketBuilder.fromAntispamConfig(antispamConfig));
        }
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Checks the team id and type first, then the update parameters, and sends an update request
     * of the matching type. The id is set on the request both directly and inside the property map
     * that TeamPacketBuilder builds from id, type and params.
     */
    @Override
    public void updateTeamInfo(String teamId, V2NIMTeamType teamType, V2NIMUpdateTeamInfoParams updateTeamInfoParams, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "updateTeamInfo";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (updateTeamInfoParams == null || !updateTeamInfoParams.isValid()) {
            NimLog.warn("V2NIMTeamService", "updateTeamInfo updateTeamInfoParams is null or invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        SparseValueMap reader = TeamPacketBuilder.fromUpdateTeamInfoParams(teamId, teamType, updateTeamInfoParams);
        UpdateTeamInfoRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new UpdateSuperTeamInfoRequest() : new UpdateTeamInfoRequest();
        request.setTeamId(teamId);
        request.setTeamProperty(reader);
        // The name is also set as its own request field, besides the property map. It is taken
        // straight from the params and may be null when the update does not touch the name.
        request.setTeamName(updateTeamInfoParams.getName());
        if (antispamConfig != null) {
            request.setAntispam(TeamPacketBuilder.fromAntispamConfig(antispamConfig));
        }
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Leaving needs only a valid id and type. The type selects LeaveSuperTeamRequest or
     * LeaveTeamRequest, and the request carries the current transaction.
     */
    @Override
    public void leaveTeam(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "leaveTeam";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        LeaveTeamRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new LeaveSuperTeamRequest() : new LeaveTeamRequest();
        request.setTeamId(teamId);
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Answers from the local store first. Only on a local miss does it ask the server, through a
     * RequestCallback2 created with CallbackMode.NOTIFY_TRANSACTION instead of a custom
     * onResponse. Teams already stored are therefore returned without any network traffic.
     */
    @Override
    public void getTeamInfo(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<V2NIMTeam> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "getTeamInfo";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The transaction is taken before the database lookup so that a local hit can be answered
        // through it with succeedOn.
        TransactionImpl transaction = currentTransaction();
        V2TeamImpl team = V2TeamHelper.queryTeamById(teamId, teamType);
        if (team != null) {
            NimLog.debug("V2NIMTeamService", "getTeamInfo from db success,team = " + team);
            succeedOn(transaction, team);
        } else {
            // Reached only when queryTeamById returned null, which means the team is not stored
            // locally for that type.
            GetTeamInfoRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new GetSuperTeamInfoRequest() : new GetTeamInfoRequest();
            request.setTeamId(teamId);
            request.setV2(true);
            request.setTransaction(currentTransaction());
            RequestCallback2 wrapper = new RequestCallback2(request, CallbackMode.NOTIFY_TRANSACTION);
            RequestDispatcher.getInstance().execute(wrapper);
        }
    }

    /**
     * Always goes to the server and skips the local lookup that getTeamInfo does. The request is
     * flagged with setFromCloud(true), and the reply is handled in NOTIFY_TRANSACTION mode like
     * the fallback in getTeamInfo.
     */
    @Override
    public void getTeamInfoFromCloud(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<V2NIMTeam> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "getTeamInfoFromCloud";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        currentTransaction();
        GetTeamInfoRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new GetSuperTeamInfoRequest() : new GetTeamInfoRequest();
        request.setFromCloud(true);
        request.setTeamId(teamId);
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestCallback2 wrapper = new RequestCallback2(request, CallbackMode.NOTIFY_TRANSACTION);
        RequestDispatcher.getInstance().execute(wrapper);
    }

    /**
     * Synchronous form of getTeamInfo. It reports problems inside the returned V2NIMSyncResult
     * instead of through callbacks, reads only the local store and never contacts the server. A
     * miss yields RESOURCE_NOT_EXIST.
     */
    @Override
    public V2NIMSyncResult<V2NIMTeam> getTeamInfo(String teamId, V2NIMTeamType teamType) {
        String methodName = "getTeamInfo";
        V2NIMError error = createV2ModeAndLoginError(methodName);
        if (error != null) {
            NimLog.warn("V2NIMTeamService", methodName + " isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            V2NIMErrorImpl invalidError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "teamId or teamType invalid");
            return new V2NIMSyncResult<>(invalidError);
        }
        V2TeamImpl team = V2TeamHelper.queryTeamById(teamId, teamType);
        if (team != null) {
            NimLog.debug("V2NIMTeamService", "getTeamInfo from db success,team = " + team);
            return new V2NIMSyncResult<>(team);
        }
        return new V2NIMSyncResult<>(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getDescription()));
    }

    /**
     * Returns the requested teams by combining local rows with a cloud fetch for the ids that are
     * missing. The team type applies to every id in the list. Validation rejects a null or empty
     * id list, and a null or INVALID type, before anything is read.
     */
    @Override
    public void getTeamInfoByIds(List<String> teamIds, V2NIMTeamType teamType, V2NIMSuccessCallback<List<V2NIMTeam>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getTeamInfoByIds")) {
            return;
        }
        if (CollectionUtils.isNullOrEmpty(teamIds)) {
            NimLog.warn("V2NIMTeamService", "getTeamInfoByIds teamIds is null or empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            NimLog.warn("V2NIMTeamService", "getTeamInfoByIds teamType is null or invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        TransactionImpl transaction = currentTransaction();
        List<V2NIMTeam> result = V2TeamHelper.queryTeamsByIds(teamIds, teamType);
        // Because && binds tighter than ||, the cloud path runs when nothing was found locally
        // (connected or not), or when some ids are missing and the SDK is connected. Example: ids
        // [1,2,3] with 1 and 3 stored locally. If connected, 2 is fetched from the cloud; if
        // offline, the two local teams are returned as a success.
        if (!CollectionUtils.isNotEmpty(result) || result.size() != teamIds.size() && SdkState.isConnected()) {
            // A LinkedList copy is made so the caller's list is left untouched. Each locally found
            // team's id is then removed, leaving only the ids still to fetch.
            List<String> cloudQueryTeamIds = new LinkedList<>(teamIds);
            for (V2NIMTeam item : result) {
                cloudQueryTeamIds.remove(item.getTeamId());
            }
            // Covers the case where the sizes differ but every requested id was already found
            // locally. There is nothing to fetch, so the local result is returned as is.
            if (cloudQueryTeamIds.isEmpty()) {
                succeedOn(transaction, result);
                return;
            }
            // The local teams are passed in as resultList. The cloud callback appends to that same
            // list, so the reply holds local and cloud teams together.
            if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                fetchSuperTeamsFromCloud(transaction, result, cloudQueryTeamIds);
            } else {
                fetchTeamsFromCloud(transaction, result, cloudQueryTeamIds);
            }
        } else {
            NimLog.debug("V2NIMTeamService", "getTeamInfoByIds from db success,size = " + result.size());
            succeedOn(transaction, result);
        }
    }

    /**
     * Synchronous, local-only lookup. It may return fewer teams than requested without reporting
     * an error for the missing ids, and it never contacts the server.
     */
    @Override
    public V2NIMSyncResult<List<V2NIMTeam>> getTeamInfoByIds(List<String> teamIds, V2NIMTeamType teamType) {
        String methodName = "getTeamInfoByIds";
        V2NIMError error = createV2ModeAndLoginError(methodName);
        if (error != null) {
            NimLog.warn("V2NIMTeamService", methodName + " isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (CollectionUtils.isNullOrEmpty(teamIds)) {
            NimLog.warn("V2NIMTeamService", "getTeamInfoByIds teamIds is null or empty");
            V2NIMErrorImpl invalidError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getTeamInfoByIds teamIds is null or empty");
            return new V2NIMSyncResult<>(invalidError);
        }
        if (teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            NimLog.warn("V2NIMTeamService", "getTeamInfoByIds teamType is null or invalid");
            V2NIMErrorImpl invalidError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getTeamInfoByIds teamType is null or invalid");
            return new V2NIMSyncResult<>(invalidError);
        }
        List<V2NIMTeam> result = V2TeamHelper.queryTeamsByIds(teamIds, teamType);
        NimLog.debug("V2NIMTeamService", "getTeamInfoByIds from db success,size = " + result.size());
        return new V2NIMSyncResult<>(result);
    }

    /**
     * Fetches normal teams by id, stores them, refreshes conversation data and answers the
     * transaction with the merged list. The request has no transaction of its own, so this
     * callback is the only place the caller gets answered.
     */
    private void fetchTeamsFromCloud(final TransactionImpl transaction, final List<V2NIMTeam> resultList, final List<String> teamIds) {
        List<Long> teamIdList = new ArrayList<>();
        // The request takes numeric ids, so each string id is converted with Long.valueOf before
        // sending.
        for (String id : teamIds) {
            teamIdList.add(Long.valueOf(id));
        }
        NimLog.debug("V2NIMTeamService", "getTeamInfoListByIds from cloud,teamIds = " + teamIdList);
        GetTeamListByIdsRequest request = new GetTeamListByIdsRequest(teamIdList);
        request.setV2(true);
        RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
            @Override
            public void onResponse(Response bizResponse) {
                TeamListResponse result = (TeamListResponse) bizResponse;
                if (result.isSuccess()) {
                    List<TeamImpl> teams = TeamImpl.fromPropertyList(result.getTeamPropertyList());
                    Map<String, Boolean> muteInfo = new HashMap<>();
                    for (TeamImpl info : teams) {
                        // Only teams that were actually requested are appended to the reply. Every
                        // team returned is still saved and used to update conversations and mute
                        // flags.
                        if (teamIds.contains(info.getId())) {
                            resultList.add(V2TeamImpl.fromTeam(info));
                        }
                        TeamMessageNotifyTypeEnum notifyTypeEnum = info.getMessageNotifyType();
                        // A team counts as muted when its notify type is set to anything other
                        // than All; a null type counts as not muted. The map is keyed by the team
                        // conversation id that updateMuteStatuses expects.
                        boolean mute = notifyTypeEnum != null && notifyTypeEnum != TeamMessageNotifyTypeEnum.All;
                        muteInfo.put(V2NIMConversationIdUtil.conversationId(info.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM), mute);
                    }
                    // The order is fixed. Team rows are saved first, then the conversation
                    // database and the in-memory conversation cache are completed from the same
                    // list, then the mute flags are applied to the cache. Only after all that is
                    // the caller answered, so the caller sees the stores already updated.
                    TeamDBHelperV2.saveTeams(teams);
                    V2ConversationDBHelper.getInstance().completeDataByTeams(teams, true);
                    V2LocalConversationCacheHelper.getInstance().completeDataByTeams(teams, true);
                    V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(muteInfo);
                    TeamServiceImpl.this.succeedOn(transaction, resultList);
                    return;
                }
                int internalCode = bizResponse.getResCode();
                // A timeout or send failure still counts as a success when some teams were found
                // locally, and only that local part is returned. Any other failure, or a timeout
                // with nothing local, is reported with the server code. Example: 3 ids, 2 local,
                // timeout → success with 2 teams; 0 local, timeout → failure.
                if (CollectionUtils.isNotEmpty(resultList) && (internalCode == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode() || internalCode == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_SEND_FAILED.getCode())) {
                    NimLog.debug("V2NIMTeamService", "getTeamInfoListByIds time out,result.size = " + resultList.size());
                    TeamServiceImpl.this.succeedOn(transaction, resultList);
                } else {
                    TeamServiceImpl.this.failWithCodeOn(transaction, internalCode, "get team list failed");
                }
            }
        });
    }

    /**
     * Super-team counterpart of fetchTeamsFromCloud. It uses the super-team conversation type for
     * mute keys, and it touches conversation data only when V2 is enabled. The partial-success
     * rule on timeout is the same.
     */
    private void fetchSuperTeamsFromCloud(final TransactionImpl transaction, final List<V2NIMTeam> resultList, final List<String> teamIds) {
        List<Long> idList = new ArrayList<>();
        for (String id : teamIds) {
            idList.add(Long.valueOf(id));
        }
        NimLog.debug("V2NIMTeamService", "getSuperTeamListByIds from cloud,teamIds = " + idList);
        GetTeamListByIdsRequest request = new GetSuperTeamListByIdsRequest(idList);
        request.setV2(true);
        RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
            @Override
            public void onResponse(Response bizResponse) {
                TeamListResponse result = (TeamListResponse) bizResponse;
                if (result.isSuccess()) {
                    List<SuperTeamImpl> teams = SuperTeamImpl.fromPropertyList(result.getTeamPropertyList());
                    // Super teams are saved before they are filtered into the reply. Either way,
                    // every returned team is stored, not only the requested ones.
                    SuperTeamDBHelperV2.saveTeams(teams);
                    for (SuperTeamImpl info : teams) {
                        if (teamIds.contains(info.getId())) {
                            resultList.add(V2TeamImpl.fromSuperTeam(info));
                        }
                    }
                    // The conversation database, the cache and the mute flags are updated only
                    // when NimConfig.isV2Enabled() is true. The caller is answered with resultList
                    // in both cases.
                    if (NimConfig.isV2Enabled()) {
                        Map<String, Boolean> muteInfo = new HashMap<>();
                        for (SuperTeamImpl info2 : teams) {
                            TeamMessageNotifyTypeEnum notifyTypeEnum = info2.getMessageNotifyType();
                            boolean mute = notifyTypeEnum != null && notifyTypeEnum != TeamMessageNotifyTypeEnum.All;
                            muteInfo.put(V2NIMConversationIdUtil.conversationId(info2.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM), mute);
                        }
                        V2ConversationDBHelper.getInstance().completeDataBySuperTeams(teams, true);
                        V2LocalConversationCacheHelper.getInstance().completeDataBySuperTeams(teams, true);
                        V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(muteInfo);
                    }
                    TeamServiceImpl.this.succeedOn(transaction, resultList);
                    return;
                }
                int code = bizResponse.getResCode();
                // Same rule as for normal teams: a timeout or send failure with some local results
                // returns those results, and anything else fails with the server code.
                if (CollectionUtils.isNotEmpty(resultList) && (code == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode() || code == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_SEND_FAILED.getCode())) {
                    NimLog.debug("V2NIMTeamService", "getSuperTeamListByIds time out,size = " + resultList.size());
                    TeamServiceImpl.this.succeedOn(transaction, resultList);
                } else {
                    TeamServiceImpl.this.failWithCodeOn(transaction, code, "get super team list failed");
                }
            }
        });
    }

    /**
     * Dismissing needs only a valid id and type. The request of the matching type carries the
     * current transaction, and no reply handling is done here.
     */
    @Override
    public void dismissTeam(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "dismissTeam";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        DismissTeamRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new DismissSuperTeamRequest() : new DismissTeamRequest();
        request.setTeamId(teamId);
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Sends an invitation for a non-empty account list with an optional postscript. The list
     * contents are not checked beyond being non-empty.
     */
    @Override
    public void inviteMember(String teamId, V2NIMTeamType teamType, List<String> accountIds, String postscript, V2NIMSuccessCallback<List<String>> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "inviteMember";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (CollectionUtils.isNullOrEmpty(accountIds)) {
            NimLog.warn("V2NIMTeamService", "inviteMember invitorAccountIds is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        RequestContext request;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            InviteSuperTeamMemberRequest superRequest = new InviteSuperTeamMemberRequest();
            superRequest.setTeamId(teamId);
            superRequest.setAccountIds(accountIds);
            superRequest.setPostscript(postscript);
            request = superRequest;
        } else {
            InviteTeamMemberRequest normalRequest = new InviteTeamMemberRequest();
            normalRequest.setTeamId(teamId);
            normalRequest.setAccountIds(accountIds);
            normalRequest.setPostscript(postscript);
            // The normal-team request is given an empty server extension, while the super-team
            // request has none set. inviteMemberEx sets the caller's extension instead.
            normalRequest.setServerExtension("");
            request = normalRequest;
        }
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Same as inviteMember, but the accounts, postscript and extension come from one params
     * object. Its isValid check replaces the separate empty-list check.
     */
    @Override
    public void inviteMemberEx(String teamId, V2NIMTeamType teamType, V2NIMTeamInviteParams inviteeParams, V2NIMSuccessCallback<List<String>> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "inviteMemberEx";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (inviteeParams == null || !inviteeParams.isValid()) {
            NimLog.warn("V2NIMTeamService", "inviteMemberEx inviteeParams is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        RequestContext request;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            InviteSuperTeamMemberRequest superRequest = new InviteSuperTeamMemberRequest();
            superRequest.setTeamId(teamId);
            superRequest.setAccountIds(inviteeParams.getInviteeAccountIds());
            superRequest.setPostscript(inviteeParams.getPostscript());
            request = superRequest;
        } else {
            InviteTeamMemberRequest normalRequest = new InviteTeamMemberRequest();
            normalRequest.setTeamId(teamId);
            normalRequest.setAccountIds(inviteeParams.getInviteeAccountIds());
            normalRequest.setPostscript(inviteeParams.getPostscript());
            // Only the normal-team request gets the caller's server extension; the super-team
            // branch does not set one.
            normalRequest.setServerExtension(inviteeParams.getServerExtension());
            request = normalRequest;
        }
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Accepts an invitation described by a join-action record, then updates or removes that local
     * record depending on the outcome and the join-action storage mode.
     */
    @Override
    public void acceptInvitation(final V2NIMTeamJoinActionInfo invitationInfo, V2NIMSuccessCallback<V2NIMTeam> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "acceptInvitation";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        // Only records of type INVITATION are accepted here. Application records go through
        // acceptJoinApplication.
        if (invitationInfo == null || invitationInfo.getActionType() != V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION) {
            NimLog.warn("V2NIMTeamService", "acceptInvitation invitationInfo is null or invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String teamId = invitationInfo.getTeamId();
        V2NIMTeamType teamType = invitationInfo.getTeamType();
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The operator of an invitation record is the inviter. It is sent to the server and must
        // not be empty.
        final String invitorAccountId = invitationInfo.getOperatorAccountId();
        if (TextUtils.isEmpty(invitorAccountId)) {
            NimLog.warn("V2NIMTeamService", "acceptInvitation invitorAccountId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The null third argument and the true flag mark an accept. rejectInvitation builds the
        // same request with the reason and false.
        HandleTeamInvitationRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new HandleSuperTeamInvitationRequest(teamId, invitorAccountId, null, true) : new HandleTeamInvitationRequest(teamId, invitorAccountId, null, true);
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
            @Override
            public void onResponse(Response bizResponse) {
                // The request also carries the transaction. The base onResponse runs first, and
                // the code after it only adjusts the stored join action.
                super.onResponse(bizResponse);
                // Without the join-action table, the record's status follows the outcome: AGREED
                // on success, EXPIRED when isRetryableError is true. With the table, the record is
                // deleted on such a failure and left unchanged on success. In both modes, failure
                // codes inside the ranges that isRetryableError excludes leave the record as it
                // is.
                if (!NimConfig.useTeamJoinActionTable()) {
                    if (bizResponse.isSuccess()) {
                        V2TeamHelper.updateJoinActionStatus(invitationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED);
                    } else if (TeamServiceImpl.this.isRetryableError(bizResponse.getResCode())) {
                        V2TeamHelper.updateJoinActionStatus(invitationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED);
                    }
                } else if (!bizResponse.isSuccess() && TeamServiceImpl.this.isRetryableError(bizResponse.getResCode())) {
                    V2TeamHelper.removeJoinActionInfo(invitationInfo);
                }
            }
        });
    }

    /**
     * Rejects an invitation record with an optional reason and applies the same local-record rules
     * as acceptInvitation. On success the status becomes REJECTED instead of AGREED.
     */
    @Override
    public void rejectInvitation(final V2NIMTeamJoinActionInfo invitationInfo, String rejectReason, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "rejectInvitation";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (invitationInfo == null || invitationInfo.getActionType() != V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION) {
            NimLog.warn("V2NIMTeamService", "rejectInvitation invitationInfo is null or invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String teamId = invitationInfo.getTeamId();
        V2NIMTeamType teamType = invitationInfo.getTeamType();
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        final String invitorAccountId = invitationInfo.getOperatorAccountId();
        if (TextUtils.isEmpty(invitorAccountId)) {
            NimLog.warn("V2NIMTeamService", "rejectInvitation invitorAccountId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The reason and the false flag distinguish this from the accept request built in
        // acceptInvitation.
        HandleTeamInvitationRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new HandleSuperTeamInvitationRequest(teamId, invitorAccountId, rejectReason, false) : new HandleTeamInvitationRequest(teamId, invitorAccountId, rejectReason, false);
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
            @Override
            public void onResponse(Response bizResponse) {
                super.onResponse(bizResponse);
                // Without the table, the record becomes REJECTED on success or EXPIRED on a
                // retryable failure. With the table, only a retryable failure changes it, by
                // deleting it.
                if (!NimConfig.useTeamJoinActionTable()) {
                    if (bizResponse.isSuccess()) {
                        V2TeamHelper.updateJoinActionStatus(invitationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED);
                    } else if (TeamServiceImpl.this.isRetryableError(bizResponse.getResCode())) {
                        V2TeamHelper.updateJoinActionStatus(invitationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED);
                    }
                } else if (!bizResponse.isSuccess() && TeamServiceImpl.this.isRetryableError(bizResponse.getResCode())) {
                    V2TeamHelper.removeJoinActionInfo(invitationInfo);
                }
            }
        });
    }

    /**
     * Removes a non-empty list of members. The list is passed on without further checks, and the
     * request carries the current transaction.
     */
    @Override
    public void kickMember(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "kickMember";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (CollectionUtils.isNullOrEmpty(accountIds)) {
            NimLog.warn("V2NIMTeamService", "kickMember memberAccountIds is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        KickTeamMemberRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new KickSuperTeamMemberRequest() : new KickTeamMemberRequest();
        request.setTeamId(teamId);
        request.setAccountIds(accountIds);
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Applies to join a team with an optional postscript. The postscript goes into the request as
     * given, null included.
     */
    @Override
    public void applyJoinTeam(String teamId, V2NIMTeamType teamType, String postscript, V2NIMSuccessCallback<V2NIMTeam> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "applyJoinTeam";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        ApplyJoinTeamRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new ApplyJoinSuperTeamRequest(teamId, postscript) : new ApplyJoinTeamRequest(teamId, postscript);
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Approves a join application identified by team and applicant. Unlike the invitation
     * handlers, the caller is answered explicitly from the response callback.
     */
    @Override
    public void acceptJoinApplication(final V2NIMTeamJoinActionInfo applicationInfo, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "acceptJoinApplication";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (applicationInfo == null || applicationInfo.getActionType() != V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION) {
            NimLog.warn("V2NIMTeamService", "acceptJoinApplication applicationInfo is null or invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String teamId = applicationInfo.getTeamId();
        V2NIMTeamType teamType = applicationInfo.getTeamType();
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // For an application record, the operator is the applicant, and that is whose request is
        // approved.
        final String applyAccountId = applicationInfo.getOperatorAccountId();
        if (TextUtils.isEmpty(applyAccountId)) {
            NimLog.warn("V2NIMTeamService", "acceptJoinApplication applyAccountId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        HandleTeamJoinApplicationRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new HandleSuperTeamJoinApplicationRequest(teamId, applyAccountId, null, true) : new HandleTeamJoinApplicationRequest(teamId, applyAccountId, null, true);
        request.setV2(true);
        // The transaction is captured instead of being set on the request, and is answered in
        // onResponse with succeedOn or failWithCodeOn.
        final TransactionImpl transaction = currentTransaction();
        RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
            @Override
            public void onResponse(Response bizResponse) {
                super.onResponse(bizResponse);
                // On success, the local record is marked AGREED only in non-table mode, and the
                // caller gets a null reply. On failure, a retryable code deletes the record (table
                // mode) or expires it (non-table mode). The caller receives the server's code on
                // every failure.
                if (bizResponse.isSuccess()) {
                    if (!NimConfig.useTeamJoinActionTable()) {
                        V2TeamHelper.updateJoinActionStatus(applicationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED);
                    }
                    TeamServiceImpl.this.succeedOn(transaction, null);
                    return;
                }
                if (TeamServiceImpl.this.isRetryableError(bizResponse.getResCode())) {
                    if (NimConfig.useTeamJoinActionTable()) {
                        V2TeamHelper.removeJoinActionInfo(applicationInfo);
                    } else {
                        V2TeamHelper.updateJoinActionStatus(applicationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED);
                    }
                }
                TeamServiceImpl.this.failWithCodeOn(transaction, bizResponse.getResCode(), "acceptJoinApplication failed");
            }
        });
    }

    /**
     * Rejects a join application with an optional reason. It mirrors acceptJoinApplication except
     * that success sets REJECTED.
     */
    @Override
    public void rejectJoinApplication(final V2NIMTeamJoinActionInfo applicationInfo, String rejectReason, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "rejectJoinApplication";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (applicationInfo == null || applicationInfo.getActionType() != V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION) {
            NimLog.warn("V2NIMTeamService", "rejectJoinApplication applicationInfo is null or invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String teamId = applicationInfo.getTeamId();
        V2NIMTeamType teamType = applicationInfo.getTeamType();
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        final String applyAccountId = applicationInfo.getOperatorAccountId();
        if (TextUtils.isEmpty(applyAccountId)) {
            NimLog.warn("V2NIMTeamService", "rejectJoinApplication applyAccountId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        HandleTeamJoinApplicationRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new HandleSuperTeamJoinApplicationRequest(teamId, applyAccountId, rejectReason, false) : new HandleTeamJoinApplicationRequest(teamId, applyAccountId, rejectReason, false);
        request.setV2(true);
        final TransactionImpl transaction = currentTransaction();
        RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
            @Override
            public void onResponse(Response bizResponse) {
                super.onResponse(bizResponse);
                // Non-table mode marks the record REJECTED on success. Both modes answer the
                // caller from this callback, and the failure path removes or expires the record
                // only for retryable codes.
                if (bizResponse.isSuccess()) {
                    if (!NimConfig.useTeamJoinActionTable()) {
                        V2TeamHelper.updateJoinActionStatus(applicationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED);
                    }
                    TeamServiceImpl.this.succeedOn(transaction, null);
                    return;
                }
                if (TeamServiceImpl.this.isRetryableError(bizResponse.getResCode())) {
                    if (NimConfig.useTeamJoinActionTable()) {
                        V2TeamHelper.removeJoinActionInfo(applicationInfo);
                    } else {
                        V2TeamHelper.updateJoinActionStatus(applicationInfo, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED);
                    }
                }
                TeamServiceImpl.this.failWithCodeOn(transaction, bizResponse.getResCode(), "rejectJoinApplication failed");
            }
        });
    }

    /**
     * Changes the role of several members at once. The outcome is reported from the response
     * callback, not through a transaction on the request.
     */
    @Override
    public void updateTeamMemberRole(String teamId, V2NIMTeamType teamType, List<String> memberAccountIds, V2NIMTeamMemberRole memberRole, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "updateTeamMemberRole";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (CollectionUtils.isNullOrEmpty(memberAccountIds)) {
            NimLog.warn("V2NIMTeamService", "updateTeamMemberRole memberAccountIds is null or empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // OWNER cannot be assigned here; ownership changes go through transferTeamOwner.
        if (memberRole == null || memberRole == V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_OWNER) {
            NimLog.warn("V2NIMTeamService", "updateTeamMemberRole memberRole is null or not support");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The request carries only a boolean. MANAGER gives true, and every other allowed role,
        // normal included, gives false.
        boolean manager = memberRole == V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_MANAGER;
        UpdateTeamMemberRoleRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new UpdateSuperTeamMemberRoleRequest(teamId, memberAccountIds, manager) : new UpdateTeamMemberRoleRequest(teamId, memberAccountIds, manager);
        request.setV2(true);
        final TransactionImpl transaction = currentTransaction();
        RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
            @Override
            public void onResponse(Response bizResponse) {
                super.onResponse(bizResponse);
                if (bizResponse.isSuccess()) {
                    TeamServiceImpl.this.succeedOn(transaction, null);
                } else {
                    TeamServiceImpl.this.failWithCodeOn(transaction, bizResponse.getResCode(), "updateTeamMemberRole failed");
                }
            }
        });
    }

    /**
     * Hands ownership to another member. The leave flag is passed to the request unchanged.
     */
    @Override
    public void transferTeamOwner(String teamId, V2NIMTeamType teamType, String newTeamOwnerAccountId, boolean leave, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "transferTeamOwner";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The new owner must be non-empty and must differ from the logged-in account returned by
        // NimConfig.getAccount().
        if (TextUtils.isEmpty(newTeamOwnerAccountId) || newTeamOwnerAccountId.equals(NimConfig.getAccount())) {
            NimLog.warn("V2NIMTeamService", "transferTeamOwner accountId is null or empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        TransferTeamOwnerRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new TransferSuperTeamOwnerRequest(teamId, newTeamOwnerAccountId, leave) : new TransferTeamOwnerRequest(teamId, newTeamOwnerAccountId, leave);
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Updates the caller's own member fields from a params object, with optional antispam settings
     * taken from the same object.
     */
    @Override
    public void updateSelfTeamMemberInfo(String teamId, V2NIMTeamType teamType, V2NIMUpdateSelfMemberInfoParams memberInfoParams, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "updateSelfTeamMemberInfo";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (memberInfoParams == null || !memberInfoParams.isValid()) {
            NimLog.warn("V2NIMTeamService", "updateSelfTeamMemberInfo memberInfoParams is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The null second argument to the request constructors means no action map is attached.
        // modifyTeamMembersFollow uses that slot for follow changes.
        SparseValueMap reader = TeamPacketBuilder.fromUpdateSelfMemberInfoParams(teamId, teamType, memberInfoParams, null);
        UpdateSelfTeamMemberInfoRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new UpdateSuperTeamSelfMemberInfoRequest(reader, null) : new UpdateSelfTeamMemberInfoRequest(reader, null);
        if (memberInfoParams.getAntispamConfig() != null) {
            request.setAntispamConfig(TeamPacketBuilder.fromAntispamConfig(memberInfoParams.getAntispamConfig()));
        }
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Sets a member's team nickname. An empty nick is allowed; only a null nick is rejected.
     */
    @Override
    public void updateTeamMemberNick(String teamId, V2NIMTeamType teamType, String accountId, String nick, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "updateTeamMemberNick";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            NimLog.warn("V2NIMTeamService", "updateTeamMemberNick accountId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (nick == null) {
            NimLog.warn("V2NIMTeamService", "updateTeamMemberNick nick is null");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Changing one's own nick uses the self-member-info request. Anyone else's nick uses the
        // member-nick request, which also carries the target account under key 3. Both requests
        // put the team id under key 1 and the nick under key 5.
        String selfAccountId = NimConfig.getAccount();
        boolean myself = accountId.equals(selfAccountId);
        RequestContext request;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            SparseValueMap reader = new SparseValueMap();
            reader.putString(1, teamId);
            reader.putString(5, nick);
            if (!myself) {
                reader.putString(3, accountId);
            }
            request = myself ? new UpdateSuperTeamSelfMemberInfoRequest(reader, null) : new UpdateSuperTeamMemberNickRequest(reader);
        } else {
            SparseValueMap reader2 = new SparseValueMap();
            reader2.putString(1, teamId);
            reader2.putString(5, nick);
            if (!myself) {
                reader2.putString(3, accountId);
            }
            request = myself ? new UpdateSelfTeamMemberInfoRequest(reader2, null) : new UpdateTeamMemberNickRequest(reader2);
        }
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Same routing as updateTeamMemberNick, with the account, nick and optional antispam settings
     * read from one params object. The params object is null-checked before the team id and type.
     */
    @Override
    public void updateTeamMemberNickEx(String teamId, V2NIMTeamType teamType, V2NIMUpdateMemberNickParams nickParams, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "updateTeamMemberNickEx";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (nickParams == null) {
            NimLog.warn("V2NIMTeamService", "updateTeamMemberNickEx nickParams is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String accountId = nickParams.getAccountId();
        String nick = nickParams.getTeamNick();
        V2NIMAntispamConfig antispamConfig = nickParams.getAntispamConfig();
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            NimLog.warn("V2NIMTeamService", "updateTeamMemberNickEx accountId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (nick == null) {
            NimLog.warn("V2NIMTeamService", "updateTeamMemberNickEx nick is null");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The self and other-member cases each build their own request type, and the antispam
        // settings are attached in all four team-type and target combinations.
        String selfAccountId = NimConfig.getAccount();
        boolean myself = accountId.equals(selfAccountId);
        RequestContext request;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            SparseValueMap reader = new SparseValueMap();
            reader.putString(1, teamId);
            reader.putString(5, nick);
            if (!myself) {
                reader.putString(3, accountId);
            }
            if (myself) {
                UpdateSuperTeamSelfMemberInfoRequest superRequest = new UpdateSuperTeamSelfMemberInfoRequest(reader, null);
                if (antispamConfig != null) {
                    superRequest.setAntispamConfig(TeamPacketBuilder.fromAntispamConfig(antispamConfig));
                }
                request = superRequest;
            } else {
                UpdateSuperTeamMemberNickRequest superRequest2 = new UpdateSuperTeamMemberNickRequest(reader);
                if (antispamConfig != null) {
                    superRequest2.setAntispamConfig(TeamPacketBuilder.fromAntispamConfig(antispamConfig));
                }
                request = superRequest2;
            }
        } else {
            SparseValueMap reader2 = new SparseValueMap();
            reader2.putString(1, teamId);
            reader2.putString(5, nick);
            if (!myself) {
                reader2.putString(3, accountId);
            }
            if (myself) {
                UpdateSelfTeamMemberInfoRequest normalRequest = new UpdateSelfTeamMemberInfoRequest(reader2, null);
                if (antispamConfig != null) {
                    normalRequest.setAntispamConfig(TeamPacketBuilder.fromAntispamConfig(antispamConfig));
                }
                request = normalRequest;
            } else {
                UpdateTeamMemberNickRequest normalRequest2 = new UpdateTeamMemberNickRequest(reader2);
                if (antispamConfig != null) {
                    normalRequest2.setAntispamConfig(TeamPacketBuilder.fromAntispamConfig(antispamConfig));
                }
                request = normalRequest2;
            }
        }
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Sets the team-wide chat-banned mode. The chosen mode is sent as its numeric getValue().
     */
    @Override
    public void setTeamChatBannedMode(String teamId, V2NIMTeamType teamType, V2NIMTeamChatBannedMode chatBannedMode, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "setTeamChatBannedMode";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // BANNED_ALL is refused here along with null; every other mode is sent.
        if (chatBannedMode == null || chatBannedMode == V2NIMTeamChatBannedMode.V2NIM_TEAM_CHAT_BANNED_MODE_BANNED_ALL) {
            NimLog.warn("V2NIMTeamService", "setTeamChatBannedMode chatBannedMode is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        SetTeamChatBannedModeRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new SetSuperTeamChatBannedModeRequest(teamId, chatBannedMode.getValue()) : new SetTeamChatBannedModeRequest(teamId, chatBannedMode.getValue());
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Bans or unbans one member's chat.
     */
    @Override
    public void setTeamMemberChatBannedStatus(String teamId, V2NIMTeamType teamType, String accountId, boolean chatBanned, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "setTeamMemberChatBannedStatus";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            NimLog.warn("V2NIMTeamService", "setTeamMemberChatBannedStatus accountId is null or empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The super-team request takes a list, so the single account is wrapped in a one-element
        // list; the normal request takes the id directly.
        RequestContext request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new SetSuperTeamMemberChatBannedRequest(teamId, CollectionUtils.singletonArrayList(accountId), chatBanned) : new SetTeamMemberChatBannedRequest(teamId, accountId, chatBanned);
        request.setV2(true);
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Answers at once from the local store through succeedWith, with no server call. A null type
     * list is passed through to queryTeamsByType as is. A list containing INVALID or a null
     * element is rejected.
     */
    @Override
    public void getJoinedTeamList(List<V2NIMTeamType> teamTypes, V2NIMSuccessCallback<List<V2NIMTeam>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getJoinedTeamList")) {
            return;
        }
        if (teamTypes != null && (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) || teamTypes.contains(null))) {
            NimLog.warn("V2NIMTeamService", "getJoinedTeamList teamTypes is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        List<V2NIMTeam> result = V2TeamHelper.queryTeamsByType(teamTypes);
        succeedWith(result);
    }

    /**
     * Synchronous form of getJoinedTeamList, with the same type-list rules and local-only data.
     */
    @Override
    public V2NIMSyncResult<List<V2NIMTeam>> getJoinedTeamList(List<V2NIMTeamType> teamTypes) {
        String methodName = "getJoinedTeamList";
        V2NIMError error = createV2ModeAndLoginError(methodName);
        if (error != null) {
            NimLog.warn("V2NIMTeamService", methodName + " isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (teamTypes != null && (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) || teamTypes.contains(null))) {
            NimLog.warn("V2NIMTeamService", "getJoinedTeamList teamTypes is invalid");
            V2NIMErrorImpl invalidError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getJoinedTeamList teamTypes is invalid");
            return new V2NIMSyncResult<>(invalidError);
        }
        List<V2NIMTeam> result = V2TeamHelper.queryTeamsByType(teamTypes);
        return new V2NIMSyncResult<>(result);
    }

    /**
     * Returns, from the local store, the teams found by queryMyTeamsByType for the given types. It
     * uses the same type-list validation as getJoinedTeamList.
     */
    @Override
    public V2NIMSyncResult<List<V2NIMTeam>> getOwnerTeamList(List<V2NIMTeamType> teamTypes) {
        String methodName = "getOwnerTeamList";
        V2NIMError error = createV2ModeAndLoginError(methodName);
        if (error != null) {
            NimLog.warn("V2NIMTeamService", methodName + " isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (teamTypes != null && (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) || teamTypes.contains(null))) {
            NimLog.warn("V2NIMTeamService", "getOwnerTeamList teamTypes is invalid");
            V2NIMErrorImpl invalidError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getJoinedTeamList teamTypes is invalid");
            return new V2NIMSyncResult<>(invalidError);
        }
        List<V2NIMTeam> result = V2TeamHelper.queryMyTeamsByType(teamTypes);
        return new V2NIMSyncResult<>(result);
    }

    /**
     * Answers from V2TeamHelper.queryManagedTeams with no server call. A type list containing
     * INVALID or null is rejected.
     */
    @Override
    public void getManagerTeamList(List<V2NIMTeamType> teamTypes, V2NIMSuccessCallback<List<V2NIMTeam>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getManagerTeamList")) {
            return;
        }
        if (teamTypes != null && (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) || teamTypes.contains(null))) {
            NimLog.warn("V2NIMTeamService", "getManagerTeamList teamTypes is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getManagerTeamList teamTypes is invalid");
            return;
        }
        List<V2NIMTeam> result = V2TeamHelper.queryManagedTeams(teamTypes);
        succeedWith(result);
    }

    @Override
    public int getJoinedTeamCount(List<V2NIMTeamType> teamTypes) {
        if (!checkV2ModeAndLogin("getJoinedTeamCount")) {
            // A failed mode or login check returns 0, the same value as having no teams.
            return 0;
        }
        return V2TeamHelper.getTeamCount(teamTypes);
    }

    /**
     * Pages through a team's members. The first page decides whether data comes from the local
     * store or the cloud, and the nextToken it returns keeps later pages on that same source.
     */
    @Override
    public void getTeamMemberList(final String teamId, final V2NIMTeamType teamType, final V2NIMTeamMemberQueryOption queryOption, V2NIMSuccessCallback<V2NIMTeamMemberListResult> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "getTeamMemberList";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (queryOption == null || !queryOption.isValid()) {
            NimLog.warn("V2NIMTeamService", "getTeamMemberList queryOption is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        String nextToken = queryOption.getNextToken();
        final TransactionImpl transaction = currentTransaction();
        // A null or empty nextToken starts a new query, which is handled by queryTeamMembersFirst.
        if (TextUtils.isEmpty(nextToken)) {
            queryTeamMembersFirst(teamId, teamType, queryOption, transaction);
            return;
        }
        NimLog.debug("V2NIMTeamService", "getTeamMemberList nextToken = " + nextToken);
        // Later pages carry a TypedIdKey. A string key continues a cloud page; an int key is a
        // local row offset. An unparsable token fails with INVALID_PARAMETER.
        final TypedIdKey nextPageKey = TypedIdKey.parse(nextToken);
        if (nextPageKey == null) {
            NimLog.warn("V2NIMTeamService", "getTeamMemberList nextToken is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        final V2NIMTeamMemberRoleQueryType roleQueryType = queryOption.getRoleQueryType();
        final Boolean onlyChatBanned = queryOption.isOnlyChatBanned();
        // Any direction other than ASC, including null, is treated as descending.
        final boolean desc = queryOption.getDirection() != V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC;
        if (nextPageKey.isStringKey()) {
            // The cloud continuation passes the string key and the direction enum to the server.
            // The local branch below uses the int offset and the desc flag.
            QueryTeamMemberPageRequest request = new QueryTeamMemberPageRequest(teamId, teamType, roleQueryType, onlyChatBanned, nextPageKey.getStringValue(), queryOption.getLimit(), queryOption.getDirection());
            request.setV2(true);
            request.setTransaction(transaction);
            RequestDispatcher.getInstance().send(request);
            return;
        }
        // Local paging needs a limit, so a null limit fails through the transaction instead of
        // querying.
        if (queryOption.getLimit() == null) {
            failWithCodeOn(transaction, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "limit can not be null");
        } else {
            queryLocalTeamMembers(teamId, teamType, roleQueryType, onlyChatBanned, nextPageKey.getIntValue(), queryOption.getLimit().intValue(), desc, transaction);
        }
    }

    /**
     * Returns members by account id after making sure the team's local member list is fresh.
     * Concurrent calls for the same team are merged through the pending map.
     */
    @Override
    public void getTeamMemberListByIds(final String teamId, final V2NIMTeamType teamType, final List<String> accountIds, V2NIMSuccessCallback<List<V2NIMTeamMember>> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "getTeamMemberListByIds";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (CollectionUtils.isNullOrEmpty(accountIds)) {
            NimLog.warn("V2NIMTeamService", "getTeamMemberListByIds accountIds is null or empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        TransactionImpl transaction = currentTransaction();
        TeamRefer key = new TeamRefer(teamId, teamType);
        TeamMemberRequestData requestData = new TeamMemberRequestData(key, transaction, accountIds);
        // Concurrent calls for the same team share one member sync. Only the first caller for a
        // TeamRefer goes on to syncTeamMembers. Later callers are queued and answered when that sync
        // finishes.
        if (registerPendingRequest(requestData)) {
            return;
        }
        // Only the caller that created the pending list reaches this line. Its own entry is
        // already in that list, so it is answered together with the callers queued while the sync
        // runs.
        syncTeamMembers(requestData);
    }

    /**
     * Synchronous, local-only variant. It skips the sync and the pending map and returns whatever
     * members are stored for those ids.
     */
    @Override
    public V2NIMSyncResult<List<V2NIMTeamMember>> getTeamMemberListByIds(String teamId, V2NIMTeamType teamType, List<String> accountIds) {
        String methodName = "getTeamMemberListByIds";
        V2NIMError error = createV2ModeAndLoginError(methodName);
        if (error != null) {
            NimLog.warn("V2NIMTeamService", methodName + " isLoginStateSync failed");
            return new V2NIMSyncResult<>(error);
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            V2NIMErrorImpl invalidError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "teamId or teamType is invalid");
            return new V2NIMSyncResult<>(invalidError);
        }
        if (CollectionUtils.isNullOrEmpty(accountIds)) {
            NimLog.warn("V2NIMTeamService", "getTeamMemberListByIds accountIds is null or empty");
            V2NIMErrorImpl invalidError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getTeamMemberListByIds accountIds is null or empty");
            return new V2NIMSyncResult<>(invalidError);
        }
        List<V2NIMTeamMember> result = V2TeamHelper.queryTeamMembersByIds(teamId, teamType, accountIds);
        return new V2NIMSyncResult<>(result);
    }

    /**
     * Collects the logged-in user's own member records across joined teams from the local store
     * and answers at once.
     */
    @Override
    public void getJoinedTeamMembers(List<V2NIMTeamType> teamTypes, V2NIMSuccessCallback<List<V2NIMTeamMember>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getJoinedTeamMembers")) {
            return;
        }
        // Only INVALID is rejected here. A null or empty list means both team types.
        if (teamTypes != null && teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID)) {
            NimLog.warn("V2NIMTeamService", "getJoinedTeamMembers teamTypes contains V2NIM_TEAM_TYPE_INVALID");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "teamTypes contains V2NIM_TEAM_TYPE_INVALID");
            return;
        }
        List<V2NIMTeamMember> result = new ArrayList<>();
        boolean all = teamTypes == null || teamTypes.isEmpty();
        // Normal-team members are added before super-team members. When both types are requested,
        // the reply keeps that order.
        if (all || teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL)) {
            List<V2NIMTeamMember> normalMembers = V2TeamHelper.queryAllMyTeamMembers(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
            result.addAll(normalMembers);
        }
        if (all || teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER)) {
            List<V2NIMTeamMember> superMembers = V2TeamHelper.queryAllMyTeamMembers(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER);
            result.addAll(superMembers);
        }
        succeedWith(result);
    }

    /**
     * Returns true when the caller was queued behind a running sync, and false when the caller
     * must run the sync itself. Example: A arrives, no key exists, the list [A] is stored and A
     * syncs. B arrives for the same team, the list becomes [A, B], and B waits. When the sync
     * ends, the list is taken and both are answered.
     */
    private boolean registerPendingRequest(TeamMemberRequestData requestData) {
        synchronized (this.pendingLock) {
            TeamRefer key = requestData.getTeamKey();
            if (this.pendingRequests.containsKey(key)) {
                List<TeamMemberRequestData> list = this.pendingRequests.get(key);
                // A key mapped to no list is treated like a missing key: a fresh list holding this
                // caller is stored, and the caller runs the sync.
                if (list == null) {
                    NimLog.debug("V2NIMTeamService", "checkTeamMemberRequesting containsKey,but pendingRequestDataList is null,key = " + key);
                    list = new ArrayList<>();
                    this.pendingRequests.put(key, list);
                    list.add(requestData);
                    return false;
                }
                NimLog.debug("V2NIMTeamService", "checkTeamMemberRequesting, pendingRequestDataList size = " + list.size() + ", key = " + key);
                NimLog.verbose("V2NIMTeamService", "checkTeamMemberRequesting, pendingRequestDataList = " + list);
                list.add(requestData);
                return true;
            }
            NimLog.debug("V2NIMTeamService", "checkTeamMemberRequesting not containsKey");
            List<TeamMemberRequestData> list2 = new ArrayList<>();
            this.pendingRequests.put(key, list2);
            list2.add(requestData);
            return false;
        }
    }

    /**
     * Removes and returns the whole waiting list under the lock. It returns null when the key is
     * already gone, which means another dispatch has taken it.
     */
    private List<TeamMemberRequestData> takePendingRequests(TeamRefer key) {
        List<TeamMemberRequestData> vs;
        synchronized (this.pendingLock) {
            vs = this.pendingRequests.remove(key);
        }
        return vs;
    }

    /**
     * Brings the local member list of one team up to date, when needed, and then answers every
     * pending caller for that team from the local store.
     */
    private void syncTeamMembers(final TeamMemberRequestData requestData) {
        long newestTimeTag;
        long currentTimeTag;
        NimLog.debug("V2NIMTeamService", "getTeamMemberListByIds, requestData = " + requestData);
        final String teamId = requestData.getTeamId();
        final V2NIMTeamType teamType = requestData.getTeamType();
        SyncTeamMembersRequest request = null;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            // The list is stale when the stored timetag is 0 or older than the team's newest
            // member timetag. Example: stored 300, newest 500 → stale; stored 500, newest 500 →
            // fresh.
            newestTimeTag = SuperTeamDBHelperV2.queryMemberTimetag(teamId);
            currentTimeTag = MigrationPrefs.getSuperTeamMemberTimetag(teamId);
            boolean isExpire = currentTimeTag == 0 || currentTimeTag < newestTimeTag;
            NimLog.debug("V2NIMTeamService", "getTeamMemberListByIds, isSuperTeamMemberListExpire = " + isExpire + " teamId = " + teamId + " currentTimeTag = " + currentTimeTag + " newestTimeTag = " + newestTimeTag);
            boolean isCountMismatch = false;
            // Only when the timetags agree is the local member count compared with the team's
            // member count. A mismatch also counts as stale.
            if (!isExpire) {
                isCountMismatch = isSuperTeamMemberCountMismatch(teamId);
                isExpire = isCountMismatch;
                NimLog.debug("V2NIMTeamService", "getTeamMemberListByIds, isSuperTeamMemberCountMismatch = " + isExpire);
            }
            if (isExpire) {
                request = new SyncSuperTeamMembersRequest();
                request.setV2(true);
                request.setTeamId(teamId);
                // The request timetag is 0 after a count mismatch, and otherwise the stored
                // per-team timetag. Example: stored 300 with newest 500 sends 300; stored 500 with
                // a count mismatch sends 0.
                request.setTimetag(isCountMismatch ? 0L : MigrationPrefs.getSuperTeamMemberTimetag(teamId));
            }
        } else {
            newestTimeTag = TeamDBHelperV2.queryMemberTimetag(teamId);
            currentTimeTag = MigrationPrefs.getTeamMemberTimetag(teamId);
            boolean isExpire2 = currentTimeTag == 0 || currentTimeTag < newestTimeTag;
            NimLog.debug("V2NIMTeamService", "getTeamMemberListByIds, isTeamMemberListExpire = " + isExpire2 + " teamId = " + teamId + " currentTimeTag = " + currentTimeTag + " newestTimeTag = " + newestTimeTag);
            boolean isCountMismatch2 = false;
            if (!isExpire2) {
                isCountMismatch2 = isTeamMemberCountMismatch(teamId);
                isExpire2 = isCountMismatch2;
                NimLog.debug("V2NIMTeamService", "getTeamMemberListByIds, isTeamMemberCountMismatch = " + isExpire2);
            }
            if (isExpire2) {
                request = new SyncTeamMembersRequest();
                request.setV2(true);
                request.setTeamId(teamId);
                request.setTimetag(isCountMismatch2 ? 0L : MigrationPrefs.getTeamMemberTimetag(teamId));
            }
        }
        if (request != null) {
            // The timetags are copied into finals so the anonymous callback can read them after
            // this method returns.
            final long finalCurrentTimeTag = currentTimeTag;
            final long finalNewestTimeTag = newestTimeTag;
            RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
                @Override
                public void onResponse(Response bizResponse) {
                    super.onResponse(bizResponse);
                    if (!bizResponse.isSuccess()) {
                        int code = bizResponse.getResCode();
                        NimLog.debug("V2NIMTeamService", "getTeamMemberListByIds request team member failed, code = " + code);
                        // On code 406 or TEAM_MEMBER_NOT_EXIST while the stored timetag is behind,
                        // the newest timetag is saved. The next lookup then treats the list as
                        // fresh unless the member counts differ.
                        if ((code == 406 || code == V2NIMErrorCode.V2NIM_ERROR_CODE_TEAM_MEMBER_NOT_EXIST.getCode()) && finalCurrentTimeTag < finalNewestTimeTag) {
                            NimLog.debug("V2NIMTeamService", "getTeamMemberListByIds, update local team member timeTag, teamId = " + teamId + " newestTimeTag = " + finalNewestTimeTag);
                            if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                                MigrationPrefs.saveSuperTeamMemberTimetag(teamId, finalNewestTimeTag);
                            } else {
                                MigrationPrefs.saveTeamMemberTimetag(teamId, finalNewestTimeTag);
                            }
                        }
                        // On every failure, the queued callers are still answered from whatever
                        // the local store holds; none of them gets the error.
                        TeamServiceImpl.this.dispatchLocalTeamMembers(requestData);
                        return;
                    }
                    // On success, missing user profiles of the requested accounts are fetched
                    // before the callers are answered.
                    TeamServiceImpl.this.ensureMemberUsersLoaded(requestData);
                }
            });
        } else {
            // No sync is needed, so the callers are answered straight from the local store.
            dispatchLocalTeamMembers(requestData);
        }
    }

    /**
     * Serves the first page of a member query. It chooses a cloud page, a local page, or a sync
     * followed by a local page, based on membership, freshness and the requested filter.
     */
    private void queryTeamMembersFirst(final String teamId, final V2NIMTeamType teamType, V2NIMTeamMemberQueryOption queryOption, final TransactionImpl transaction) {
        SyncTeamMembersRequest request = null;
        long newestTimeTag;
        long currentTimeTag;
        boolean isMyTeam;
        boolean isUpToDate;
        NimLog.debug("V2NIMTeamService", "getTeamMemberListFirst, teamId = " + teamId + " teamType = " + teamType + " queryOption = " + queryOption);
        final V2NIMTeamMemberRoleQueryType roleQueryType = queryOption.getRoleQueryType();
        final Boolean onlyChatBanned = queryOption.isOnlyChatBanned();
        final boolean desc = queryOption.getDirection() != V2NIMQueryDirection.V2NIM_QUERY_DIRECTION_ASC;
        final Integer limit = queryOption.getLimit();
        // The NORMAL role filter is grouped with ALL as one that the local store can serve.
        boolean isAll = roleQueryType == V2NIMTeamMemberRoleQueryType.V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_ALL || roleQueryType == V2NIMTeamMemberRoleQueryType.V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_NORMAL;
        // local members can serve the query only for all/normal roles without the chat-banned filter
        boolean localQueryable = isAll && Boolean.FALSE.equals(onlyChatBanned);
        // isCountMismatch stays false unless the timetags agree and the counts then differ. That
        // also decides whether the sync timetag is 0.
        boolean isCountMismatch = false;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            isMyTeam = SuperTeamDBHelperV2.isMyTeam(teamId);
            newestTimeTag = SuperTeamDBHelperV2.queryMemberTimetag(teamId);
            currentTimeTag = MigrationPrefs.getSuperTeamMemberTimetag(teamId);
            // Up to date means the stored timetag is non-zero and not older than the newest one. A
            // stored 0 is always stale.
            isUpToDate = currentTimeTag != 0 && currentTimeTag >= newestTimeTag;
            NimLog.debug("V2NIMTeamService", "getTeamMemberListFirst, isSuperTeamMemberListExpire = " + (!isUpToDate) + " teamId = " + teamId + " currentTimeTag = " + currentTimeTag + " newestTimeTag = " + newestTimeTag);
            if (isUpToDate) {
                isCountMismatch = isSuperTeamMemberCountMismatch(teamId);
                isUpToDate = !isCountMismatch;
                NimLog.debug("V2NIMTeamService", "getTeamMemberListFirst, isSuperTeamMemberCountMismatch = " + isCountMismatch);
            }
            // A sync request is prepared only when the user belongs to the team, the local list is
            // stale and the filter can be served locally.
            if (isMyTeam && !isUpToDate && localQueryable) {
                request = new SyncSuperTeamMembersRequest();
                request.setV2(true);
                request.setTeamId(teamId);
                request.setTimetag(isCountMismatch ? 0L : MigrationPrefs.getSuperTeamMemberTimetag(teamId));
            }
        } else {
            isMyTeam = TeamDBHelperV2.isMyTeam(teamId);
            newestTimeTag = TeamDBHelperV2.queryMemberTimetag(teamId);
            currentTimeTag = MigrationPrefs.getTeamMemberTimetag(teamId);
            isUpToDate = currentTimeTag != 0 && currentTimeTag >= newestTimeTag;
            NimLog.debug("V2NIMTeamService", "getTeamMemberListFirst, isTeamMemberListExpire = " + (!isUpToDate) + " teamId = " + teamId + " currentTimeTag = " + currentTimeTag + " newestTimeTag = " + newestTimeTag);
            if (isUpToDate) {
                isCountMismatch = isTeamMemberCountMismatch(teamId);
                isUpToDate = !isCountMismatch;
                NimLog.debug("V2NIMTeamService", "getTeamMemberListFirst, isTeamMemberCountMismatch = " + isCountMismatch);
            }
            if (isMyTeam && !isUpToDate && localQueryable) {
                request = new SyncTeamMembersRequest();
                request.setV2(true);
                request.setTeamId(teamId);
                request.setTimetag(isCountMismatch ? 0L : MigrationPrefs.getTeamMemberTimetag(teamId));
            }
        }
        // Precedence is ! then && then ||. The cloud is queried when the user is not in the team,
        // or when the list is stale and the filter cannot be served locally. A member of the team
        // with a fresh list is always answered locally, whatever the filter.
        boolean isQueryCloud = !isMyTeam || !isUpToDate && !localQueryable;
        NimLog.debug("V2NIMTeamService", "getTeamMemberListFirst, queryCloud = " + isQueryCloud + " teamId = " + teamId);
        if (isQueryCloud) {
            // An empty string token starts cloud paging from the beginning. The limit is passed as
            // given.
            QueryTeamMemberPageRequest request2 = new QueryTeamMemberPageRequest(teamId, teamType, roleQueryType, onlyChatBanned, "", queryOption.getLimit(), queryOption.getDirection());
            request2.setV2(true);
            request2.setTransaction(transaction);
            RequestDispatcher.getInstance().send(request2);
        } else if (limit == null) {
            failWithCodeOn(transaction, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "limit can not be null");
        } else if (request == null || LoginStateHolder.getInstance().getLoginStatus() != V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED) {
            NimLog.debug("V2NIMTeamService", "getTeamMemberListFirst, get local team member directly");
            queryLocalTeamMembers(teamId, teamType, roleQueryType, onlyChatBanned, 0, limit.intValue(), desc, transaction);
        } else {
            NimLog.debug("V2NIMTeamService", "getTeamMemberListFirst, sync team member");
            final long finalCurrentTimeTag = currentTimeTag;
            final long finalNewestTimeTag = newestTimeTag;
            RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
                @Override
                public void onResponse(Response bizResponse) {
                    super.onResponse(bizResponse);
                    if (!bizResponse.isSuccess()) {
                        int code = bizResponse.getResCode();
                        NimLog.debug("V2NIMTeamService", "getTeamMemberListFirst request team member failed, code = " + code);
                        if ((code == 406 || code == V2NIMErrorCode.V2NIM_ERROR_CODE_TEAM_MEMBER_NOT_EXIST.getCode()) && finalCurrentTimeTag < finalNewestTimeTag) {
                            NimLog.debug("V2NIMTeamService", "getTeamMemberListFirst, update local team member timeTag, teamId = " + teamId + " newestTimeTag = " + finalNewestTimeTag);
                            if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                                MigrationPrefs.saveSuperTeamMemberTimetag(teamId, finalNewestTimeTag);
                            } else {
                                MigrationPrefs.saveTeamMemberTimetag(teamId, finalNewestTimeTag);
                            }
                        }
                        // On a sync failure the local page is still served. Passing false for
                        // onlyChatBanned matches the only filter this branch allows.
                        TeamServiceImpl.this.queryLocalTeamMembers(teamId, teamType, roleQueryType, false, 0, limit.intValue(), desc, transaction);
                        return;
                    }
                    NimLog.debug("V2NIMTeamService", "getTeamMemberListFirst, sync team member success");
                    // On success, the profiles of all team members, not only those on this page,
                    // are fetched first, and then the page is read.
                    TeamServiceImpl.this.ensureUsersAndQueryTeamMembers(teamId, teamType, roleQueryType, false, 0, limit.intValue(), desc, transaction);
                }
            });
        }
    }

    /**
     * Compares the stored member rows with the member count held in the super-team record. A team
     * missing from the local store reports no mismatch, so it never forces a full sync. Example:
     * 48 rows against a count of 50 → true.
     */
    private boolean isSuperTeamMemberCountMismatch(String teamId) {
        SuperTeamImpl superTeam = SuperTeamDBHelper.querySuperTeam(teamId);
        if (superTeam == null) {
            return false;
        }
        long localMemberCount = SuperTeamDBHelperV2.queryMemberCount(teamId);
        long cloudMemberCount = superTeam.getMemberCount();
        return localMemberCount != cloudMemberCount;
    }

    /**
     * Normal-team counterpart. A missing team record returns false, and otherwise the row count is
     * compared with getMemberCount().
     */
    private boolean isTeamMemberCountMismatch(String teamId) {
        TeamImpl normalTeam = TeamDBHelper.queryTeam(teamId);
        if (normalTeam == null) {
            return false;
        }
        long localMemberCount = TeamDBHelperV2.queryMemberCount(teamId);
        long cloudMemberCount = normalTeam.getMemberCount();
        return localMemberCount != cloudMemberCount;
    }

    /**
     * Fetches profiles only for accounts that have none stored, then answers the pending callers.
     * The HashSet removes duplicate ids.
     */
    private void ensureMemberUsersLoaded(final TeamMemberRequestData requestData) {
        Set<String> accountIds = new HashSet<>(requestData.getAccountIds());
        List<String> requestList = new ArrayList<>();
        Map<String, Long> updateTimetags = UserInfoDBHelper.getUpdateTimeTags(accountIds);
        for (String accountId : accountIds) {
            Long updateTimetag = updateTimetags.get(accountId);
            // The caller's own account and empty ids are skipped. An account is fetched when it
            // has no update timetag or one that is 0 or negative.
            if (!TextUtils.isEmpty(accountId) && !accountId.equals(NimConfig.getAccount()) && (updateTimetag == null || updateTimetag.longValue() <= 0)) {
                requestList.add(accountId);
            }
        }
        if (!requestList.isEmpty()) {
            // onResult hands over to onUsersSynced, which answers the pending callers whether the
            // profile fetch succeeded or failed.
            UserInfoFetcher.fetch(requestList, new RequestCallbackWrapper<List<NimUserInfoImpl>>() {
                public void onUsersSynced(int code, List<NimUserInfoImpl> users, Throwable exception) {
                    TeamServiceImpl.this.dispatchLocalTeamMembers(requestData);
                }

                @Override
                public void onResult(int code, List<NimUserInfoImpl> result, Throwable exception) {
                    onUsersSynced(code, result, exception);
                }
            });
        } else {
            dispatchLocalTeamMembers(requestData);
        }
    }

    /**
     * Answers every queued caller for the team with its own id list, each read from the local
     * store.
     */
    private void dispatchLocalTeamMembers(TeamMemberRequestData requestData) {
        List<TeamMemberRequestData> pendingList = takePendingRequests(requestData.getTeamKey());
        if (pendingList != null && !pendingList.isEmpty()) {
            NimLog.debug("V2NIMTeamService", "getLocalTeamMemberListByIds, pendingTeamMemberRequestData size = " + pendingList.size());
            NimLog.verbose("V2NIMTeamService", "getLocalTeamMemberListByIds, pendingTeamMemberRequestData = " + pendingList);
            for (TeamMemberRequestData pendingData : pendingList) {
                List<V2NIMTeamMember> pendingResult = V2TeamHelper.queryTeamMembersByIds(pendingData.getTeamId(), pendingData.getTeamType(), pendingData.getAccountIds());
                succeedOn(pendingData.getTransaction(), pendingResult);
            }
            return;
        }
        // Reached when the waiting list was already taken or empty. The caller passed in then gets
        // NEED_RETRY instead of a result.
        failWithCodeOn(requestData.getTransaction(), V2NIMErrorCode.V2NIM_ERROR_CODE_NEED_RETRY.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_NEED_RETRY.getDescription());
    }

    /**
     * Like ensureMemberUsersLoaded, but it takes the account set from every stored member of the
     * team and ends with a local page query instead of pending callers.
     */
    private void ensureUsersAndQueryTeamMembers(final String teamId, final V2NIMTeamType teamType, final V2NIMTeamMemberRoleQueryType roleQueryType, final Boolean onlyChatBanned, final int offset, final int limit, final boolean desc, final TransactionImpl transaction) {
        Set<String> accountIds = null;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            accountIds = SuperTeamDBHelperV2.queryMemberAccountList(teamId);
        } else {
            accountIds = TeamDBHelperV2.queryMemberAccountList(teamId);
        }
        List<String> requestList = new ArrayList<>();
        Map<String, Long> updateTimetags = UserInfoDBHelper.getUpdateTimeTags(accountIds);
        for (String accountId : accountIds) {
            Long updateTimetag = updateTimetags.get(accountId);
            if (!TextUtils.isEmpty(accountId) && !accountId.equals(NimConfig.getAccount()) && (updateTimetag == null || updateTimetag.longValue() <= 0)) {
                requestList.add(accountId);
            }
        }
        if (!requestList.isEmpty()) {
            UserInfoFetcher.fetch(requestList, new RequestCallbackWrapper<List<NimUserInfoImpl>>() {
                public void onUsersSynced(int code, List<NimUserInfoImpl> users, Throwable exception) {
                    TeamServiceImpl.this.queryLocalTeamMembers(teamId, teamType, roleQueryType, onlyChatBanned, offset, limit, desc, transaction);
                }

                @Override
                public void onResult(int code, List<NimUserInfoImpl> result, Throwable exception) {
                    onUsersSynced(code, result, exception);
                }
            });
        } else {
            queryLocalTeamMembers(teamId, teamType, roleQueryType, onlyChatBanned, offset, limit, desc, transaction);
        }
    }

    private void queryLocalTeamMembers(String teamId, V2NIMTeamType teamType, V2NIMTeamMemberRoleQueryType roleQueryType, Boolean onlyChatBanned, int offset, int limit, boolean desc, TransactionImpl transaction) {
        NimLog.debug("V2NIMTeamService", "getLocalTeamMemberList, teamId = " + teamId + " teamType = " + teamType + " roleQueryType = " + roleQueryType);
        // One extra row beyond the limit is requested to learn whether another page exists.
        // Example: limit 10, offset 20, 11 rows → the extra row is dropped, the page is not
        // finished, and the next offset is 30. With 7 rows, the page is the last one.
        List<V2NIMTeamMember> members = V2TeamHelper.queryTeamMemberPage(teamId, teamType, roleQueryType, onlyChatBanned, offset, limit + 1, desc);
        TeamMemberListResultImpl result = new TeamMemberListResultImpl();
        boolean isLastPage = members.size() <= limit;
        if (!isLastPage) {
            members.remove(members.size() - 1);
        }
        result.setMemberList(members);
        result.setFinished(isLastPage);
        int nextOffset = isLastPage ? 0 : offset + members.size();
        // A token is set even on the last page, carrying offset 0. Callers should rely on the
        // finished flag to stop.
        result.setNextToken(new TypedIdKey(nextOffset).getKey());
        succeedOn(transaction, result);
    }

    /**
     * Maps each account to its inviter account, using local member rows first and the server for
     * accounts not found locally.
     */
    @Override
    public void getTeamMemberInvitor(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<Map<String, String>> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "getTeamMemberInvitor";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        if (CollectionUtils.isNullOrEmpty(accountIds)) {
            NimLog.warn("V2NIMTeamService", "getTeamMemberInvitor accountIds is null or empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        TransactionImpl transaction = currentTransaction();
        Map<String, String> invitorMap = new HashMap<>(accountIds.size() * 2);
        List<V2NIMTeamMember> teamMembers = V2TeamHelper.queryTeamMembersByIds(teamId, teamType, accountIds);
        if (CollectionUtils.isNotEmpty(teamMembers)) {
            for (V2NIMTeamMember member : teamMembers) {
                // The cast relies on queryTeamMembersByIds returning TeamMemberInfo objects, which
                // carry the inviter field.
                TeamMemberInfo memberInfo = (TeamMemberInfo) member;
                invitorMap.put(memberInfo.getAccountId(), memberInfo.getInvitorAccountId());
            }
        }
        // The local answer is used when it covers every requested account, or when the SDK is
        // offline and at least one was found. Example: 3 asked, 2 local → fetched from the cloud
        // if connected, 2 entries returned if offline. With nothing local, the cloud is always
        // tried.
        if (!invitorMap.isEmpty() && (invitorMap.size() == accountIds.size() || !SdkState.isConnected())) {
            NimLog.debug("V2NIMTeamService", "getTeamMemberInvitor query db success,size = " + teamMembers.size());
            succeedOn(transaction, invitorMap);
            return;
        }
        // Accounts with no local member row are the ones sent to the server.
        List<String> cloudQueryAccountIds = new LinkedList<>(accountIds);
        for (V2NIMTeamMember item : teamMembers) {
            cloudQueryAccountIds.remove(item.getAccountId());
        }
        if (cloudQueryAccountIds.isEmpty()) {
            succeedOn(transaction, invitorMap);
            return;
        }
        // The request has no transaction attached, so this callback is the only place the caller
        // gets answered.
        GetTeamMemberInvitorRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new GetSuperTeamMemberInvitorRequest(teamId, cloudQueryAccountIds) : new GetTeamMemberInvitorRequest(teamId, cloudQueryAccountIds);
        request.setV2(true);
        RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
            @Override
            public void onResponse(Response bizResponse) {
                super.onResponse(bizResponse);
                if (bizResponse.isSuccess()) {
                    StringMap item2 = ((TeamMemberInvitorResponse) bizResponse).getInvitorMap();
                    Map<String, String> cloudInvitorMap = new HashMap<>();
                    if (item2 != null && item2.getMap() != null) {
                        cloudInvitorMap.putAll(item2.getMap());
                    }
                    // The team id and the table to update are read back from the request. The
                    // super-team subclass check routes the write to SuperTeamDBHelperV2.
                    GetTeamMemberInvitorRequest requestCast = (GetTeamMemberInvitorRequest) getRequest();
                    if (getRequest() instanceof GetSuperTeamMemberInvitorRequest) {
                        SuperTeamDBHelperV2.updateTeamMemberInvitor(requestCast.getTeamId(), cloudInvitorMap);
                    } else {
                        TeamDBHelperV2.updateTeamMemberInvitor(requestCast.getTeamId(), cloudInvitorMap);
                    }
                    // Cloud entries are added to the local map, replacing any equal keys, and the
                    // reply holds both sets.
                    invitorMap.putAll(cloudInvitorMap);
                    TeamServiceImpl.this.succeedOn(transaction, invitorMap);
                    return;
                }
                int code = bizResponse.getResCode();
                // A timeout or send failure returns the local entries when there are any; other
                // failures report the server code.
                if (!invitorMap.isEmpty() && (code == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode() || code == V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_SEND_FAILED.getCode())) {
                    NimLog.debug("V2NIMTeamService", "getTeamMemberInvitor time out,size = " + teamMembers.size());
                    TeamServiceImpl.this.succeedOn(transaction, invitorMap);
                } else {
                    TeamServiceImpl.this.failWithCodeOn(transaction, code, "getTeamMemberInvitor failed");
                }
            }
        });
    }

    /**
     * Reads one page of join actions from the local store and answers at once. Example: offset 0,
     * limit 50 → 50 rows give next offset 50 and not finished; 12 rows give offset 12 and
     * finished. A full final page needs one more call, which returns 0 rows and finished.
     */
    @Override
    public void getTeamJoinActionInfoList(V2NIMTeamJoinActionInfoQueryOption option, V2NIMSuccessCallback<V2NIMTeamJoinActionInfoResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getTeamJoinActionInfoList")) {
            return;
        }
        if (option == null || !option.isValid()) {
            NimLog.warn("V2NIMTeamService", "getTeamJoinActionInfoList option is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        List<V2NIMTeamJoinActionInfo> actionInfoList = V2TeamHelper.queryTeamJoinActions(option.getTypes(), option.getOffset(), option.getLimit(), option.getStatus());
        TeamJoinActionInfoResultImpl result = new TeamJoinActionInfoResultImpl();
        result.setInfos(actionInfoList);
        result.setOffset(option.getOffset() + actionInfoList.size());
        result.setFinished(actionInfoList.size() < option.getLimit());
        succeedWith(result);
    }

    /**
     * Matches the keyword against locally stored normal and super teams and returns normal teams
     * first.
     */
    @Override
    public void searchTeamByKeyword(String keyword, V2NIMSuccessCallback<List<V2NIMTeam>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("searchTeamByKeyword")) {
            return;
        }
        // An empty keyword is reported directly through failureCallback instead of the
        // transaction. If that callback is null, nothing is reported.
        if (TextUtils.isEmpty(keyword)) {
            if (failureCallback != null) {
                failureCallback.onFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("invalid keyword: %s", keyword)));
                return;
            }
            return;
        }
        List<Team> teams = TeamDBHelperV2.searchTeamsByKeywordIgnoreStatus(keyword);
        List<SuperTeam> superTeams = SuperTeamDBHelperV2.searchTeamsByKeywordIgnoreStatus(keyword);
        List<V2NIMTeam> v2Teams = new ArrayList<>();
        if (teams != null) {
            for (Team team : teams) {
                // Only TeamImpl and SuperTeamImpl instances can be converted, so other Team
                // implementations are skipped.
                if (team instanceof TeamImpl) {
                    v2Teams.add(V2TeamImpl.fromTeam((TeamImpl) team));
                }
            }
        }
        if (superTeams != null) {
            for (SuperTeam team2 : superTeams) {
                if (team2 instanceof SuperTeamImpl) {
                    v2Teams.add(V2TeamImpl.fromSuperTeam((SuperTeamImpl) team2));
                }
            }
        }
        TransactionImpl transaction = currentTransaction();
        transaction.setReply(v2Teams).setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).dispatch();
    }

    /**
     * Validates the params and hands the search to SearchIndexManager together with the
     * transaction, which answers the caller.
     */
    @Override
    public void searchTeams(V2NIMTeamSearchParams searchParams, V2NIMSuccessCallback<List<V2NIMTeam>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("searchTeams")) {
            return;
        }
        // The transaction is taken before validation so that parameter errors are dispatched
        // through it.
        TransactionImpl transaction = currentTransaction();
        if (searchParams == null) {
            transaction.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "searchParams is null").dispatch();
            return;
        }
        String invalidMsg = searchParams.isValidWithErrorMsg();
        if (invalidMsg != null) {
            transaction.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), invalidMsg).dispatch();
        } else {
            // The caller's params object is changed: its limit is replaced by Integer.MAX_VALUE
            // before the search runs.
            searchParams.setLimit(Integer.MAX_VALUE);
            SearchIndexManager.getInstance().searchTeams(transaction, searchParams);
        }
    }

    /**
     * Keyword search over locally stored members of one type, optionally limited to one team.
     * Paging uses a Base64 token that also records the search parameters.
     */
    @Override
    public void searchTeamMembers(V2NIMTeamMemberSearchOption searchOption, V2NIMSuccessCallback<V2NIMTeamMemberSearchResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("searchTeamMembers")) {
            return;
        }
        if (searchOption == null) {
            currentTransaction().setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "V2NIMTeamMemberSearchOption is null").dispatch();
            return;
        }
        String keyword = searchOption.getKeyword();
        V2NIMTeamType teamType = searchOption.getTeamType();
        String teamId = searchOption.getTeamId();
        int limit = searchOption.getLimit();
        V2NIMSortOrder order = searchOption.getOrder();
        String nextToken = searchOption.getNextToken();
        boolean searchAccountId = searchOption.isSearchAccountId();
        // nextToken must not be null; an empty token means the first page, at offset 0. The limit
        // must be at least 1.
        if (TextUtils.isEmpty(keyword) || teamType == null || limit <= 0 || order == null || nextToken == null) {
            currentTransaction().setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("searchOption is invalid: %s", searchOption)).dispatch();
            return;
        }
        int offset = 0;
        if (!TextUtils.isEmpty(nextToken)) {
            String nextToken2;
            try {
                // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which
                // is turned into INVALID_PARAMETER.
                nextToken2 = new String(Base64.decode(nextToken, 0));
            } catch (IllegalArgumentException ex) {
                NimLog.error("V2NIMTeamService", "decode pageToken", ex);
                currentTransaction().setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("pageToken is invalid: %s", nextToken)).dispatch();
                return;
            }
            // A token holds six '#'-separated fields: keyword, team type, team id (empty when
            // null), limit, order and offset.
            String[] tokens = nextToken2.split("#");
            if (tokens.length != 6) {
                currentTransaction().setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("pageToken is invalid: %s %s", nextToken, nextToken2)).dispatch();
                return;
            }
            // The first five fields must equal the current option, so a token only continues the
            // same search. Changing the keyword, type, team, limit or order rejects it.
            if (!TextUtils.equals(keyword, tokens[0]) || !TextUtils.equals(teamType.toString(), tokens[1]) || !TextUtils.equals(teamId == null ? "" : teamId, tokens[2]) || !TextUtils.equals(String.valueOf(limit), tokens[3]) || !TextUtils.equals(order.toString(), tokens[4])) {
                currentTransaction().setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("pageToken is invalid: %s %s", nextToken, nextToken2)).dispatch();
                return;
            }
            try {
                offset = Integer.parseInt(tokens[5]);
            } catch (Throwable ex) {
                NimLog.error("V2NIMTeamService", "parseInt", ex);
                currentTransaction().setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("pageToken is invalid: %s %s", nextToken, nextToken2)).dispatch();
                return;
            }
        }
        List<TeamMemberInfo> resultList = null;
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL) {
            // One row beyond the limit is asked for, so a full extra row shows that another page
            // exists.
            resultList = TeamDBHelperV2.searchTeamsMemberByKeyword(keyword, teamId, limit + 1, order, offset, searchAccountId);
        } else if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            resultList = SuperTeamDBHelperV2.searchTeamsMemberByKeyword(keyword, teamId, limit + 1, order, offset, searchAccountId);
        } else {
            currentTransaction().setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "teamType is invalid:" + teamType).dispatch();
            return;
        }
        boolean isLastPage = false;
        // Example: limit 20 with 21 rows → the first 20 are kept and the page is not the last.
        // With 20 rows or fewer, isLastPage is true and all rows are returned.
        if (resultList.size() >= limit + 1) {
            resultList = resultList.subList(0, limit);
        } else {
            isLastPage = true;
        }
        // The transformer only casts each TeamMemberInfo to V2NIMTeamMember.
        ArrayList<V2NIMTeamMember> converted = CollectionUtils.mapToList(resultList, new CollectionUtils.Transformer() {
            public V2NIMTeamMember toTeamMember(TeamMemberInfo teamMemberInfo) {
                return teamMemberInfo;
            }

            @Override
            public Object transform(Object item) {
                return toTeamMember((TeamMemberInfo) item);
            }
        });
        // The last page returns an empty token, which a following call reads as a fresh start at
        // offset 0.
        String newNextToken = "";
        if (!isLastPage) {
            int newOffset = offset + resultList.size();
            // The new token is the current parameters plus the advanced offset, joined with '#'
            // and Base64-encoded with the same flag. Example: offset 0 with 20 rows kept gives
            // offset 20 in the next token.
            newNextToken = Base64.encodeToString(String.join("#", keyword, teamType.toString(), teamId == null ? "" : teamId, String.valueOf(limit), order.toString(), String.valueOf(newOffset)).getBytes(), 0);
        }
        TeamMemberSearchResultImpl result = new TeamMemberSearchResultImpl(converted, newNextToken, isLastPage);
        currentTransaction().setReply(result).setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).dispatch();
    }

    /**
     * Adds follows through modifyTeamMembersFollow. The transaction is captured at entry and
     * receives every outcome.
     */
    @Override
    public void addTeamMembersFollow(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        modifyTeamMembersFollow(currentTransaction(), teamId, teamType, accountIds, true);
    }

    @Override
    public void removeTeamMembersFollow(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        modifyTeamMembersFollow(currentTransaction(), teamId, teamType, accountIds, false);
    }

    /**
     * Sends a self-member-info update whose action map lists accounts to follow or unfollow. No
     * login check runs before validation.
     */
    private void modifyTeamMembersFollow(TransactionImpl transaction, String teamId, V2NIMTeamType teamType, List<String> accountIds, boolean follow) {
        if (TextUtils.isEmpty(teamId) || CollectionUtils.isNullOrEmpty(accountIds)) {
            NimLog.warn("V2NIMTeamService", "modifyTeamMembersFollow teamId or accountIds is null or empty");
            transaction.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription()).dispatch();
        } else if (teamType != V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER && teamType != V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL) {
            NimLog.warn("V2NIMTeamService", "modifyTeamMembersFollow teamType is invalid");
            transaction.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription()).dispatch();
        } else {
            // Both team types put the team id under key 1, so the attach map is the same for
            // either.
            SparseValueMap attach = new SparseValueMap();
            if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                attach.putString(1, teamId);
            } else {
                attach.putString(1, teamId);
            }
            SparseValueMap action = new SparseValueMap();
            // Key 1 holds the accounts as a JSON array string, and key 2 holds 1 to follow or 0 to
            // unfollow.
            action.putString(1, new JSONArray(accountIds).toString());
            action.putInt(2, follow ? 1 : 0);
            UpdateSelfTeamMemberInfoRequest request = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? new UpdateSuperTeamSelfMemberInfoRequest(attach, action) : new UpdateSelfTeamMemberInfoRequest(attach, action);
            request.setTransaction(transaction);
            request.setV2(true);
            RequestDispatcher.getInstance().send(request);
        }
    }

    /**
     * Clears all join actions. In table mode the server clears up to the current server time, and
     * then the local system messages are removed. In the other mode only the local messages are
     * removed and success is reported.
     */
    @Override
    public void clearAllTeamJoinActionInfo(V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("clearAllTeamJoinActionInfo")) {
            return;
        }
        if (NimConfig.useTeamJoinActionTable()) {
            ClearJoinActionsRequest request = new ClearJoinActionsRequest(ServerTimeHelper.getServerTime(), V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_ALL.getValue());
            request.setV2(true);
            request.setTransaction(currentTransaction());
            RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
                @Override
                public void onResponse(Response bizResponse) {
                    // The local system messages of the eight join-related types are cleared after
                    // the response whatever its outcome; the transaction set on the request
                    // carries the caller's reply.
                    super.onResponse(bizResponse);
                    List<SystemMessageType> typeList = new ArrayList<>();
                    typeList.add(SystemMessageType.ApplyJoinTeam);
                    typeList.add(SystemMessageType.RejectTeamApply);
                    typeList.add(SystemMessageType.TeamInvite);
                    typeList.add(SystemMessageType.DeclineTeamInvite);
                    typeList.add(SystemMessageType.SuperTeamApply);
                    typeList.add(SystemMessageType.SuperTeamApplyReject);
                    typeList.add(SystemMessageType.SuperTeamInvite);
                    typeList.add(SystemMessageType.SuperTeamInviteReject);
                    MsgDBHelper.clearSystemMessages(typeList);
                }
            });
            return;
        }
        List<SystemMessageType> typeList = new ArrayList<>();
        typeList.add(SystemMessageType.ApplyJoinTeam);
        typeList.add(SystemMessageType.RejectTeamApply);
        typeList.add(SystemMessageType.TeamInvite);
        typeList.add(SystemMessageType.DeclineTeamInvite);
        typeList.add(SystemMessageType.SuperTeamApply);
        typeList.add(SystemMessageType.SuperTeamApplyReject);
        typeList.add(SystemMessageType.SuperTeamInvite);
        typeList.add(SystemMessageType.SuperTeamInviteReject);
        MsgDBHelper.clearSystemMessages(typeList);
        TransactionImpl transaction = currentTransaction();
        transaction.setSuccessReply(null).dispatch();
    }

    /**
     * Like clearAllTeamJoinActionInfo, but limited to the option's timestamp and team type. NORMAL
     * clears the four normal-team types, SUPER the four super-team types, and any other value all
     * eight.
     */
    @Override
    public void clearAllTeamJoinActionInfoEx(V2NIMTeamClearJoinActionInfoOption option, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("clearAllTeamJoinActionInfoEx")) {
            return;
        }
        final long timestamp = option.getTimestamp();
        final V2NIMTeamJoinActionTeamType teamType = option.getType();
        if (NimConfig.useTeamJoinActionTable()) {
            ClearJoinActionsRequest request = new ClearJoinActionsRequest(timestamp, teamType.getValue());
            request.setV2(true);
            request.setTransaction(currentTransaction());
            RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
                @Override
                public void onResponse(Response bizResponse) {
                    super.onResponse(bizResponse);
                    List<SystemMessageType> typeList = new ArrayList<>();
                    if (teamType == V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_NORMAL) {
                        typeList.add(SystemMessageType.ApplyJoinTeam);
                        typeList.add(SystemMessageType.RejectTeamApply);
                        typeList.add(SystemMessageType.TeamInvite);
                        typeList.add(SystemMessageType.DeclineTeamInvite);
                    } else if (teamType == V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_SUPER) {
                        typeList.add(SystemMessageType.SuperTeamApply);
                        typeList.add(SystemMessageType.SuperTeamApplyReject);
                        typeList.add(SystemMessageType.SuperTeamInvite);
                        typeList.add(SystemMessageType.SuperTeamInviteReject);
                    } else {
                        typeList.add(SystemMessageType.ApplyJoinTeam);
                        typeList.add(SystemMessageType.RejectTeamApply);
                        typeList.add(SystemMessageType.TeamInvite);
                        typeList.add(SystemMessageType.DeclineTeamInvite);
                        typeList.add(SystemMessageType.SuperTeamApply);
                        typeList.add(SystemMessageType.SuperTeamApplyReject);
                        typeList.add(SystemMessageType.SuperTeamInvite);
                        typeList.add(SystemMessageType.SuperTeamInviteReject);
                    }
                    // The timestamp bounds the local deletion, the same value the server request
                    // received.
                    MsgDBHelper.clearSystemMessages(Long.valueOf(timestamp), typeList);
                }
            });
            return;
        }
        List<SystemMessageType> typeList = new ArrayList<>();
        if (teamType == V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_NORMAL) {
            typeList.add(SystemMessageType.ApplyJoinTeam);
            typeList.add(SystemMessageType.RejectTeamApply);
            typeList.add(SystemMessageType.TeamInvite);
            typeList.add(SystemMessageType.DeclineTeamInvite);
        } else if (teamType == V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_SUPER) {
            typeList.add(SystemMessageType.SuperTeamApply);
            typeList.add(SystemMessageType.SuperTeamApplyReject);
            typeList.add(SystemMessageType.SuperTeamInvite);
            typeList.add(SystemMessageType.SuperTeamInviteReject);
        } else {
            typeList.add(SystemMessageType.ApplyJoinTeam);
            typeList.add(SystemMessageType.RejectTeamApply);
            typeList.add(SystemMessageType.TeamInvite);
            typeList.add(SystemMessageType.DeclineTeamInvite);
            typeList.add(SystemMessageType.SuperTeamApply);
            typeList.add(SystemMessageType.SuperTeamApplyReject);
            typeList.add(SystemMessageType.SuperTeamInvite);
            typeList.add(SystemMessageType.SuperTeamInviteReject);
        }
        MsgDBHelper.clearSystemMessages(Long.valueOf(timestamp), typeList);
        TransactionImpl transaction = currentTransaction();
        transaction.setSuccessReply(null).dispatch();
    }

    /**
     * Deletes one join action. It validates the record fields in order (record, action type, team,
     * operator, timestamp) and then deletes it locally, on the server, or both, depending on the
     * mode and on whether a server id exists.
     */
    @Override
    public void deleteTeamJoinActionInfo(final V2NIMTeamJoinActionInfo application, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "deleteTeamJoinActionInfo";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (application == null) {
            NimLog.warn("V2NIMTeamService", "deleteTeamJoinActionInfo application is null");
            // A null record is reported through currentTransaction with its own message; later
            // checks use failWithCode.
            currentTransaction().setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application == null").dispatch();
            return;
        }
        final V2NIMTeamJoinActionType actionType = application.getActionType();
        if (actionType == null) {
            NimLog.warn("V2NIMTeamService", "deleteTeamJoinActionInfo application.actionType is null");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.actionType == null");
            return;
        }
        final String teamId = application.getTeamId();
        final V2NIMTeamType teamType = application.getTeamType();
        if (!checkTeamIdAndType(teamId, teamType, methodName)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.teamId or application.teamType is invalid");
            return;
        }
        final String operatorAccountId = application.getOperatorAccountId();
        if (TextUtils.isEmpty(operatorAccountId)) {
            NimLog.warn("V2NIMTeamService", "deleteTeamJoinActionInfo application.applyAccountId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        final long timestamp = application.getTimestamp();
        // A timestamp of 0 or less is rejected, because the local delete matches on it.
        if (timestamp <= 0) {
            NimLog.warn("V2NIMTeamService", "deleteTeamJoinActionInfo application.timestamp is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "application.timestamp is invalid");
        } else if (NimConfig.useTeamJoinActionTable()) {
            String serverId = application.getServerId();
            // A record without a server id exists only locally, so only the local system message
            // is deleted and success is reported.
            if (TextUtils.isEmpty(serverId)) {
                SystemMessageType sysType = V2TeamHelper.toSystemMessageType(actionType, teamType);
                MsgDBHelper.deleteSystemMessage(sysType, operatorAccountId, teamId, timestamp);
                currentTransaction().setSuccessReply(null).dispatch();
                return;
            }
            DeleteJoinActionRequest request = new DeleteJoinActionRequest(serverId, teamType.getValue(), teamId);
            request.setV2(true);
            request.setTransaction(currentTransaction());
            RequestDispatcher.getInstance().execute(new RequestCallback2(request) {
                @Override
                public void onResponse(Response bizResponse) {
                    // The local system message is deleted after the server response whatever its
                    // outcome; the reply goes through the transaction on the request.
                    super.onResponse(bizResponse);
                    SystemMessageType sysType2 = V2TeamHelper.toSystemMessageType(actionType, teamType);
                    MsgDBHelper.deleteSystemMessage(sysType2, operatorAccountId, teamId, timestamp);
                }
            });
        } else {
            SystemMessageType sysType = V2TeamHelper.toSystemMessageType(actionType, teamType);
            MsgDBHelper.deleteSystemMessage(sysType, operatorAccountId, teamId, timestamp);
            currentTransaction().setSuccessReply(null).dispatch();
        }
    }

    /**
     * Marks one join action read, or all of them when the record is null. Table mode uses the
     * join-action store, and the other mode uses system-message records.
     */
    @Override
    public void setTeamJoinActionInfoRead(V2NIMTeamJoinActionInfo application, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        String methodName = "setTeamJoinActionInfoRead";
        if (!checkV2ModeAndLogin(methodName)) {
            return;
        }
        if (NimConfig.useTeamJoinActionTable()) {
            // A null record marks every stored join action read; no other checks apply in that
            // case.
            if (application == null) {
                V2TeamHelper.setAllJoinActionsRead(true);
            } else if (application.getActionType() == null) {
                NimLog.warn("V2NIMTeamService", "setTeamJoinActionInfoRead actionType is null");
                failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
                return;
            } else if (!checkTeamIdAndType(application.getTeamId(), application.getTeamType(), methodName)) {
                NimLog.warn("V2NIMTeamService", "setTeamJoinActionInfoRead teamId or teamType is invalid");
                failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
                return;
            } else if (TextUtils.isEmpty(application.getOperatorAccountId())) {
                NimLog.warn("V2NIMTeamService", "setTeamJoinActionInfoRead applyAccountId is empty");
                failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
                return;
            } else {
                V2TeamHelper.setJoinActionRead(application, true);
            }
            TransactionImpl transaction = currentTransaction();
            transaction.setSuccessReply(null).dispatch();
            return;
        }
        // In non-table mode, a null record marks read every system message of the eight
        // join-related types.
        if (application == null) {
            List<SystemMessageType> typeList = new ArrayList<>();
            typeList.add(SystemMessageType.ApplyJoinTeam);
            typeList.add(SystemMessageType.RejectTeamApply);
            typeList.add(SystemMessageType.TeamInvite);
            typeList.add(SystemMessageType.DeclineTeamInvite);
            typeList.add(SystemMessageType.SuperTeamApply);
            typeList.add(SystemMessageType.SuperTeamApplyReject);
            typeList.add(SystemMessageType.SuperTeamInvite);
            typeList.add(SystemMessageType.SuperTeamInviteReject);
            MsgDBHelper.setAllSystemMessageRead(typeList);
        } else if (application.getActionType() == null) {
            NimLog.warn("V2NIMTeamService", "setTeamJoinActionInfoRead actionType is null");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        } else if (!checkTeamIdAndType(application.getTeamId(), application.getTeamType(), methodName)) {
            NimLog.warn("V2NIMTeamService", "setTeamJoinActionInfoRead teamId or teamType is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        } else if (TextUtils.isEmpty(application.getOperatorAccountId())) {
            NimLog.warn("V2NIMTeamService", "setTeamJoinActionInfoRead applyAccountId is empty");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        } else {
            V2TeamHelper.markJoinActionRead(application);
        }
        TransactionImpl transaction2 = currentTransaction();
        transaction2.setSuccessReply(null).dispatch();
    }

    /**
     * Counts unread join actions. Table mode asks the join-action store directly.
     */
    @Override
    public void getTeamJoinActionInfoUnreadCount(V2NIMSuccessCallback<Integer> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("getTeamJoinActionInfoUnreadCount")) {
            return;
        }
        if (NimConfig.useTeamJoinActionTable()) {
            int unreadCount = V2TeamHelper.getUnreadJoinActionCount();
            TransactionImpl transaction = currentTransaction();
            transaction.setSuccessReply(Integer.valueOf(unreadCount)).dispatch();
            return;
        }
        // The non-table count covers only applications and invitations, not rejections, and counts
        // distinct messages still in status init.
        List<SystemMessageType> typeList = new ArrayList<>();
        typeList.add(SystemMessageType.ApplyJoinTeam);
        typeList.add(SystemMessageType.TeamInvite);
        typeList.add(SystemMessageType.SuperTeamApply);
        typeList.add(SystemMessageType.SuperTeamInvite);
        int count = MsgDBHelper.querySystemMessagesDistinctCount(typeList, SystemMessageStatus.init, true);
        // A negative count signals a failed read and is reported as DATABASE_READ_FAILED.
        if (count < 0) {
            TransactionImpl transaction2 = currentTransaction();
            transaction2.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_DATABASE_READ_FAILED).dispatch();
            return;
        }
        TransactionImpl transaction3 = currentTransaction();
        transaction3.setSuccessReply(Integer.valueOf(count)).dispatch();
    }

    /**
     * Validates the params and hands the search to SearchIndexManager with the transaction, which
     * answers the caller.
     */
    @Override
    public void searchTeamMembersEx(V2NIMSearchTeamMemberParams searchParams, V2NIMSuccessCallback<Map<V2NIMTeamRefer, List<V2NIMTeamMember>>> successCallback, V2NIMFailureCallback failureCallback) {
        if (!checkV2ModeAndLogin("searchTeamMembersEx")) {
            return;
        }
        TransactionImpl transaction = currentTransaction();
        if (searchParams == null) {
            transaction.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "searchParams is null").dispatch();
            return;
        }
        String invalidMsg = searchParams.isValidWithErrorMsg();
        if (invalidMsg != null) {
            transaction.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), invalidMsg).dispatch();
        } else {
            SearchIndexManager.getInstance().searchTeamMembers(transaction, searchParams);
        }
    }

    /**
     * Registering needs only V2 mode, not login, so listeners can be added before logging in. A
     * null listener is ignored without an error.
     */
    @Override
    public void addTeamListener(V2NIMTeamListener listener) {
        String methodName = "addTeamListener";
        if (!checkV2Mode("V2NIMTeamService", methodName)) {
            NimLog.warn("V2NIMTeamService", methodName + " checkV2ModeValid failed");
            return;
        }
        if (listener == null) {
            NimLog.debug("V2NIMTeamService", "addTeamListener listener is null");
            return;
        }
        boolean result = TeamNotificationCenter.addListener(listener);
        NimLog.debug("V2NIMTeamService", "addTeamListener listener =" + listener + " result =" + result);
    }

    /**
     * Mirrors addTeamListener. The result of the removal is only logged.
     */
    @Override
    public void removeTeamListener(V2NIMTeamListener listener) {
        String methodName = "removeTeamListener";
        if (!checkV2Mode("V2NIMTeamService", methodName)) {
            NimLog.warn("V2NIMTeamService", methodName + " checkV2ModeValid failed");
            return;
        }
        if (listener == null) {
            NimLog.debug("V2NIMTeamService", "removeTeamListener listener is null");
            return;
        }
        boolean result = TeamNotificationCenter.removeListener(listener);
        NimLog.debug("V2NIMTeamService", "removeTeamListener listener =" + listener + " result =" + result);
    }

    /**
     * True only for an id that parses as a positive long and a type that is neither null nor
     * INVALID. Example: "123" with NORMAL → true; "0", "-5" or "abc" → false. A parse failure is
     * caught and logged. Callers turn false into INVALID_PARAMETER.
     */
    private boolean checkTeamIdAndType(String teamId, V2NIMTeamType teamType, String methodName) {
        if (TextUtils.isEmpty(teamId)) {
            NimLog.warn("V2NIMTeamService", methodName + " teamId is null or empty");
            return false;
        }
        try {
            Long teamIdLong = Long.valueOf(teamId);
            if (teamIdLong.longValue() <= 0) {
                NimLog.warn("V2NIMTeamService", methodName + " teamId <= 0");
                return false;
            }
            if (teamType != null) {
                if (teamType != V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
                    return true;
                }
            }
            NimLog.warn("V2NIMTeamService", methodName + " teamType is null or invalid");
            return false;
        } catch (Exception e) {
            NimLog.warn("V2NIMTeamService", methodName + " teamId is not long");
            return false;
        }
    }

    /**
     * Returns false for codes inside the two ranges from CONNECT_FAILED to REQUEST_FAILED and from
     * SERVER_INTERNAL_ERROR to PROTOCOL_BLACKHOLE_FILTERED, and true for every other code. In this
     * class a true result makes the join-action handlers expire or delete the local record.
     */
    private boolean isRetryableError(int code) {
        if (code >= V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED.getCode() && code <= V2NIMErrorCode.V2NIM_ERROR_CODE_REQUEST_FAILED.getCode()) {
            return false;
        }
        if (code >= V2NIMErrorCode.V2NIM_ERROR_CODE_SERVER_INTERNAL_ERROR.getCode() && code <= V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_BLACKHOLE_FILTERED.getCode()) {
            return false;
        }
        return true;
    }
}
