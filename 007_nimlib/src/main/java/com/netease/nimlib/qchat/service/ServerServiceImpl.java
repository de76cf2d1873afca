/*
 * Turns each server-service call into one outgoing request. The parameter is first checked for the
 * fields the request cannot do without. Its values are then passed to the request's constructor,
 * either directly or inside a tag-keyed SparseValueMap body built here. Small static helpers
 * supply the repeated pieces: optional request-id and time-to-live maps, a record-query map shared
 * by both history queries, a zero default for page time tags, and a put that skips null strings.
 * The class keeps no fields; the only state it touches is the current transaction from the base
 * class, which invalid() answers with 414 when a check fails. Every public method returns null,
 * whether it sends or rejects.
 */
package com.netease.nimlib.qchat.service;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.message.AbstractQChatService;
import com.netease.nimlib.qchat.request.AcceptServerApplyRequest;
import com.netease.nimlib.qchat.request.GetInviteApplyHistoryByServerRequest;
import com.netease.nimlib.qchat.request.GetInviteApplyHistorySelfRequest;
import com.netease.nimlib.qchat.request.QChatAcceptServerInviteRequest;
import com.netease.nimlib.qchat.request.QChatApplyServerJoinRequest;
import com.netease.nimlib.qchat.request.QChatCreateServerRequest;
import com.netease.nimlib.qchat.request.QChatDeleteServerRequest;
import com.netease.nimlib.qchat.request.QChatEnterServerAsVisitorRequest;
import com.netease.nimlib.qchat.request.QChatGenerateInviteCodeRequest;
import com.netease.nimlib.qchat.request.QChatGetBannedServerMembersByPageRequest;
import com.netease.nimlib.qchat.request.QChatGetServerMembersByPageRequest;
import com.netease.nimlib.qchat.request.QChatGetServerMembersRequest;
import com.netease.nimlib.qchat.request.QChatGetServersByPageRequest;
import com.netease.nimlib.qchat.request.QChatGetServersRequest;
import com.netease.nimlib.qchat.request.QChatGetUserPushConfigsRequest;
import com.netease.nimlib.qchat.request.QChatInviteServerMembersRequest;
import com.netease.nimlib.qchat.request.QChatJoinServerByInviteCodeRequest;
import com.netease.nimlib.qchat.request.QChatKickServerMembersRequest;
import com.netease.nimlib.qchat.request.QChatLeaveServerRequest;
import com.netease.nimlib.qchat.request.QChatRejectServerApplyRequest;
import com.netease.nimlib.qchat.request.QChatRejectServerInviteRequest;
import com.netease.nimlib.qchat.request.QChatSearchMemberRequest;
import com.netease.nimlib.qchat.request.QChatSearchServerRequest;
import com.netease.nimlib.qchat.request.QChatServerMarkReadRequest;
import com.netease.nimlib.qchat.request.QChatSubscribeAllChannelRequest;
import com.netease.nimlib.qchat.request.QChatSubscribeAsVisitorRequest;
import com.netease.nimlib.qchat.request.QChatSubscribeServerRequest;
import com.netease.nimlib.qchat.request.QChatUpdateMyMemberInfoRequest;
import com.netease.nimlib.qchat.request.QChatUpdateServerMemberBanRequest;
import com.netease.nimlib.qchat.request.QChatUpdateServerMemberInfoRequest;
import com.netease.nimlib.qchat.request.QChatUpdateServerRequest;
import com.netease.nimlib.qchat.request.QChatUpdateUserPushConfigRequest;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.enums.QChatDimension;
import com.netease.nimlib.sdk.qchat.param.QChatAcceptServerApplyParam;
import com.netease.nimlib.sdk.qchat.param.QChatAcceptServerInviteParam;
import com.netease.nimlib.sdk.qchat.param.QChatApplyServerJoinParam;
import com.netease.nimlib.sdk.qchat.param.QChatBanServerMemberParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatEnterServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatGenerateInviteCodeParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetBannedServerMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetInviteApplyRecordOfSelfParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetInviteApplyRecordOfServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserServerPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatInviteServerMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatJoinByInviteCodeParam;
import com.netease.nimlib.sdk.qchat.param.QChatKickServerMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatLeaveServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatLeaveServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatRejectServerApplyParam;
import com.netease.nimlib.sdk.qchat.param.QChatRejectServerInviteParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchServerByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchServerMemberByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatServerMarkReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeAllChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatUnbanServerMemberParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMyMemberInfoParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerMemberBanParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerMemberInfoParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserServerPushConfigParam;
import com.netease.nimlib.sdk.qchat.result.QChatApplyServerJoinResult;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatEnterServerAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatGenerateInviteCodeResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetBannedServerMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfSelfResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetUserPushConfigsResult;
import com.netease.nimlib.sdk.qchat.result.QChatInviteServerMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatLeaveServerAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchServerByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchServerMemberByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatServerMarkReadResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeAllChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeServerAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMyMemberInfoResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerMemberInfoResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerResult;

