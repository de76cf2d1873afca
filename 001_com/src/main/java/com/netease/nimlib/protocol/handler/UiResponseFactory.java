/*
 * Builds the UI-side response registry by passing the SDK's response classes, and those
 * PluginRegistry supplies, to registerClass with their handlers. Registration does not run on the
 * constructing thread: registerHandlers posts registerUiHandlers to the request dispatcher's
 * executor. The singleton returned by getInstance(false) therefore starts with empty tables and
 * fills them when that task runs. Many handler objects are created once and passed for several
 * classes, so one instance serves every key of its group. Classes registered with a null handler
 * get a key and a class but no handler.
 */
package com.netease.nimlib.protocol.handler;

import com.netease.nimlib.common.response.PlaceholderResponse;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.plugin.PluginRegistry;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.protocol.handler.channel.ChannelCreateHandler;
import com.netease.nimlib.protocol.handler.channel.ChannelHandler;
import com.netease.nimlib.protocol.handler.channel.ChannelJoinHandler;
import com.netease.nimlib.protocol.handler.channel.ChannelLeaveHandler;
import com.netease.nimlib.protocol.handler.channel.ChannelMessageHandler;
import com.netease.nimlib.protocol.handler.channel.ChannelStatusHandler;
import com.netease.nimlib.protocol.handler.channel.ChannelSyncHandler;
import com.netease.nimlib.protocol.handler.channel.ChannelUpdateHandler;
import com.netease.nimlib.protocol.handler.chatroom.ChatroomHandler;
import com.netease.nimlib.protocol.handler.device.DeviceHandler;
import com.netease.nimlib.protocol.handler.file.FileHandler;
import com.netease.nimlib.protocol.handler.history.HistoryHandler;
import com.netease.nimlib.protocol.handler.history.HistorySyncHandler;
import com.netease.nimlib.protocol.handler.message.ConversationHandler;
import com.netease.nimlib.protocol.handler.message.ExtensionHandler;
import com.netease.nimlib.protocol.handler.message.MessageStatusHandler;
import com.netease.nimlib.protocol.handler.message.RecentContactHandler;
import com.netease.nimlib.protocol.handler.message.SearchHandler;
import com.netease.nimlib.protocol.handler.session.EventHandler;
import com.netease.nimlib.protocol.handler.session.ReadHandler;
import com.netease.nimlib.protocol.handler.session.SessionHandler;
import com.netease.nimlib.protocol.handler.storage.CacheHandler;
import com.netease.nimlib.protocol.handler.storage.StatisticsHandler;
import com.netease.nimlib.protocol.handler.storage.StorageHandler;
import com.netease.nimlib.protocol.handler.storage.StorageSyncHandler;
import com.netease.nimlib.protocol.handler.team.BlacklistHandler;
import com.netease.nimlib.protocol.handler.team.FriendHandler;
import com.netease.nimlib.protocol.handler.team.NotifyHandler;
import com.netease.nimlib.protocol.handler.team.RoomHandler;
import com.netease.nimlib.protocol.handler.team.RoomMembershipHandler;
import com.netease.nimlib.protocol.handler.team.RoomNotifyHandler;
import com.netease.nimlib.protocol.handler.team.RoomQueryHandler;
import com.netease.nimlib.protocol.handler.team.RoomUpdateHandler;
import com.netease.nimlib.protocol.handler.team.SignalHandler;
import com.netease.nimlib.protocol.handler.team.TeamHandler;
import com.netease.nimlib.protocol.handler.team.TeamInviteHandler;
import com.netease.nimlib.protocol.handler.team.TeamMemberHandler;
import com.netease.nimlib.protocol.handler.team.TeamSyncHandler;
import com.netease.nimlib.protocol.handler.user.UserAvatarHandler;
import com.netease.nimlib.protocol.handler.user.UserBlockHandler;
import com.netease.nimlib.protocol.handler.user.UserCardHandler;
import com.netease.nimlib.protocol.handler.user.UserConfigHandler;
import com.netease.nimlib.protocol.handler.user.UserDeviceHandler;
import com.netease.nimlib.protocol.handler.user.UserInfoHandler;
import com.netease.nimlib.protocol.handler.user.UserMarkHandler;
import com.netease.nimlib.protocol.handler.user.UserRelationHandler;
import com.netease.nimlib.protocol.handler.user.UserSettingHandler;
import com.netease.nimlib.protocol.handler.user.UserStateHandler;
import com.netease.nimlib.protocol.handler.user.UserStatusHandler;
import com.netease.nimlib.protocol.handler.user.UserSyncHandler;
import com.netease.nimlib.protocol.handler.user.UserTagHandler;
import com.netease.nimlib.protocol.handler.voice.VoiceHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.response.channel.ChannelCreateResponse;
import com.netease.nimlib.protocol.response.channel.ChannelDeprecatedResponse;
import com.netease.nimlib.protocol.response.channel.ChannelJoinResponse;
import com.netease.nimlib.protocol.response.channel.ChannelLeaveResponse;
import com.netease.nimlib.protocol.response.channel.ChannelMessageResponse;
import com.netease.nimlib.protocol.response.channel.ChannelResponse;
import com.netease.nimlib.protocol.response.channel.ChannelStatusResponse;
import com.netease.nimlib.protocol.response.channel.ChannelSyncResponse;
import com.netease.nimlib.protocol.response.channel.ChannelUpdateResponse;
import com.netease.nimlib.protocol.response.channel.ReservedChannelResponse;
import com.netease.nimlib.protocol.response.data.ReservedDataResponse;
import com.netease.nimlib.protocol.response.file.FileAbortResponse;
import com.netease.nimlib.protocol.response.file.FileCancelResponse;
import com.netease.nimlib.protocol.response.file.FileDownloadResponse;
import com.netease.nimlib.protocol.response.file.FileInfoResponse;
import com.netease.nimlib.protocol.response.file.FileProgressResponse;
import com.netease.nimlib.protocol.response.file.FileUploadResponse;
import com.netease.nimlib.protocol.response.general.ChatroomResponse;
import com.netease.nimlib.protocol.response.history.HistoryDeleteResponse;
import com.netease.nimlib.protocol.response.history.HistoryExportResponse;
import com.netease.nimlib.protocol.response.history.HistoryQueryResponse;
import com.netease.nimlib.protocol.response.history.HistoryResponse;
import com.netease.nimlib.protocol.response.history.HistorySyncResponse;
import com.netease.nimlib.protocol.response.message.ConversationDeleteResponse;
import com.netease.nimlib.protocol.response.message.ConversationListResponse;
import com.netease.nimlib.protocol.response.message.ConversationResponse;
import com.netease.nimlib.protocol.response.message.ConversationUpdateResponse;
import com.netease.nimlib.protocol.response.message.ExtensionAckResponse;
import com.netease.nimlib.protocol.response.message.ExtensionResponse;
import com.netease.nimlib.protocol.response.message.MessageStatusQueryResponse;
import com.netease.nimlib.protocol.response.message.MessageStatusResponse;
import com.netease.nimlib.protocol.response.message.MessageStatusUpdateResponse;
import com.netease.nimlib.protocol.response.message.RecentContactCountResponse;
import com.netease.nimlib.protocol.response.message.RecentContactDeleteResponse;
import com.netease.nimlib.protocol.response.message.RecentContactReadResponse;
import com.netease.nimlib.protocol.response.message.RecentContactResponse;
import com.netease.nimlib.protocol.response.message.RecentContactSyncResponse;
import com.netease.nimlib.protocol.response.message.RecentContactTopResponse;
import com.netease.nimlib.protocol.response.message.RecentContactUpdateResponse;
import com.netease.nimlib.protocol.response.message.SearchCountResponse;
import com.netease.nimlib.protocol.response.message.SearchHistoryResponse;
import com.netease.nimlib.protocol.response.message.SearchResponse;
import com.netease.nimlib.protocol.response.message.SearchResultResponse;
import com.netease.nimlib.protocol.response.message.SearchSuggestResponse;
import com.netease.nimlib.protocol.response.session.CacheEventResponse;
import com.netease.nimlib.protocol.response.session.CacheNotifyResponse;
import com.netease.nimlib.protocol.response.session.DeviceResponse;
import com.netease.nimlib.protocol.response.session.EventResponse;
import com.netease.nimlib.protocol.response.session.ReadResponse;
import com.netease.nimlib.protocol.response.session.RoomLeaveResponse;
import com.netease.nimlib.protocol.response.session.RoomResponse;
import com.netease.nimlib.protocol.response.session.SessionResponse;
import com.netease.nimlib.protocol.response.session.SignalAckResponse;
import com.netease.nimlib.protocol.response.session.TeamJoinResponse;
import com.netease.nimlib.protocol.response.storage.CacheClearResponse;
import com.netease.nimlib.protocol.response.storage.CacheQueryResponse;
import com.netease.nimlib.protocol.response.storage.CacheResponse;
import com.netease.nimlib.protocol.response.storage.CacheStatusResponse;
import com.netease.nimlib.protocol.response.storage.CacheSyncResponse;
import com.netease.nimlib.protocol.response.storage.CacheUpdateResponse;
import com.netease.nimlib.protocol.response.storage.StatisticsQueryResponse;
import com.netease.nimlib.protocol.response.storage.StatisticsReportResponse;
import com.netease.nimlib.protocol.response.storage.StatisticsResetResponse;
import com.netease.nimlib.protocol.response.storage.StatisticsResponse;
import com.netease.nimlib.protocol.response.storage.StorageResponse;
import com.netease.nimlib.protocol.response.storage.StorageSyncResponse;
import com.netease.nimlib.protocol.response.team.BlacklistAddResponse;
import com.netease.nimlib.protocol.response.team.BlacklistRemoveResponse;
import com.netease.nimlib.protocol.response.team.BlacklistResponse;
import com.netease.nimlib.protocol.response.team.FriendRemoveResponse;
import com.netease.nimlib.protocol.response.team.FriendRequestResponse;
import com.netease.nimlib.protocol.response.team.FriendResponse;
import com.netease.nimlib.protocol.response.team.RoomInfoResponse;
import com.netease.nimlib.protocol.response.team.RoomKickResponse;
import com.netease.nimlib.protocol.response.team.RoomMemberResponse;
import com.netease.nimlib.protocol.response.team.RoomNotifyResponse;
import com.netease.nimlib.protocol.response.team.RoomUpdateResponse;
import com.netease.nimlib.protocol.response.team.SignalResponse;
import com.netease.nimlib.protocol.response.team.TeamAnnounceResponse;
import com.netease.nimlib.protocol.response.team.TeamApplyResponse;
import com.netease.nimlib.protocol.response.team.TeamDismissResponse;
import com.netease.nimlib.protocol.response.team.TeamEventResponse;
import com.netease.nimlib.protocol.response.team.TeamInviteResponse;
import com.netease.nimlib.protocol.response.team.TeamMemberResponse;
import com.netease.nimlib.protocol.response.team.TeamNotifyResponse;
import com.netease.nimlib.protocol.response.team.TeamResponse;
import com.netease.nimlib.protocol.response.team.TeamSyncAckResponse;
import com.netease.nimlib.protocol.response.team.TeamSyncResponse;
import com.netease.nimlib.protocol.response.user.IgnoredUserResponse;
import com.netease.nimlib.protocol.response.user.ReservedUserResponse;
import com.netease.nimlib.protocol.response.user.RoomEventResponse;
import com.netease.nimlib.protocol.response.user.RoomQueryResponse;
import com.netease.nimlib.protocol.response.user.SilentUserResponse;
import com.netease.nimlib.protocol.response.user.UnhandledUserResponse;
import com.netease.nimlib.protocol.response.user.UserAvatarResponse;
import com.netease.nimlib.protocol.response.user.UserBlockResponse;
import com.netease.nimlib.protocol.response.user.UserCardResponse;
import com.netease.nimlib.protocol.response.user.UserConfigResponse;
import com.netease.nimlib.protocol.response.user.UserDeprecatedResponse;
import com.netease.nimlib.protocol.response.user.UserDeviceResponse;
import com.netease.nimlib.protocol.response.user.UserInfoResponse;
import com.netease.nimlib.protocol.response.user.UserMarkResponse;
import com.netease.nimlib.protocol.response.user.UserNotifyResponse;
import com.netease.nimlib.protocol.response.user.UserRelationResponse;
import com.netease.nimlib.protocol.response.user.UserSettingResponse;
import com.netease.nimlib.protocol.response.user.UserStateResponse;
import com.netease.nimlib.protocol.response.user.UserStatusResponse;
import com.netease.nimlib.protocol.response.user.UserSyncRequestResponse;
import com.netease.nimlib.protocol.response.user.UserSyncResponse;
import com.netease.nimlib.protocol.response.user.UserTagResponse;
import com.netease.nimlib.protocol.response.voice.VoiceResponse;
import com.netease.nimlib.protocol.response.voice.VoiceStopResponse;
import com.netease.nimlib.push.protocol.handler.PushLoginHandler;
import com.netease.nimlib.push.protocol.handler.PushMessageHandler;
import com.netease.nimlib.push.protocol.handler.PushSyncHandler;
import com.netease.nimlib.push.protocol.response.PushLoginResponse;
import com.netease.nimlib.push.protocol.response.PushMessageResponse;
import com.netease.nimlib.push.protocol.response.PushSyncResponse;
import com.netease.nimlib.push.protocol.response.ReservedPushResponse;

