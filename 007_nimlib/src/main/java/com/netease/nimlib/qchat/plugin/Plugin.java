/*
 * Wires the QChat sub-SDK into the IM core as a NimPlugin. The core reads two lookup tables from
 * it: which implementation class serves each public QChat service interface, and which
 * ResponseHandler, if any, processes each decoded QChat reply or notice class. registerInteract
 * exposes QChatInteract to the core under IQChatInteract, and start hands the Context to the
 * QChatManager singleton. onStop drives that same singleton through logout, stop and start. The
 * plugin keeps no fields of its own, so both maps are built again on every call and lasting state
 * goes through the singletons it forwards to.
 */
package com.netease.nimlib.qchat.plugin;

import android.content.Context;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.qchat.QChatTokenResponse;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.plugin.interact.IQChatInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.qchat.QChatManager;
import com.netease.nimlib.qchat.service.ChannelServiceImpl;
import com.netease.nimlib.qchat.service.QChatServiceImpl;
import com.netease.nimlib.qchat.service.RoleServiceImpl;
import com.netease.nimlib.qchat.service.RTCChannelServiceImpl;
import com.netease.nimlib.qchat.service.ServerServiceImpl;
import com.netease.nimlib.qchat.inner.sdk.services.QChatRTCChannelService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.qchat.QChatChannelService;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.qchat.message.QChatMessageServiceRemote;
import com.netease.nimlib.transport.response.token.UrlTokenResponse;
import com.netease.nimlib.sdk.qchat.QChatRoleService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.QChatService;
import com.netease.nimlib.qchat.response.AddChannelCategoryMemberRoleResponseHandler;
import com.netease.nimlib.qchat.response.AddChannelCategoryRoleResponseHandler;
import com.netease.nimlib.qchat.response.GetChannelCategoryBlackWhiteRolesByPageResponseHandler;
import com.netease.nimlib.qchat.response.GetChannelCategoryMemberRolesResponseHandler;
import com.netease.nimlib.qchat.response.GetChannelCategoryRolesResponseHandler;
import com.netease.nimlib.qchat.response.GetChannelMembersByPageResponseHandler;
import com.netease.nimlib.qchat.response.GetChannelRolesResponseHandler;
import com.netease.nimlib.qchat.response.GetChannelUnreadInfosHandler;
import com.netease.nimlib.qchat.response.GetChannelsByPageResponseHandler;
import com.netease.nimlib.qchat.response.GetChannelsInCategoryByPageResponseHandler;
import com.netease.nimlib.qchat.response.GetChannelsResponseHandler;
import com.netease.nimlib.qchat.response.GetCommentatorsResponseHandler;
import com.netease.nimlib.qchat.response.GetExistingAccidsInServerRoleResponseHandler;
import com.netease.nimlib.qchat.response.GetExistingAccidsOfMemberRolesResponseHandler;
import com.netease.nimlib.qchat.response.GetExistingChannelCategoryBlackWhiteMembersResponseHandler;
import com.netease.nimlib.qchat.response.GetExistingChannelCategoryBlackWhiteRolesResponseHandler;
import com.netease.nimlib.qchat.response.GetExistingChannelRolesByServerRoleIdsResponseHandler;
import com.netease.nimlib.qchat.response.GetExistingServerRolesByAccidsResponseHandler;
import com.netease.nimlib.qchat.response.GetInviteApplyRecordOfSelfResponseHandler;
import com.netease.nimlib.qchat.response.GetInviteApplyRecordOfServerResponseHandler;
import com.netease.nimlib.qchat.response.GetLastMessageOfChannelsResponseHandler;
import com.netease.nimlib.qchat.response.GetMemberRolesResponseHandler;
import com.netease.nimlib.qchat.response.GetMembersFromServerRoleResponseHandler;
import com.netease.nimlib.qchat.response.GetMentionedMeMessagesResponseHandler;
import com.netease.nimlib.qchat.response.GetMessageHistoryResponseHandler;
import com.netease.nimlib.qchat.response.GetMessageHistoryWithLocalCacheResponseHandler;
import com.netease.nimlib.qchat.response.GetMessageThreadInfosResponseHandler;
import com.netease.nimlib.qchat.response.QChatMessageOperationHandler;
import com.netease.nimlib.qchat.response.QChatNewMessageHandler;
import com.netease.nimlib.qchat.response.QChatSendMessageHandler;
import com.netease.nimlib.qchat.response.GetMuteHistoryResponseHandler;
import com.netease.nimlib.qchat.response.GetMyServerIdentifyResponseHandler;
import com.netease.nimlib.qchat.response.GetQuickCommentsHandler;
import com.netease.nimlib.qchat.response.GetRTCChannelInfoHandler;
import com.netease.nimlib.qchat.response.GetRTCChannelOnlineMembersHandler;
import com.netease.nimlib.qchat.response.GetRTCChannelTokenHandler;
import com.netease.nimlib.qchat.response.GetServerMembersByPageHandler;
import com.netease.nimlib.qchat.response.GetServerMembersHandler;
import com.netease.nimlib.qchat.response.GetServerRolesByAccidHandler;
import com.netease.nimlib.qchat.response.GetServerRolesHandler;
import com.netease.nimlib.qchat.response.GetServersByPageHandler;
import com.netease.nimlib.qchat.response.GetServersHandler;
import com.netease.nimlib.qchat.response.GetThreadMessagesHandler;
import com.netease.nimlib.qchat.response.GetUserPushConfigsHandler;
import com.netease.nimlib.qchat.response.QChatAddMemberRoleHandler;
import com.netease.nimlib.qchat.response.QChatAddMembersToServerRoleHandler;
import com.netease.nimlib.qchat.response.QChatApplyServerJoinHandler;
import com.netease.nimlib.qchat.response.QChatAutoSubscribeHandler;
import com.netease.nimlib.qchat.response.QChatCheckPermissionHandler;
import com.netease.nimlib.qchat.response.QChatCheckPermissionsHandler;
import com.netease.nimlib.qchat.response.QChatCreateChannelCategoryHandler;
import com.netease.nimlib.qchat.response.QChatCreateChannelHandler;
import com.netease.nimlib.qchat.response.QChatCreateServerHandler;
import com.netease.nimlib.qchat.response.QChatCreateServerRoleHandler;
import com.netease.nimlib.qchat.response.QChatEnterServerAsVisitorHandler;
import com.netease.nimlib.qchat.response.QChatGenerateInviteCodeHandler;
import com.netease.nimlib.qchat.response.QChatGetBannedServerMembersHandler;
import com.netease.nimlib.qchat.response.QChatGetChannelBlackWhiteMembersHandler;
import com.netease.nimlib.qchat.response.QChatGetChannelBlackWhiteRolesHandler;
import com.netease.nimlib.qchat.response.QChatGetChannelCategoriesByPageHandler;
import com.netease.nimlib.qchat.response.QChatGetChannelCategoriesHandler;
import com.netease.nimlib.qchat.response.QChatGetChannelCategoryBlackWhiteMembersHandler;
import com.netease.nimlib.qchat.response.QChatGetExistingChannelBlackWhiteMembersHandler;
import com.netease.nimlib.qchat.response.QChatGetExistingChannelBlackWhiteRolesHandler;
import com.netease.nimlib.qchat.response.QChatLogoutHandler;
import com.netease.nimlib.qchat.response.QChatServerEventHandler;
import com.netease.nimlib.qchat.response.QChatServerSyncHandler;
import com.netease.nimlib.qchat.response.QChatUpdateChannelHandler;
import com.netease.nimlib.qchat.response.QChatUpdateMemberRoleHandler;
import com.netease.nimlib.qchat.response.QChatUpdateMyMemberInfoHandler;
import com.netease.nimlib.qchat.response.QChatUpdateServerHandler;
import com.netease.nimlib.qchat.response.QChatUpdateServerMemberInfoHandler;
import com.netease.nimlib.qchat.response.QChatUpdateServerRoleHandler;
import com.netease.nimlib.qchat.response.QChatUpdateServerRolePrioritiesHandler;
import com.netease.nimlib.qchat.response.QChatUpdateSystemNotificationHandler;
import com.netease.nimlib.qchat.response2.AddChannelCategoryRoleResponse;
import com.netease.nimlib.qchat.response2.AddMemberRoleResponse;
import com.netease.nimlib.qchat.response2.AddMembersToServerRoleResponse;
import com.netease.nimlib.qchat.response2.ApplyServerJoinResponse;
import com.netease.nimlib.qchat.response2.AutoSubscribeNotify;
import com.netease.nimlib.qchat.response2.AutoSubscribeResponse;
import com.netease.nimlib.qchat.response2.BeKickedNotify;
import com.netease.nimlib.qchat.response2.CheckPermissionResponse;
import com.netease.nimlib.qchat.response2.CheckPermissionsResponse;
import com.netease.nimlib.qchat.response2.CreateChannelCategoryResponse;
import com.netease.nimlib.qchat.response2.CreateChannelResponse;
import com.netease.nimlib.qchat.response2.CreateServerResponse;
import com.netease.nimlib.qchat.response2.CreateServerRoleResponse;
import com.netease.nimlib.qchat.response2.DeleteChannelCategoryResponse;
import com.netease.nimlib.qchat.response2.DeleteChannelResponse;
import com.netease.nimlib.qchat.response2.DeleteServerResponse;
import com.netease.nimlib.qchat.response2.DeleteServerRoleResponse;
import com.netease.nimlib.qchat.response2.EnterServerAsVisitorResponse;
import com.netease.nimlib.qchat.response2.GenerateInviteCodeResponse;
import com.netease.nimlib.qchat.response2.GetMyServerIdentifyResponse;
import com.netease.nimlib.qchat.response2.GetQuoteMessagesResponse;
import com.netease.nimlib.qchat.response2.GetRTCChannelOnlineRoomMembersResponse;
import com.netease.nimlib.qchat.response2.GetRTCChannelRoomInfoResponse;
import com.netease.nimlib.qchat.response2.GetRTCChannelRoomTokenResponse;
import com.netease.nimlib.qchat.response2.GetServerMembersByPageResponse;
import com.netease.nimlib.qchat.response2.GetServerMembersResponse;
import com.netease.nimlib.qchat.response2.GetServerRolesByAccidResponse;
import com.netease.nimlib.qchat.response2.GetServerRolesResponse;
import com.netease.nimlib.qchat.response2.GetServersByPageResponse;
import com.netease.nimlib.qchat.response2.GetServersResponse;
import com.netease.nimlib.qchat.response2.GetThreadMessagesResponse;
import com.netease.nimlib.qchat.response2.GetUncategorizedChannelsByPageResponse;
import com.netease.nimlib.qchat.response2.GetUnreadInfosResponse;
import com.netease.nimlib.qchat.response2.GetUserPushConfigsResponse;
import com.netease.nimlib.qchat.response2.InviteServerMembersResponse;
import com.netease.nimlib.qchat.response2.QChatAcceptServerApplyResponse;
import com.netease.nimlib.qchat.response2.QChatAcceptServerInviteResponse;
import com.netease.nimlib.qchat.response2.QChatAddChannelCategoryMemberRoleResponse;
import com.netease.nimlib.qchat.response2.QChatAddChannelRoleHandler;
import com.netease.nimlib.qchat.response2.QChatGetBannedServerMembersByPageResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelBlackWhiteMembersByPageResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelBlackWhiteMembersResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelBlackWhiteRolesByPageResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelBlackWhiteRolesResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelCategoriesByPageResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelCategoriesResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelCategoryBlackWhiteMembersByPageResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelCategoryBlackWhiteRolesByPageResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelCategoryMemberRolesResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelCategoryRolesResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelMembersByPageResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelRolesResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelsByPageResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelsInCategoryByPageResponse;
import com.netease.nimlib.qchat.response2.QChatGetChannelsResponse;
import com.netease.nimlib.qchat.response2.QChatGetCommentatorsResponse;
import com.netease.nimlib.qchat.response2.QChatGetExistingAccidsInServerRoleResponse;
import com.netease.nimlib.qchat.response2.QChatGetExistingAccidsOfMemberRolesResponse;
import com.netease.nimlib.qchat.response2.QChatGetExistingChannelCategoryBlackWhiteMembersResponse;
import com.netease.nimlib.qchat.response2.QChatGetExistingChannelCategoryBlackWhiteRolesResponse;
import com.netease.nimlib.qchat.response2.QChatGetExistingChannelRolesByServerRoleIdsResponse;
import com.netease.nimlib.qchat.response2.QChatGetInviteApplyHistoryByServerResponse;
import com.netease.nimlib.qchat.response2.QChatGetInviteApplyHistorySelfResponse;
import com.netease.nimlib.qchat.response2.QChatGetLastMessageOfChannelsResponse;
import com.netease.nimlib.qchat.response2.QChatGetMemberRolesResponse;
import com.netease.nimlib.qchat.response2.QChatGetMembersFromServerRoleResponse;
import com.netease.nimlib.qchat.response2.QChatGetMentionedMessagesResponse;
import com.netease.nimlib.qchat.response2.QChatGetMessageHistoryByIdsResponse;
import com.netease.nimlib.qchat.response2.QChatGetMessageHistoryResponse;
import com.netease.nimlib.qchat.response2.QChatGetMessageThreadInfosResponse;
import com.netease.nimlib.qchat.response2.QChatGetMuteHistoryByPageResponse;
import com.netease.nimlib.qchat.response2.QChatGetMuteMemberByPageResponse;
import com.netease.nimlib.qchat.response2.QChatGetServerRolesByAccidResponse;
import com.netease.nimlib.qchat.response2.QChatJoinServerByInviteCodeResponse;
import com.netease.nimlib.qchat.response2.QChatKickOtherClientsResponse;
import com.netease.nimlib.qchat.response2.QChatKickServerMembersResponse;
import com.netease.nimlib.qchat.response2.QChatLeaveServerAsVisitorResponse;
import com.netease.nimlib.qchat.response2.QChatLeaveServerResponse;
import com.netease.nimlib.qchat.response2.QChatLoginResponse;
import com.netease.nimlib.qchat.response2.QChatLogoutResponse;
import com.netease.nimlib.qchat.response2.QChatMarkMessageReadNotify;
import com.netease.nimlib.qchat.response2.QChatMarkMessageReadResponse;
import com.netease.nimlib.qchat.response2.QChatMarkSystemNotificationsReadResponse;
import com.netease.nimlib.qchat.response2.QChatMessageUpdateNotify;
import com.netease.nimlib.qchat.response2.QChatMultiSpotLoginNotify;
import com.netease.nimlib.qchat.response2.QChatMuteResponse;
import com.netease.nimlib.qchat.response2.QChatNewMessageNotify;
import com.netease.nimlib.qchat.response2.QChatNewSystemNotificationNotify;
import com.netease.nimlib.qchat.response2.QChatNewUnreadInfoNotify;
import com.netease.nimlib.qchat.response2.QChatQuickCommentResponse;
import com.netease.nimlib.qchat.response2.QChatRejectServerApplyResponse;
import com.netease.nimlib.qchat.response2.QChatRejectServerInviteResponse;
import com.netease.nimlib.qchat.response2.QChatRemoveChannelCategoryMemberRoleResponse;
import com.netease.nimlib.qchat.response2.QChatRemoveChannelCategoryRoleResponse;
import com.netease.nimlib.qchat.response2.QChatRemoveChannelRoleResponse;
import com.netease.nimlib.qchat.response2.QChatSyncUnreadSystemNotificationHandler;
import com.netease.nimlib.qchat.response2.QChatSystemNotificationUpdateHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateAppBackgroundHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateCategoryInfoOfChannelHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateChannelBlackWhiteMembersHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateChannelBlackWhiteRolesHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateChannelCategoryBlackWhiteMembersHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateChannelCategoryBlackWhiteRolesHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateChannelCategoryHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateChannelCategoryMemberRoleHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateChannelCategoryRoleHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateChannelRoleHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateDndPushConfigHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateMessageHandler;
import com.netease.nimlib.qchat.response2.QChatUpdatePushTokenHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateRTCChannelRoomInfoHandler;
import com.netease.nimlib.qchat.response2.QChatUpdateServerMemberBanHandler;
import com.netease.nimlib.qchat.response2.RemoveMemberRoleResponse;
import com.netease.nimlib.qchat.response2.RemoveMembersFromServerRoleResponse;
import com.netease.nimlib.qchat.response2.SearchChannelMembersResponse;
import com.netease.nimlib.qchat.response2.SearchChannelResponse;
import com.netease.nimlib.qchat.response2.SearchMsgByPageResponse;
import com.netease.nimlib.qchat.response2.SearchServerMemberResponse;
import com.netease.nimlib.qchat.response2.SearchServerResponse;
import com.netease.nimlib.qchat.response2.SendMessageResponse;
import com.netease.nimlib.qchat.response2.SendSystemNotificationResponse;
import com.netease.nimlib.qchat.response2.ServerMarkReadNotify;
import com.netease.nimlib.qchat.response2.ServerMarkReadResponse;
import com.netease.nimlib.qchat.response2.SubscribeAllChannelResponse;
import com.netease.nimlib.qchat.response2.SubscribeAsVisitorResponse;
import com.netease.nimlib.qchat.response2.SubscribeResponse;
import com.netease.nimlib.qchat.response2.SyncDndConfigNotify;
import com.netease.nimlib.qchat.response2.SyncResponse;
import com.netease.nimlib.qchat.response2.UpdateServerRolePrioritiesResponse;
import com.netease.nimlib.qchat.response2.UpdateServerRoleResponse;
import com.netease.nimlib.qchat.response2.UpdateSystemNotificationResponse;
import com.netease.nimlib.qchat.response2.UpdateUserPushConfigResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields, so every method either builds fresh data or forwards to a singleton (QChatManager
 * or InteractManager); calling the methods in any order changes only that singleton state, never
 * the plugin object.
 */