import org.json.JSONArray;

import java.util.List;

/**
 * The server service: each call checks its parameter, then sends its request on the QChat link
 * with the call's transaction; the request's response handler answers the call. A call whose
 * parameter is missing or invalid is answered 414 at once.
 *
 * Bodies the requests take as a property map use the tags of the objects they touch: a server's
 * as QChatServerImpl reads them (1 server id, 3 name, 4 icon, 5 custom, 8 invite mode, 9 apply
 * mode, 15 search type, 16 search enabled) and a member's as QChatServerMemberImpl reads them
 * (1 server id, 3 account, 4 nick, 5 avatar, 6 custom). The other maps are laid out where they are
 * built.
 */
public class ServerServiceImpl extends AbstractQChatService implements QChatServerService {

    /**
     * Both the server id and the applicant's account are required. The optional request id is
     * wrapped by requestIdOf, so a missing one sends null in its place rather than an empty map.
     */
    @Override
    public InvocationFuture<Void> acceptServerApply(QChatAcceptServerApplyParam param) {
        if (param == null || param.getServerId() == null || param.getAccid() == null) {
            return invalid();
        }
        sendRequest(new AcceptServerApplyRequest(param.getServerId(), param.getAccid(), requestIdOf(param.getRequestId())));
        return null;
    }

    /**
     * Mirrors acceptServerApply, with the same two required fields, but sends an invite-accept
     * request. The request id again travels as an optional tag-5 map, or null when none is given.
     */
    @Override
    public InvocationFuture<Void> acceptServerInvite(QChatAcceptServerInviteParam param) {
        if (param == null || param.getServerId() == null || param.getAccid() == null) {
            return invalid();
        }
        sendRequest(new QChatAcceptServerInviteRequest(param.getServerId(), param.getAccid(), requestIdOf(param.getRequestId())));
        return null;
    }

    /**
     * Only the server id is required. The postscript is passed as given, null included. The time
     * to live goes through ttlOf: a getTtl() of 3600 becomes a map holding tag 1 = 3600, while
     * null sends no map at all.
     */
    @Override
    public InvocationFuture<QChatApplyServerJoinResult> applyServerJoin(QChatApplyServerJoinParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        sendRequest(new QChatApplyServerJoinRequest(param.getServerId(), param.getPostscript(), ttlOf(param.getTtl())));
        return null;
    }

    /**
     * The name is the only required field and always lands under tag 3. Icon, custom, invite mode,
     * apply mode and search type are each added only when set, so an unset field is absent from
     * the body rather than sent empty.
     */
    @Override
    public InvocationFuture<QChatCreateServerResult> createServer(QChatCreateServerParam param) {
        if (param == null || param.getName() == null) {
            return invalid();
        }
        SparseValueMap server = new SparseValueMap();
        server.putString(3, param.getName());
        putIfSet(server, 4, param.getIcon());
        putIfSet(server, 5, param.getCustom());
        // Enum fields are sent as their getValue() ints, not their ordinals, so the wire code
        // follows each constant's declared value even if constants are reordered.
        if (param.getInviteMode() != null) {
            server.putInt(8, param.getInviteMode().getValue());
        }
        if (param.getApplyJoinMode() != null) {
            server.putInt(9, param.getApplyJoinMode().getValue());
        }
        if (param.getSearchType() != null) {
            server.putInt(15, param.getSearchType());
        }
        // Unlike the optional fields above, search-enable is written on every create: true becomes
        // 1 and false becomes 0. A created server therefore always carries an explicit tag 16.
        server.putInt(16, param.getSearchEnable() ? 1 : 0);
        // The anti-spam config is handed to the request beside the map rather than written into
        // it.
        sendRequest(new QChatCreateServerRequest(param.getAntiSpamConfig(), server));
        return null;
    }