import java.util.Map;

/**
 * 用于构建UI侧的AttachmentType类
 */
class UiResponseFactory extends ResponseFactory {

    /**
     * The JVM initializes Holder, and so builds INSTANCE, once, on first access. Building it only
     * queues the registration task; it does not wait for it.
     */
    public static class Holder {
        static UiResponseFactory INSTANCE = new UiResponseFactory();
    }

    /**
     * Call order here matters. registerClass stores by key with append, which replaces an existing
     * entry, so when two classes' annotations share a type and subtype, the later call's class
     * wins. A later null handler does not clear an earlier one, so such a key can end up pairing
     * the later class with the earlier handler.
     */
    private void registerUiHandlers() {
        // The same handler class the push-side factory uses, built here with false where that
        // factory passes true. Each factory holds its own instance.
        registerClass(PushLoginResponse.class, new PushLoginHandler(false));
        registerClass(SessionResponse.class, new SessionHandler());
        registerClass(EventResponse.class, new EventHandler());
        registerClass(ChatroomResponse.class, new ChatroomHandler());
        // Like the login handler, the sync and message handlers are built with false here and with
        // true in the push-side factory.
        registerClass(PushSyncResponse.class, new PushSyncHandler(false));
        registerClass(PushMessageResponse.class, new PushMessageHandler(false));
        registerClass(TeamResponse.class, new TeamHandler());
        registerClass(TeamMemberResponse.class, new TeamMemberHandler());
        // One FileHandler object is shared by all six file response classes. getHandler returns
        // that same instance for each of their keys, so any state it keeps is shared between them.
        FileHandler fileHandler = new FileHandler();
        registerClass(FileUploadResponse.class, fileHandler);
        registerClass(FileDownloadResponse.class, fileHandler);
        registerClass(FileAbortResponse.class, fileHandler);
        registerClass(FileProgressResponse.class, fileHandler);
        registerClass(FileInfoResponse.class, fileHandler);
        registerClass(FileCancelResponse.class, fileHandler);
        // A single RoomHandler receives all three classes. The handler is chosen by key alone, and
        // handle gets the Response object, whose class shows which kind arrived.
        RoomHandler roomHandler = new RoomHandler();
        registerClass(RoomResponse.class, roomHandler);
        registerClass(RoomInfoResponse.class, roomHandler);
        registerClass(RoomMemberResponse.class, roomHandler);
        // Shared across packages: RoomNotifyResponse comes from the team package and
        // RoomEventResponse from the user package, yet both reach this one handler object.
        RoomNotifyHandler roomNotifyHandler = new RoomNotifyHandler();
        registerClass(RoomNotifyResponse.class, roomNotifyHandler);
        registerClass(RoomEventResponse.class, roomNotifyHandler);
        registerClass(RoomUpdateResponse.class, new RoomUpdateHandler());
        // Kick and leave responses share one handler instance, although they come from the team
        // and session packages.
        RoomMembershipHandler roomMembershipHandler = new RoomMembershipHandler();
        registerClass(RoomKickResponse.class, roomMembershipHandler);
        registerClass(RoomLeaveResponse.class, roomMembershipHandler);
        registerClass(RoomQueryResponse.class, new RoomQueryHandler());
        // These three classes get a key and a class but no handler. hasResponseClass is true and
        // newResponse builds an object for their keys, while getHandler returns null.
        registerClass(UnhandledUserResponse.class, null);
        registerClass(IgnoredUserResponse.class, null);
        registerClass(SilentUserResponse.class, null);
        // Signal responses from the team and session packages share this instance.
        SignalHandler signalHandler = new SignalHandler();
        registerClass(SignalResponse.class, signalHandler);
        registerClass(SignalAckResponse.class, signalHandler);
        // Friend, friend-request and friend-remove responses go to one FriendHandler. The
        // blacklist group below follows the same pattern with three classes.
        FriendHandler friendHandler = new FriendHandler();
        registerClass(FriendResponse.class, friendHandler);
        registerClass(FriendRequestResponse.class, friendHandler);
        registerClass(FriendRemoveResponse.class, friendHandler);
        BlacklistHandler blacklistHandler = new BlacklistHandler();
        registerClass(BlacklistResponse.class, blacklistHandler);
        registerClass(BlacklistAddResponse.class, blacklistHandler);
        registerClass(BlacklistRemoveResponse.class, blacklistHandler);
        registerClass(UserInfoResponse.class, new UserInfoHandler());
        registerClass(UserConfigResponse.class, new UserConfigHandler());
        registerClass(UserStatusResponse.class, new UserStatusHandler());
        registerClass(UserRelationResponse.class, new UserRelationHandler());
        registerClass(UserAvatarResponse.class, new UserAvatarHandler());
        // The reserved and deprecated user classes are class-only entries like the three above:
        // their keys are known but no handler is stored.
        registerClass(ReservedUserResponse.class, null);
        registerClass(UserSettingResponse.class, new UserSettingHandler());
        registerClass(UserDeprecatedResponse.class, null);
        registerClass(UserDeviceResponse.class, new UserDeviceHandler());
        // UserSyncHandler serves both the sync and the sync-request classes.
        UserSyncHandler userSyncHandler = new UserSyncHandler();
        registerClass(UserSyncResponse.class, userSyncHandler);
        registerClass(UserSyncRequestResponse.class, userSyncHandler);
        registerClass(UserStateResponse.class, new UserStateHandler());
        registerClass(UserTagResponse.class, new UserTagHandler());
        registerClass(UserBlockResponse.class, new UserBlockHandler());
        registerClass(UserCardResponse.class, new UserCardHandler());
        registerClass(UserMarkResponse.class, new UserMarkHandler());
        // NotifyHandler takes both team and user notifications.
        NotifyHandler notifyHandler = new NotifyHandler();
        registerClass(TeamNotifyResponse.class, notifyHandler);
        registerClass(UserNotifyResponse.class, notifyHandler);
        // Channel classes are spread across this method, here and near its end. Each gets its own
        // new handler object, except the reserved and deprecated ones, which get none.
        registerClass(ChannelResponse.class, new ChannelHandler());
        registerClass(ReservedChannelResponse.class, null);
        registerClass(ChannelJoinResponse.class, new ChannelJoinHandler());
        registerClass(ChannelLeaveResponse.class, new ChannelLeaveHandler());
        registerClass(ChannelMessageResponse.class, new ChannelMessageHandler());
        registerClass(ChannelDeprecatedResponse.class, null);
        // Four history classes share one HistoryHandler, while HistorySyncResponse gets a separate
        // handler. The four statistics classes below likewise share a single instance.
        HistoryHandler historyHandler = new HistoryHandler();
        registerClass(HistoryResponse.class, historyHandler);
        registerClass(HistoryQueryResponse.class, historyHandler);
        registerClass(HistoryDeleteResponse.class, historyHandler);
        registerClass(HistoryExportResponse.class, historyHandler);
        registerClass(HistorySyncResponse.class, new HistorySyncHandler());
        StatisticsHandler statisticsHandler = new StatisticsHandler();
        registerClass(StatisticsResponse.class, statisticsHandler);
        registerClass(StatisticsReportResponse.class, statisticsHandler);
        registerClass(StatisticsQueryResponse.class, statisticsHandler);
        registerClass(StatisticsResetResponse.class, statisticsHandler);
        // Eight cache classes, six from the storage package and two from the session package,
        // share this one CacheHandler.
        CacheHandler cacheHandler = new CacheHandler();
        registerClass(CacheResponse.class, cacheHandler);
        registerClass(CacheClearResponse.class, cacheHandler);
        registerClass(CacheSyncResponse.class, cacheHandler);
        registerClass(CacheQueryResponse.class, cacheHandler);
        registerClass(CacheStatusResponse.class, cacheHandler);
        registerClass(CacheUpdateResponse.class, cacheHandler);
        registerClass(CacheEventResponse.class, cacheHandler);
        registerClass(CacheNotifyResponse.class, cacheHandler);
        // The reserved push and data classes get keys and classes but no handler.
        registerClass(ReservedPushResponse.class, null);
        registerClass(ReservedDataResponse.class, null);
        registerClass(DeviceResponse.class, new DeviceHandler());
        registerClass(ChannelSyncResponse.class, new ChannelSyncHandler());
        // StorageResponse here and StorageSyncResponse further down get separate handler objects.
        registerClass(StorageResponse.class, new StorageHandler());
        registerClass(ChannelUpdateResponse.class, new ChannelUpdateHandler());
        registerClass(ChannelCreateResponse.class, new ChannelCreateHandler());

        // Plugin registrations run at this point, in the map's iteration order, under the same
        // registerClass rules. A plugin class with no ResponseSpec or no subtypes is skipped, and
        // a null handler registers the class alone. For a key already used above, the plugin
        // class, and its handler when non-null, replace what is stored. Classes registered below
        // can in turn take over a plugin's key.
        Map<Class<? extends Response>, ResponseHandler> handlers = PluginRegistry.getInstance().getHandlers();
        for (Map.Entry<Class<? extends Response>, ResponseHandler> entry : handlers.entrySet()) {
            registerClass(entry.getKey(), entry.getValue());
        }

        // Registered after the plugins. If its key matches a plugin's, PlaceholderResponse
        // replaces the plugin class there, but since its handler is null, any plugin handler stays
        // on that key.
        registerClass(PlaceholderResponse.class, null);
        registerClass(StorageSyncResponse.class, new StorageSyncHandler());
        registerClass(ChannelStatusResponse.class, new ChannelStatusHandler());
        // Five team classes, including announce, event and dismiss, go to one TeamSyncHandler.
        TeamSyncHandler teamSyncHandler = new TeamSyncHandler();
        registerClass(TeamSyncResponse.class, teamSyncHandler);
        registerClass(TeamSyncAckResponse.class, teamSyncHandler);
        registerClass(TeamAnnounceResponse.class, teamSyncHandler);
        registerClass(TeamEventResponse.class, teamSyncHandler);
        registerClass(TeamDismissResponse.class, teamSyncHandler);
        VoiceHandler voiceHandler = new VoiceHandler();
        registerClass(VoiceResponse.class, voiceHandler);
        registerClass(VoiceStopResponse.class, voiceHandler);
        // TeamJoinResponse comes from the session package but shares the team invite handler.
        TeamInviteHandler teamInviteHandler = new TeamInviteHandler();
        registerClass(TeamInviteResponse.class, teamInviteHandler);
        registerClass(TeamApplyResponse.class, teamInviteHandler);
        registerClass(TeamJoinResponse.class, teamInviteHandler);
        ExtensionHandler extensionHandler = new ExtensionHandler();
        registerClass(ExtensionResponse.class, extensionHandler);
        registerClass(ExtensionAckResponse.class, extensionHandler);
        // The search group's five classes, the conversation group's four, the recent-contact
        // group's seven and the message-status group's three each share one handler. Each handler
        // is created just before its group, as the two extension classes also show.
        SearchHandler searchHandler = new SearchHandler();
        registerClass(SearchResponse.class, searchHandler);
        registerClass(SearchResultResponse.class, searchHandler);
        registerClass(SearchHistoryResponse.class, searchHandler);
        registerClass(SearchCountResponse.class, searchHandler);
        registerClass(SearchSuggestResponse.class, searchHandler);
        ConversationHandler conversationHandler = new ConversationHandler();
        registerClass(ConversationResponse.class, conversationHandler);
        registerClass(ConversationListResponse.class, conversationHandler);
        registerClass(ConversationUpdateResponse.class, conversationHandler);
        registerClass(ConversationDeleteResponse.class, conversationHandler);
        RecentContactHandler recentContactHandler = new RecentContactHandler();
        registerClass(RecentContactResponse.class, recentContactHandler);
        registerClass(RecentContactUpdateResponse.class, recentContactHandler);
        registerClass(RecentContactDeleteResponse.class, recentContactHandler);
        registerClass(RecentContactSyncResponse.class, recentContactHandler);
        registerClass(RecentContactTopResponse.class, recentContactHandler);
        registerClass(RecentContactReadResponse.class, recentContactHandler);
        registerClass(RecentContactCountResponse.class, recentContactHandler);
        MessageStatusHandler messageStatusHandler = new MessageStatusHandler();
        registerClass(MessageStatusResponse.class, messageStatusHandler);
        registerClass(MessageStatusUpdateResponse.class, messageStatusHandler);
        registerClass(MessageStatusQueryResponse.class, messageStatusHandler);
        // The last registration, so no later call in this method can take over its key.
        registerClass(ReadResponse.class, new ReadHandler());

        // Logged only if every registerClass call returned. A NumberFormatException from a
        // malformed subtype string ends the task early and leaves out the later classes and this
        // line.
        NimLog.info("ResponseFactoryUI register handlers done");
    }

    /**
     * Called from the ResponseFactory constructor. Until the posted task runs, hasResponseClass
     * returns false, and getHandler and newResponse return null, for every packet.
     */
    @Override
    protected void registerHandlers() {
        // 在后台线程中注册
        RequestDispatcher.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread and writes the same SparseArray tables that lookups
                // read.
                registerUiHandlers();
            }
        });
    }
}