public class Plugin implements NimPlugin {

    /**
     * Maps each public QChat API interface to the class the invocation layer uses for it; the
     * map's type forces every value to extend InvocationContext, so a class that does not is
     * rejected at compile time. A new HashMap is returned on each call, so a caller may keep or
     * change it without touching later results.
     */
    @Override
    public Map<Class<?>, Class<? extends InvocationContext>> getServices() {
        // Logged on every call, so repeated lookups show up as repeated log lines.
        NimLog.debug("Plugin", "qchat  Plugin services In");
        Map<Class<?>, Class<? extends InvocationContext>> services = new HashMap<>();
        services.put(QChatService.class, QChatServiceImpl.class);
        services.put(QChatChannelService.class, ChannelServiceImpl.class);
        services.put(QChatServerService.class, ServerServiceImpl.class);
        // The message interface is bound to QChatMessageServiceRemote from the qchat.message
        // package, while the other service keys map to the Impl classes in qchat.service;
        // replacing this value changes what every QChatMessageService call runs.
        services.put(QChatMessageService.class, QChatMessageServiceRemote.class);
        services.put(QChatRoleService.class, RoleServiceImpl.class);
        // QChatRTCChannelService is imported from qchat.inner.sdk.services rather than sdk.qchat
        // like the other five keys, yet it is registered the same way and resolves like them.
        services.put(QChatRTCChannelService.class, RTCChannelServiceImpl.class);
        return services;
    }