    /**
     * Needs only the server id, which is sent as a plain value with no map.
     */
    @Override
    public InvocationFuture<Void> deleteServer(QChatDeleteServerParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        sendRequest(new QChatDeleteServerRequest(param.getServerId()));
        return null;
    }

    /**
     * Takes a list of (server id, account) pairs, so members of several servers can be asked for
     * in one request. A null param, a null list and an empty list are all answered 414. The pairs
     * inside the list are not inspected here.
     */
    @Override
    public InvocationFuture<QChatGetServerMembersResult> getServerMembers(QChatGetServerMembersParam param) {
        List<Pair<Long, String>> pairs = param == null ? null : param.getServerIdAccidPairList();
        if (pairs == null || pairs.isEmpty()) {
            return invalid();
        }
        sendRequest(new QChatGetServerMembersRequest(pairs));
        return null;
    }

    /**
     * A null time tag is sent as 0 through timeTagOf. The limit is passed exactly as the param
     * holds it.
     */
    @Override
    public InvocationFuture<QChatGetServerMembersByPageResult> getServerMembersByPage(QChatGetServerMembersByPageParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        sendRequest(new QChatGetServerMembersByPageRequest(param.getServerId(), timeTagOf(param.getTimeTag()), param.getLimit()));
        return null;
    }

    /**
     * The id list must be non-empty. A null or empty list is answered 414, and no request goes
     * out.
     */
    @Override
    public InvocationFuture<QChatGetServersResult> getServers(QChatGetServersParam param) {
        if (param == null || param.getServerIds() == null || param.getServerIds().isEmpty()) {
            return invalid();
        }
        sendRequest(new QChatGetServersRequest(param.getServerIds()));
        return null;
    }

    /**
     * Only the param itself is checked, because neither of its values needs checking here. A null
     * time tag becomes 0, and the limit is passed as it is.
     */
    @Override
    public InvocationFuture<QChatGetServersByPageResult> getServersByPage(QChatGetServersByPageParam param) {
        if (param == null) {
            return invalid();
        }
        sendRequest(new QChatGetServersByPageRequest(timeTagOf(param.getTimeTag()), param.getLimit()));
        return null;
    }

    /**
     * Needs a server and at least one account. Postscript and time to live are optional; the time
     * to live goes through ttlOf as in applyServerJoin.
     */
    @Override
    public InvocationFuture<QChatInviteServerMembersResult> inviteServerMembers(QChatInviteServerMembersParam param) {
        if (param == null || param.getServerId() == null || param.getAccids() == null || param.getAccids().isEmpty()) {
            return invalid();
        }
        sendRequest(new QChatInviteServerMembersRequest(param.getServerId(), param.getAccids(), param.getPostscript(), ttlOf(param.getTtl())));
        return null;
    }

    /**
     * Uses the same list check as inviteServerMembers: a null or empty account list is rejected
     * before anything is sent.
     */
    @Override
    public InvocationFuture<Void> kickServerMembers(QChatKickServerMembersParam param) {
        if (param == null || param.getServerId() == null || param.getAccids() == null || param.getAccids().isEmpty()) {
            return invalid();
        }
        sendRequest(new QChatKickServerMembersRequest(param.getServerId(), param.getAccids()));
        return null;
    }

    /**
     * Needs only the server id, sent as a plain value.
     */
    @Override
    public InvocationFuture<Void> leaveServer(QChatLeaveServerParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        sendRequest(new QChatLeaveServerRequest(param.getServerId()));
        return null;
    }

    /**
     * Works like acceptServerApply but adds a postscript, which is passed as given and may be
     * null. The request id is again optional and wrapped by requestIdOf.
     */
    @Override
    public InvocationFuture<Void> rejectServerApply(QChatRejectServerApplyParam param) {
        if (param == null || param.getServerId() == null || param.getAccid() == null) {
            return invalid();
        }
        sendRequest(new QChatRejectServerApplyRequest(param.getServerId(), param.getAccid(), param.getPostscript(), requestIdOf(param.getRequestId())));
        return null;
    }