    /**
     * Each QChat reply or notice, by its class (whose ResponseId gives its service and command),
     * with the handler that turns it into the API call's result or an event. A class without a
     * handler (null) is still decoded: the call that sent its request gets the reply's code.
     */
    @Override
    public Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        // Keys are Class objects, so each reply class can appear once; putting the same class
        // twice would keep only the last handler. HashMap iteration order is unrelated to the
        // order of the puts below, which only follow the numbers in the trailing comments. Each
        // value is a new handler instance, created again whenever this method runs, and a null
        // value is stored as a real entry, so containsKey still finds the class.
        Map<Class<? extends Response>, ResponseHandler> handlers = new HashMap<>();
        // Session replies: token, login, multi-spot login and kick-other-clients are decoded with
        // no handler, while logout and the kicked notice each have one.
        handlers.put(QChatTokenResponse.class, null); // 24/1, on the IM link
        handlers.put(QChatLoginResponse.class, null); // 24/2
        handlers.put(QChatLogoutResponse.class, new QChatLogoutHandler()); // 24/4
        // BeKickedNotify is paired with QChatServerEventHandler; routing goes by the reply class
        // used as key, so a handler's name need not match the reply it serves.
        handlers.put(BeKickedNotify.class, new QChatServerEventHandler()); // 24/5
        handlers.put(QChatMultiSpotLoginNotify.class, null); // 24/8
        handlers.put(QChatKickOtherClientsResponse.class, null); // 24/9
        // Message sending and new-message notices each get their own handler; the unread-info
        // notice, system-notification send, new system-notification notice, subscribe and
        // mark-read entries below have none.
        handlers.put(SendMessageResponse.class, new QChatSendMessageHandler()); // 24/10
        handlers.put(QChatNewMessageNotify.class, new QChatNewMessageHandler()); // 24/11
        handlers.put(QChatNewUnreadInfoNotify.class, null); // 24/12
        handlers.put(SendSystemNotificationResponse.class, null); // 24/13
        handlers.put(QChatNewSystemNotificationNotify.class, null); // 24/14
        handlers.put(SubscribeResponse.class, null); // 24/15
        // Paged history goes to GetMessageHistoryWithLocalCacheResponseHandler, while the by-ids
        // history reply further down goes to GetMessageHistoryResponseHandler; the two reply
        // classes are separate keys, so each reaches only the handler written next to it.
        handlers.put(QChatGetMessageHistoryResponse.class, new GetMessageHistoryWithLocalCacheResponseHandler()); // 24/16
        handlers.put(QChatMarkMessageReadResponse.class, null); // 24/17
        handlers.put(QChatMarkMessageReadNotify.class, null); // 24/18
        handlers.put(SyncResponse.class, null); // 24/19
        // QChatUpdatePushTokenHandler and QChatUpdateAppBackgroundHandler here come from response2
        // and, being keys, must extend Response as the map type demands; despite the suffix they
        // are reply classes, and neither is given a handler.
        handlers.put(QChatUpdatePushTokenHandler.class, null); // 24/20
        handlers.put(QChatUpdateAppBackgroundHandler.class, null); // 24/21
        handlers.put(UpdateSystemNotificationResponse.class, new QChatUpdateSystemNotificationHandler()); // 24/22
        handlers.put(QChatSystemNotificationUpdateHandler.class, null); // 24/23
        handlers.put(QChatSyncUnreadSystemNotificationHandler.class, null); // 24/24
        // The response2 class QChatUpdateMessageHandler is a reply key paired with
        // QChatMessageOperationHandler, whereas QChatMessageUpdateNotify on the next entry is
        // decoded without a handler.
        handlers.put(QChatUpdateMessageHandler.class, new QChatMessageOperationHandler()); // 24/25
        handlers.put(QChatMessageUpdateNotify.class, null); // 24/26
        handlers.put(GetUnreadInfosResponse.class, new GetChannelUnreadInfosHandler()); // 24/27
        handlers.put(QChatMarkSystemNotificationsReadResponse.class, null); // 24/28
        handlers.put(QChatUpdateDndPushConfigHandler.class, null); // 24/29
        handlers.put(SyncDndConfigNotify.class, null); // 24/30
        // Server management: create, update, list and paged list each have a handler; delete,
        // invite, accept or reject of invites, kick and leave are decoded without one.
        handlers.put(CreateServerResponse.class, new QChatCreateServerHandler()); // 24/31
        handlers.put(DeleteServerResponse.class, null); // 24/32
        // Written with its full package because the simple name QChatUpdateServerHandler is
        // already imported from qchat.response for the value; the key is the response2 class of
        // the same simple name. The same clash, and the same fix, recurs for the member-info,
        // channel and member-role updates below.
        handlers.put(com.netease.nimlib.qchat.response2.QChatUpdateServerHandler.class, new QChatUpdateServerHandler()); // 24/33
        handlers.put(GetServersResponse.class, new GetServersHandler()); // 24/34
        handlers.put(GetServersByPageResponse.class, new GetServersByPageHandler()); // 24/35
        handlers.put(InviteServerMembersResponse.class, null); // 24/36
        handlers.put(QChatAcceptServerInviteResponse.class, null); // 24/37
        handlers.put(QChatRejectServerInviteResponse.class, null); // 24/38
        // Among the join flow only the apply reply has a handler; the accept and reject replies
        // for applications that follow do not.
        handlers.put(ApplyServerJoinResponse.class, new QChatApplyServerJoinHandler()); // 24/39
        handlers.put(QChatAcceptServerApplyResponse.class, null); // 24/40
        handlers.put(QChatRejectServerApplyResponse.class, null); // 24/41
        handlers.put(QChatKickServerMembersResponse.class, null); // 24/42
        handlers.put(QChatLeaveServerResponse.class, null); // 24/43
        // Both member-info keys use full package names for the same reason as the server update,
        // since the simple names point to the qchat.response handler classes used as values.
        handlers.put(com.netease.nimlib.qchat.response2.QChatUpdateMyMemberInfoHandler.class, new QChatUpdateMyMemberInfoHandler()); // 24/44
        handlers.put(com.netease.nimlib.qchat.response2.QChatUpdateServerMemberInfoHandler.class, new QChatUpdateServerMemberInfoHandler()); // 24/45
        handlers.put(GetServerMembersResponse.class, new GetServerMembersHandler()); // 24/46
        handlers.put(GetServerMembersByPageResponse.class, new GetServerMembersByPageHandler()); // 24/47
        // Channel entries: create, update, list, paged list and paged members have handlers;
        // delete and the update of a channel's category info have none.
        handlers.put(CreateChannelResponse.class, new QChatCreateChannelHandler()); // 24/48
        handlers.put(DeleteChannelResponse.class, null); // 24/49
        handlers.put(com.netease.nimlib.qchat.response2.QChatUpdateChannelHandler.class, new QChatUpdateChannelHandler()); // 24/50
        handlers.put(QChatGetChannelsResponse.class, new GetChannelsResponseHandler()); // 24/51
        handlers.put(QChatGetChannelsByPageResponse.class, new GetChannelsByPageResponseHandler()); // 24/52
        handlers.put(QChatGetChannelMembersByPageResponse.class, new GetChannelMembersByPageResponseHandler()); // 24/53
        // Black and white list updates carry no handler, while the list replies for roles and
        // members each have one.
        handlers.put(QChatUpdateChannelBlackWhiteRolesHandler.class, null); // 24/54
        // The paged roles reply goes to QChatGetChannelBlackWhiteRolesHandler, and the plain
        // QChatGetChannelBlackWhiteRolesResponse three entries down goes to
        // QChatGetExistingChannelBlackWhiteRolesHandler; the members pair splits the same way.
        // Keep each pairing as written when renaming classes, since the map, not any naming
        // pattern, decides the routing.
        handlers.put(QChatGetChannelBlackWhiteRolesByPageResponse.class, new QChatGetChannelBlackWhiteRolesHandler()); // 24/55
        handlers.put(QChatUpdateChannelBlackWhiteMembersHandler.class, null); // 24/56
        handlers.put(QChatGetChannelBlackWhiteMembersByPageResponse.class, new QChatGetChannelBlackWhiteMembersHandler()); // 24/57
        handlers.put(QChatGetChannelBlackWhiteRolesResponse.class, new QChatGetExistingChannelBlackWhiteRolesHandler()); // 24/58
        handlers.put(QChatGetChannelBlackWhiteMembersResponse.class, new QChatGetExistingChannelBlackWhiteMembersHandler()); // 24/59
        handlers.put(QChatUpdateCategoryInfoOfChannelHandler.class, null); // 24/60
        // Server role entries: create, update, list, member-role add and update, and adding
        // members to a server role have handlers; delete and the remove replies have none.
        handlers.put(CreateServerRoleResponse.class, new QChatCreateServerRoleHandler()); // 24/61
        handlers.put(DeleteServerRoleResponse.class, null); // 24/62
        handlers.put(UpdateServerRoleResponse.class, new QChatUpdateServerRoleHandler()); // 24/63
        handlers.put(GetServerRolesResponse.class, new GetServerRolesHandler()); // 24/64
        // QChatAddChannelRoleHandler is a response2 reply key with no handler, unlike the category
        // role add further down, which has one.
        handlers.put(QChatAddChannelRoleHandler.class, null); // 24/65
        handlers.put(QChatRemoveChannelRoleResponse.class, null); // 24/66
        handlers.put(QChatUpdateChannelRoleHandler.class, null); // 24/67
        handlers.put(QChatGetChannelRolesResponse.class, new GetChannelRolesResponseHandler()); // 24/68
        handlers.put(AddMemberRoleResponse.class, new QChatAddMemberRoleHandler()); // 24/69
        handlers.put(RemoveMemberRoleResponse.class, null); // 24/70
        // Another response2 reply key written in full to avoid the clash with the imported
        // qchat.response handler of the same simple name.
        handlers.put(com.netease.nimlib.qchat.response2.QChatUpdateMemberRoleHandler.class, new QChatUpdateMemberRoleHandler()); // 24/71
        handlers.put(QChatGetMemberRolesResponse.class, new GetMemberRolesResponseHandler()); // 24/72
        handlers.put(AddMembersToServerRoleResponse.class, new QChatAddMembersToServerRoleHandler()); // 24/73
        handlers.put(RemoveMembersFromServerRoleResponse.class, null); // 24/74
        handlers.put(QChatGetMembersFromServerRoleResponse.class, new GetMembersFromServerRoleResponseHandler()); // 24/75
        // Two distinct response2 reply classes with near-identical names are registered here:
        // GetServerRolesByAccidResponse goes to GetServerRolesByAccidHandler, and
        // QChatGetServerRolesByAccidResponse goes to
        // GetExistingServerRolesByAccidsResponseHandler. Importing the wrong one of the pair would
        // send its replies to the other handler.
        handlers.put(GetServerRolesByAccidResponse.class, new GetServerRolesByAccidHandler()); // 24/76
        handlers.put(QChatGetServerRolesByAccidResponse.class, new GetExistingServerRolesByAccidsResponseHandler()); // 24/77
        handlers.put(QChatGetExistingChannelRolesByServerRoleIdsResponse.class, new GetExistingChannelRolesByServerRoleIdsResponseHandler()); // 24/78
        handlers.put(QChatGetExistingAccidsOfMemberRolesResponse.class, new GetExistingAccidsOfMemberRolesResponseHandler()); // 24/79
        handlers.put(UpdateServerRolePrioritiesResponse.class, new QChatUpdateServerRolePrioritiesHandler()); // 24/80
        handlers.put(QChatGetExistingAccidsInServerRoleResponse.class, new GetExistingAccidsInServerRoleResponseHandler()); // 24/81
        // The single-permission check has its own reply and handler; the plural check registered
        // later uses a separate reply class and QChatCheckPermissionsHandler.
        handlers.put(CheckPermissionResponse.class, new QChatCheckPermissionHandler()); // 24/82
        // Category role entries: adds and list queries for roles and member roles have handlers,
        // while removes and updates of both have none.
        handlers.put(AddChannelCategoryRoleResponse.class, new AddChannelCategoryRoleResponseHandler()); // 24/83
        handlers.put(QChatRemoveChannelCategoryRoleResponse.class, null); // 24/84
        handlers.put(QChatUpdateChannelCategoryRoleHandler.class, null); // 24/85
        handlers.put(QChatGetChannelCategoryRolesResponse.class, new GetChannelCategoryRolesResponseHandler()); // 24/86
        handlers.put(QChatAddChannelCategoryMemberRoleResponse.class, new AddChannelCategoryMemberRoleResponseHandler()); // 24/87
        handlers.put(QChatRemoveChannelCategoryMemberRoleResponse.class, null); // 24/88
        handlers.put(QChatUpdateChannelCategoryMemberRoleHandler.class, null); // 24/89
        handlers.put(QChatGetChannelCategoryMemberRolesResponse.class, new GetChannelCategoryMemberRolesResponseHandler()); // 24/90
        // None of the five search replies, for servers, server members, channels, messages and
        // channel members, is given a handler.
        handlers.put(SearchServerResponse.class, null); // 24/91
        handlers.put(SearchServerMemberResponse.class, null); // 24/92
        handlers.put(SearchChannelResponse.class, null); // 24/93
        handlers.put(SearchMsgByPageResponse.class, null); // 24/94
        handlers.put(SearchChannelMembersResponse.class, null); // 24/95
        // Message detail queries: by-ids history, thread messages, quote messages and thread infos
        // have handlers; adding a quick comment does not.
        handlers.put(QChatGetMessageHistoryByIdsResponse.class, new GetMessageHistoryResponseHandler()); // 24/100
        handlers.put(GetThreadMessagesResponse.class, new GetThreadMessagesHandler()); // 24/101
        handlers.put(QChatQuickCommentResponse.class, null); // 24/102
        // GetQuoteMessagesResponse is routed to GetQuickCommentsHandler; the pairing is fixed here
        // by class, whatever the names suggest.
        handlers.put(GetQuoteMessagesResponse.class, new GetQuickCommentsHandler()); // 24/103
        // Member ban updates have no handler, while the paged banned-member list has one; push
        // config updates likewise have none, and the push config list has one.
        handlers.put(QChatUpdateServerMemberBanHandler.class, null); // 24/104
        handlers.put(QChatGetBannedServerMembersByPageResponse.class, new QChatGetBannedServerMembersHandler()); // 24/105
        handlers.put(UpdateUserPushConfigResponse.class, null); // 24/106
        handlers.put(GetUserPushConfigsResponse.class, new GetUserPushConfigsHandler()); // 24/107
        handlers.put(QChatGetMessageThreadInfosResponse.class, new GetMessageThreadInfosResponseHandler()); // 24/108
        // Channel category entries: create, list, paged list, paged black/white roles and members,
        // and the existing-role and existing-member queries have handlers; delete, rename and the
        // black/white updates do not.
        handlers.put(CreateChannelCategoryResponse.class, new QChatCreateChannelCategoryHandler()); // 24/109
        handlers.put(DeleteChannelCategoryResponse.class, null); // 24/110
        handlers.put(QChatUpdateChannelCategoryHandler.class, null); // 24/111
        handlers.put(QChatGetChannelCategoriesResponse.class, new QChatGetChannelCategoriesHandler()); // 24/112
        handlers.put(QChatUpdateChannelCategoryBlackWhiteRolesHandler.class, null); // 24/113
        handlers.put(QChatGetChannelCategoryBlackWhiteRolesByPageResponse.class, new GetChannelCategoryBlackWhiteRolesByPageResponseHandler()); // 24/114
        handlers.put(QChatUpdateChannelCategoryBlackWhiteMembersHandler.class, null); // 24/115
        handlers.put(QChatGetChannelCategoryBlackWhiteMembersByPageResponse.class, new QChatGetChannelCategoryBlackWhiteMembersHandler()); // 24/116
        handlers.put(QChatGetExistingChannelCategoryBlackWhiteRolesResponse.class, new GetExistingChannelCategoryBlackWhiteRolesResponseHandler()); // 24/117
        handlers.put(QChatGetExistingChannelCategoryBlackWhiteMembersResponse.class, new GetExistingChannelCategoryBlackWhiteMembersResponseHandler()); // 24/118
        handlers.put(QChatGetChannelCategoriesByPageResponse.class, new QChatGetChannelCategoriesByPageHandler()); // 24/119
        // Paged channels inside a category and the last message of several channels each have
        // their own handler.
        handlers.put(QChatGetChannelsInCategoryByPageResponse.class, new GetChannelsInCategoryByPageResponseHandler()); // 24/120
        handlers.put(QChatGetLastMessageOfChannelsResponse.class, new GetLastMessageOfChannelsResponseHandler()); // 24/121
        // Invite codes: generating one has a handler, joining by code has none, and the
        // invite/apply history of a server and of oneself each have a handler.
        handlers.put(GenerateInviteCodeResponse.class, new QChatGenerateInviteCodeHandler()); // 24/122
        handlers.put(QChatJoinServerByInviteCodeResponse.class, null); // 24/123
        handlers.put(QChatGetInviteApplyHistoryByServerResponse.class, new GetInviteApplyRecordOfServerResponseHandler()); // 24/124
        handlers.put(QChatGetInviteApplyHistorySelfResponse.class, new GetInviteApplyRecordOfSelfResponseHandler()); // 24/125
        handlers.put(CheckPermissionsResponse.class, new QChatCheckPermissionsHandler()); // 24/126
        // The mentioned-me messages reply is the last entry whose trailing comment uses the first
        // service number.
        handlers.put(QChatGetMentionedMessagesResponse.class, new GetMentionedMeMessagesResponseHandler()); // 24/127
        // From here the trailing comments switch to the second service number: RTC room token,
        // info and online members, server mark-read, subscriptions, visitor enter and leave,
        // commentators and mute queries.
        handlers.put(GetRTCChannelRoomTokenResponse.class, new GetRTCChannelTokenHandler()); // 25/1
        // Updating RTC room info is decoded without a handler, while reading the room info and its
        // online members each have one.
        handlers.put(QChatUpdateRTCChannelRoomInfoHandler.class, null); // 25/2
        handlers.put(GetRTCChannelRoomInfoResponse.class, new GetRTCChannelInfoHandler()); // 25/3
        handlers.put(GetRTCChannelOnlineRoomMembersResponse.class, new GetRTCChannelOnlineMembersHandler()); // 25/4
        // Server mark-read reply and notice both have no handler, and the same holds for
        // subscribing to all channels.
        handlers.put(ServerMarkReadResponse.class, null); // 25/5
        handlers.put(ServerMarkReadNotify.class, null); // 25/6
        handlers.put(SubscribeAllChannelResponse.class, null); // 25/7
        handlers.put(GetMyServerIdentifyResponse.class, new GetMyServerIdentifyResponseHandler()); // 25/8
        handlers.put(SubscribeAsVisitorResponse.class, null); // 25/9
        handlers.put(EnterServerAsVisitorResponse.class, new QChatEnterServerAsVisitorHandler()); // 25/10
        handlers.put(QChatLeaveServerAsVisitorResponse.class, null); // 25/11
        // The auto-subscribe reply and the auto-subscribe notice use different handlers,
        // QChatAutoSubscribeHandler and QChatServerSyncHandler, so a change to one does not affect
        // the other.
        handlers.put(AutoSubscribeResponse.class, new QChatAutoSubscribeHandler()); // 25/12
        handlers.put(AutoSubscribeNotify.class, new QChatServerSyncHandler()); // 25/13
        handlers.put(QChatGetCommentatorsResponse.class, new GetCommentatorsResponseHandler()); // 25/14
        // Among the mute entries only the paged mute history has a handler; the mute reply and the
        // paged mute member list have none.
        handlers.put(QChatMuteResponse.class, null); // 25/15
        handlers.put(QChatGetMuteMemberByPageResponse.class, null); // 25/16
        handlers.put(QChatGetMuteHistoryByPageResponse.class, new GetMuteHistoryResponseHandler()); // 25/17
        // Paged uncategorized channels is decoded without a handler.
        handlers.put(GetUncategorizedChannelsByPageResponse.class, null); // 25/18
        // UrlTokenResponse comes from the transport package rather than qchat, yet it is
        // registered in this plugin's map as well.
        handlers.put(UrlTokenResponse.class, null); // 5/3, a download URL's token
        // The caller receives the only reference to this newly built map.
        return handlers;
    }

    /**
     * Returns null for every message type and never reads data, so no QChat attachment object is
     * built here.
     */
    @Override
    public MsgAttachment parseAttachment(int messageType, JSONObject data) {
        return null;
    }

    /**
     * 向 SDK 内核注册交互API接口实现类
     */
    @Override
    public void registerInteract(Context context) {
        // Registers the QChatInteract class itself, not an instance, and does not use the context
        // parameter.
        InteractManager.getInstance().register(IQChatInteract.class, QChatInteract.class);
    }

    /**
     * 启动子SDK初始化统一入口
     */
    @Override
    public void start(Context context) {
        // All start-up work happens in QChatManager.start; the plugin only forwards the context.
        QChatManager.getInstance().start(context);
    }

    /**
     * The IM account logged out: QChat logs out too, and starts afresh for the next login.
     */
    @Override
    public void onStop(Context context) {
        // Logout and stop both run before start, so start always works on a stopped manager.
        QChatManager.getInstance().logout(null);
        QChatManager.getInstance().stop();
        QChatManager.getInstance().start(context);
    }

}