    /**
     * The invite-side counterpart of rejectServerApply, with the same required fields and the same
     * optional postscript and request id.
     */
    @Override
    public InvocationFuture<Void> rejectServerInvite(QChatRejectServerInviteParam param) {
        if (param == null || param.getServerId() == null || param.getAccid() == null) {
            return invalid();
        }
        sendRequest(new QChatRejectServerInviteRequest(param.getServerId(), param.getAccid(), param.getPostscript(), requestIdOf(param.getRequestId())));
        return null;
    }

    /**
     * Unlike createServer, the server id is required here and written to tag 1 to name the server
     * being changed, while the name becomes optional. Every other field is written only when set.
     * For example, a param carrying only an id and a name yields a body with tags 1 and 3 alone.
     */
    @Override
    public InvocationFuture<QChatUpdateServerResult> updateServer(QChatUpdateServerParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        SparseValueMap server = new SparseValueMap();
        server.putLong(1, param.getServerId());
        putIfSet(server, 3, param.getName());
        putIfSet(server, 4, param.getIcon());
        putIfSet(server, 5, param.getCustom());
        if (param.getInviteMode() != null) {
            server.putInt(8, param.getInviteMode().getValue());
        }
        if (param.getApplyMode() != null) {
            server.putInt(9, param.getApplyMode().getValue());
        }
        if (param.getSearchType() != null) {
            server.putInt(15, param.getSearchType());
        }
        // Search-enable is nullable here, unlike in createServer. Leaving it unset sends no tag
        // 16; true sends 1 and false sends 0.
        if (param.getSearchEnable() != null) {
            server.putInt(16, param.getSearchEnable() ? 1 : 0);
        }
        sendRequest(new QChatUpdateServerRequest(param.getAntiSpamConfig(), server));
        return null;
    }

    /**
     * Targets a named account within a server. The server id goes to tag 1 and the account to tag
     * 3, and both are required. Nick and avatar are added only when set. No custom field is
     * written here, unlike in updateMyMemberInfo.
     */
    @Override
    public InvocationFuture<QChatUpdateServerMemberInfoResult> updateServerMemberInfo(QChatUpdateServerMemberInfoParam param) {
        if (param == null || param.getServerId() == null || param.getAccid() == null) {
            return invalid();
        }
        SparseValueMap member = new SparseValueMap();
        member.putLong(1, param.getServerId());
        member.putString(3, param.getAccid());
        putIfSet(member, 4, param.getNick());
        putIfSet(member, 5, param.getAvatar());
        sendRequest(new QChatUpdateServerMemberInfoRequest(param.getAntiSpamConfig(), member));
        return null;
    }

    /**
     * Only the server id is required, and tag 3 is never written. Nick, avatar and custom go to
     * tags 4, 5 and 6 only when set.
     */
    @Override
    public InvocationFuture<QChatUpdateMyMemberInfoResult> updateMyMemberInfo(QChatUpdateMyMemberInfoParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        SparseValueMap member = new SparseValueMap();
        member.putLong(1, param.getServerId());
        putIfSet(member, 4, param.getNick());
        putIfSet(member, 5, param.getAvatar());
        putIfSet(member, 6, param.getCustom());
        sendRequest(new QChatUpdateMyMemberInfoRequest(param.getAntiSpamConfig(), member));
        return null;
    }

    /**
     * Type, operate type and id list must all be non-null. An empty id list still passes this
     * check, whereas subscribeAsVisitor rejects one.
     */
    @Override
    public InvocationFuture<QChatSubscribeServerResult> subscribeServer(QChatSubscribeServerParam param) {
        if (param == null || param.getType() == null || param.getOperateType() == null || param.getServerIds() == null) {
            return invalid();
        }
        sendRequest(new QChatSubscribeServerRequest(param.getType(), param.getOperateType(), param.getServerIds()));
        return null;
    }

    /**
     * Ban and unban share one builder and one request type. Only tag 4 differs between them, and
     * this call sets it to 1.
     */
    @Override
    public InvocationFuture<Void> banServerMember(QChatBanServerMemberParam param) {
        return updateMemberBan(param, true);
    }

    /**
     * Passes false, so tag 4 is 0. The shared call compiles only because this param type is
     * accepted as a QChatUpdateServerMemberBanParam.
     */
    @Override
    public InvocationFuture<Void> unbanServerMember(QChatUnbanServerMemberParam param) {
        return updateMemberBan(param, false);
    }

    /**
     * The ban map: 1 server id, 2 account, 3 custom extension, 4 1 to ban or 0 to lift it (tags 1
     * to 3 as QChatBannedServerMemberImpl reads them).
     */
    private InvocationFuture<Void> updateMemberBan(QChatUpdateServerMemberBanParam param, boolean ban) {
        // Validity is left to the param's own isValid(). The server id and target account read
        // below are written without further null checks, so they rely on that method.
        if (param == null || !param.isValid()) {
            return invalid();
        }
        SparseValueMap property = new SparseValueMap();
        property.putLong(1, param.getServerId());
        property.putString(2, param.getTargetAccid());
        putIfSet(property, 3, param.getCustomExt());
        property.putInt(4, ban ? 1 : 0);
        sendRequest(new QChatUpdateServerMemberBanRequest(property));
        return null;
    }

    /**
     * Follows getServerMembersByPage: the server id is required, a null time tag is sent as 0, and
     * the limit passes through unchanged.
     */
    @Override
    public InvocationFuture<QChatGetBannedServerMembersByPageResult> getBannedServerMembersByPage(QChatGetBannedServerMembersByPageParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        sendRequest(new QChatGetBannedServerMembersByPageRequest(param.getServerId(), timeTagOf(param.getTimeTag()), param.getLimit()));
        return null;
    }

    /**
     * The push config map, as QChatUserPushConfigImpl reads it: 1 dimension, 2 server id, 5 push
     * message type.
     */
    @Override
    public InvocationFuture<Void> updateUserServerPushConfig(QChatUpdateUserServerPushConfigParam param) {
        // The dimension is fixed to SERVER, which ties this config to the server level. Server id
        // and push message type are both required. Tags 3 and 4 are never written by this call.
        if (param == null || param.getServerId() == null || param.getPushMsgType() == null) {
            return invalid();
        }
        SparseValueMap property = new SparseValueMap();
        property.putInt(1, QChatDimension.SERVER.getValue());
        property.putLong(2, param.getServerId());
        property.putInt(5, param.getPushMsgType().getValue());
        sendRequest(new QChatUpdateUserPushConfigRequest(property));
        return null;
    }

    /**
     * The query map: 1 dimension, 2 the server ids as a JSON array.
     */
    @Override
    public InvocationFuture<QChatGetUserPushConfigsResult> getUserServerPushConfigs(QChatGetUserServerPushConfigsParam param) {
        // The param's isValid() decides acceptance, and the dimension is again fixed to SERVER.
        if (param == null || !param.isValid()) {
            return invalid();
        }
        SparseValueMap property = new SparseValueMap();
        property.putInt(1, QChatDimension.SERVER.getValue());
        // The id list is serialised with JSONArray and sent as one string. For example, ids 11 and
        // 22 become the string [11,22] under tag 2.
        property.putString(2, new JSONArray(param.getServerIdList()).toString());
        sendRequest(new QChatGetUserPushConfigsRequest(property));
        return null;
    }

    /**
     * The search map: 1 keyword, 2 1 ascending or 0 descending, 3 search type, 4 start time, 5
     * end time, 6 limit, 7 server types as a JSON array, 8 sort, 9 cursor.
     */
    @Override
    public InvocationFuture<QChatSearchServerByPageResult> searchServerByPage(@NonNull QChatSearchServerByPageParam param) {
        // Keyword, order and search type are written without their own null checks, so this relies
        // on isValid() having ruled out a null search type, since getValue() is called on it
        // directly.
        if (param == null || !param.isValid()) {
            return invalid();
        }
        SparseValueMap property = new SparseValueMap();
        property.putString(1, param.getKeyword());
        // Order is sent as an int flag: isAsc() true gives tag 2 = 1, and false gives 0.
        property.putInt(2, param.isAsc() ? 1 : 0);
        property.putInt(3, param.getSearchType().getValue());
        if (param.getStartTime() != null) {
            property.putLong(4, param.getStartTime());
        }
        if (param.getEndTime() != null) {
            property.putLong(5, param.getEndTime());
        }
        if (param.getLimit() != null) {
            property.putInt(6, param.getLimit());
        }
        if (param.getServerTypes() != null) {
            // Server types are serialised the same way as push-config ids: a list of 1 and 2
            // becomes the string [1,2] under tag 7. Tag 7 is left out when the list is null.
            property.putString(7, new JSONArray(param.getServerTypes()).toString());
        }
        if (param.getSort() != null) {
            property.putInt(8, param.getSort().getValue());
        }
        // The cursor is a string and is written only when present.
        putIfSet(property, 9, param.getCursor());
        sendRequest(new QChatSearchServerRequest(property));
        return null;
    }

    /**
     * The search map: 1 keyword, 2 server id, 3 limit.
     */
    @Override
    public InvocationFuture<QChatSearchServerMemberByPageResult> searchServerMemberByPage(@NonNull QChatSearchServerMemberByPageParam param) {
        // Keyword and server id are always written, relying on isValid(). The limit is written
        // only when set.
        if (param == null || !param.isValid()) {
            return invalid();
        }
        SparseValueMap property = new SparseValueMap();
        property.putString(1, param.getKeyword());
        property.putLong(2, param.getServerId());
        if (param.getLimit() != null) {
            property.putInt(3, param.getLimit());
        }
        sendRequest(new QChatSearchMemberRequest(property));
        return null;
    }

    /**
     * The map: 1 server id, 2 time to live in seconds.
     */
    @Override
    public InvocationFuture<QChatGenerateInviteCodeResult> generateInviteCode(@NonNull QChatGenerateInviteCodeParam param) {
        // A null time to live leaves tag 2 out, so the request then carries only the server id.
        if (param == null || !param.isValid()) {
            return invalid();
        }
        SparseValueMap property = new SparseValueMap();
        property.putLong(1, param.getServerId());
        if (param.getTtl() != null) {
            property.putLong(2, param.getTtl());
        }
        sendRequest(new QChatGenerateInviteCodeRequest(property));
        return null;
    }

    /**
     * The map: 1 server id, 2 invite code, 3 postscript.
     */
    @Override
    public InvocationFuture<Void> joinByInviteCode(@NonNull QChatJoinByInviteCodeParam param) {
        // Server id and invite code are written unconditionally after isValid(). The postscript is
        // written only when it is non-null.
        if (param == null || !param.isValid()) {
            return invalid();
        }
        SparseValueMap property = new SparseValueMap();
        property.putLong(1, param.getServerId());
        property.putString(2, param.getInviteCode());
        putIfSet(property, 3, param.getPostscript());
        sendRequest(new QChatJoinServerByInviteCodeRequest(property));
        return null;
    }

    /**
     * Builds the shared query with recordQuery, then adds the server id under tag 6. That tag is
     * the one key that sets this query apart from getInviteApplyRecordOfSelf's.
     */
    @Override
    public InvocationFuture<QChatGetInviteApplyRecordOfServerResult> getInviteApplyRecordOfServer(@NonNull QChatGetInviteApplyRecordOfServerParam param) {
        if (param == null || !param.isValid()) {
            return invalid();
        }
        SparseValueMap property = recordQuery(param.getFromTime(), param.getToTime(), param.getReverse(), param.getLimit(), param.getExcludeRecordId());
        property.putLong(6, param.getServerId());
        sendRequest(new GetInviteApplyHistoryByServerRequest(property));
        return null;
    }

    /**
     * Sends the shared record query as it is, with no tag 6, in a self-history request.
     */
    @Override
    public InvocationFuture<QChatGetInviteApplyRecordOfSelfResult> getInviteApplyRecordOfSelf(@NonNull QChatGetInviteApplyRecordOfSelfParam param) {
        if (param == null || !param.isValid()) {
            return invalid();
        }
        sendRequest(new GetInviteApplyHistorySelfRequest(recordQuery(param.getFromTime(), param.getToTime(), param.getReverse(), param.getLimit(), param.getExcludeRecordId())));
        return null;
    }

    /**
     * The id list is passed straight to the request once isValid() accepts the param.
     */
    @Override
    public InvocationFuture<QChatServerMarkReadResult> markRead(@NonNull QChatServerMarkReadParam param) {
        if (param == null || !param.isValid()) {
            return invalid();
        }
        sendRequest(new QChatServerMarkReadRequest(param.getServerIds()));
        return null;
    }

    /**
     * Both the subscription type and the id list come from the param and are passed without change
     * after isValid().
     */
    @Override
    public InvocationFuture<QChatSubscribeAllChannelResult> subscribeAllChannel(@NonNull QChatSubscribeAllChannelParam param) {
        if (param == null || !param.isValid()) {
            return invalid();
        }
        sendRequest(new QChatSubscribeAllChannelRequest(param.getType(), param.getServerIds()));
        return null;
    }

    /**
     * Checked field by field rather than through isValid(): the operate type and a non-empty id
     * list are required. The request comes from the ofServers factory instead of a constructor.
     */
    @Override
    public InvocationFuture<QChatSubscribeServerAsVisitorResult> subscribeAsVisitor(@NonNull QChatSubscribeServerAsVisitorParam param) {
        if (param == null || param.getOperateType() == null || param.getServerIds() == null || param.getServerIds().isEmpty()) {
            return invalid();
        }
        sendRequest(QChatSubscribeAsVisitorRequest.ofServers(param.getOperateType(), param.getServerIds()));
        return null;
    }

    /**
     * Enter and leave share QChatEnterServerAsVisitorRequest. The boolean, true here and false in
     * leaveAsVisitor, is what selects the direction.
     */
    @Override
    public InvocationFuture<QChatEnterServerAsVisitorResult> enterAsVisitor(@NonNull QChatEnterServerAsVisitorParam param) {
        if (param == null || !param.isValid()) {
            return invalid();
        }
        sendRequest(new QChatEnterServerAsVisitorRequest(param.getServerIds(), true));
        return null;
    }

    /**
     * Same request type as enterAsVisitor, with false selecting the leave direction.
     */
    @Override
    public InvocationFuture<QChatLeaveServerAsVisitorResult> leaveAsVisitor(@NonNull QChatLeaveServerAsVisitorParam param) {
        if (param == null || !param.isValid()) {
            return invalid();
        }
        sendRequest(new QChatEnterServerAsVisitorRequest(param.getServerIds(), false));
        return null;
    }

    /**
     * A record query: 1 from time, 2 to time, 3 1 newest first, 4 limit, 5 the record id to leave
     * out (6, the server id, is added by the server's query).
     */
    private static SparseValueMap recordQuery(Long fromTime, Long toTime, Boolean reverse, Integer limit, Long excludeRecordId) {
        // Every field is optional, so an all-null call gives an empty map. For example, fromTime
        // 1000, reverse true and limit 50 give tags 1 = 1000, 3 = 1 and 4 = 50, with tags 2 and 5
        // absent.
        SparseValueMap property = new SparseValueMap();
        if (fromTime != null) {
            property.putLong(1, fromTime);
        }
        if (toTime != null) {
            property.putLong(2, toTime);
        }
        if (reverse != null) {
            property.putInt(3, reverse ? 1 : 0);
        }
        if (limit != null) {
            property.putInt(4, limit);
        }
        if (excludeRecordId != null) {
            property.putLong(5, excludeRecordId);
        }
        return property;
    }

    /**
     * The request id of the invite or application answered, under tag 5 as
     * QChatInviteApplyRecordImpl reads it; null when none is given.
     */
    private static SparseValueMap requestIdOf(Long requestId) {
        // Returns null rather than an empty map when no id is given, so callers forward null
        // instead of a body with no tags.
        if (requestId == null) {
            return null;
        }
        SparseValueMap property = new SparseValueMap();
        property.putLong(5, requestId);
        return property;
    }

    /**
     * How long an invite or application stays open, in seconds, under tag 1; null when none is
     * given.
     */
    private static SparseValueMap ttlOf(Long ttl) {
        // For example, 600 becomes a map holding tag 1 = 600. Null yields null, so the request
        // receives no time-to-live map at all.
        if (ttl == null) {
            return null;
        }
        SparseValueMap property = new SparseValueMap();
        property.putLong(1, ttl);
        return property;
    }

    /**
     * Gives 0 in place of null so the unboxing cannot throw. For example, null becomes 0, while
     * 1700 stays 1700.
     */
    private static long timeTagOf(Long timeTag) {
        return timeTag == null ? 0 : timeTag;
    }

    /**
     * Only string fields go through here. A null value leaves the tag out entirely, while any
     * non-null string, however short, is written.
     */
    private static void putIfSet(SparseValueMap property, int tag, String value) {
        if (value != null) {
            property.putString(tag, value);
        }
    }

    /**
     * Answers the current transaction with 414 and returns null typed to whatever the caller
     * returns. That lets every public method end its failed check with return invalid(); the type
     * parameter exists only to satisfy the compiler.
     */
    private <T> InvocationFuture<T> invalid() {
        reply(getTransaction(), 414);
        return null;
    }
}
