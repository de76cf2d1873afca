package com.netease.nimlib.plugin;

import android.content.Context;

import com.netease.nimlib.auth.AuthServiceImpl;
import com.netease.nimlib.biz.c.aiagent.AIAgentChatNotifyHandler;
import com.netease.nimlib.biz.c.aiagent.AIUserListHandler;
import com.netease.nimlib.biz.c.dispatch.NotifyDispatchHandler;
import com.netease.nimlib.biz.event.sync.StickTopSessionEvent;
import com.netease.nimlib.biz.event.sync.TeamJoinActionEvent;
import com.netease.nimlib.biz.event.sync.TeamJoinActionSyncEvent;
import com.netease.nimlib.biz.response.aiagent.AIAgentChatPacket;
import com.netease.nimlib.biz.response.aiagent.AIModelStreamStopResponse;
import com.netease.nimlib.biz.response.aiagent.AIUserListResponse;
import com.netease.nimlib.biz.response.notify.BatchNotifyPacket;
import com.netease.nimlib.biz.response.notify.MessageNotifyPacket;
import com.netease.nimlib.biz.response.storage.ShortUrlResponse;
import com.netease.nimlib.biz.response.team.CreateTeamResponse;
import com.netease.nimlib.biz.response.team.GetTeamInfoResponse;
import com.netease.nimlib.biz.response.team.TeamListResponse;
import com.netease.nimlib.biz.response.team.TeamMemberInvitorResponse;
import com.netease.nimlib.biz.event.system.NtpResponseEvent;
import com.netease.nimlib.biz.friend.FriendResponseHandler;
import com.netease.nimlib.biz.friend.SyncFriendResponseHandler;
import com.netease.nimlib.biz.handler.KickoutHandler;
import com.netease.nimlib.biz.handler.MessageNotifyHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.auth.KickoutNotify;
import com.netease.nimlib.biz.response.auth.LoginResponse;
import com.netease.nimlib.biz.response.friend.FriendAddResultNotify;
import com.netease.nimlib.biz.response.friend.FriendAddTypeNotify;
import com.netease.nimlib.biz.response.friend.FriendDeletedNotify;
import com.netease.nimlib.biz.response.friend.FriendInfoUpdateNotify;
import com.netease.nimlib.biz.response.friend.FriendListResponse;
import com.netease.nimlib.biz.response.friend.FriendResponse;
import com.netease.nimlib.biz.response.friend.SyncFriendApplicationResponse;
import com.netease.nimlib.biz.response.friend.SyncFriendDeleteNotify;
import com.netease.nimlib.biz.response.friend.SyncFriendResponse;
import com.netease.nimlib.biz.response.message.AntiSpamWordsResponse;
import com.netease.nimlib.biz.message.modify.MessageListNotifyHandler;
import com.netease.nimlib.biz.message.modify.MessageListResponseHandler;
import com.netease.nimlib.biz.message.modify.ModifyMsgNotifyHandler;
import com.netease.nimlib.biz.message.modify.ModifyMsgResponseHandler;
import com.netease.nimlib.biz.response.message.MessageHistoryResponse;
import com.netease.nimlib.biz.response.message.MessageListNotifyPacket;
import com.netease.nimlib.biz.response.message.MessageListResponsePacket;
import com.netease.nimlib.biz.response.message.ModifyMsgNotifyPacket;
import com.netease.nimlib.biz.response.message.ModifyMsgResponsePacket;
import com.netease.nimlib.biz.response.message.MessageNotify;
import com.netease.nimlib.biz.response.message.SendMessageResponse;
import com.netease.nimlib.biz.response.misc.GetNosTokenResponse;
import com.netease.nimlib.biz.response.user.GetUserInfoResponse;
import com.netease.nimlib.biz.sync.StickTopSessionSyncHandler;
import com.netease.nimlib.biz.sync.TeamJoinActionClearHandler;
import com.netease.nimlib.biz.sync.TeamJoinActionSyncHandler;
import com.netease.nimlib.coexist.biz.team.response.InviteAcceptResponse;
import com.netease.nimlib.coexist.biz.team.response.JoinApplyResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.AiAgentChatResponse;
import com.netease.nimlib.coexist.biz.team.response.ModifyTeamMsgResponse;
import com.netease.nimlib.coexist.biz.team.response.SyncTInfoResponse;
import com.netease.nimlib.coexist.biz.team.response.TeamMsgSyncResponse;
import com.netease.nimlib.coexist.v2.subscribe.event.response.PublishEventResponse;
import com.netease.nimlib.coexist.v2.subscribe.event.response.QuerySubscribeResponse;
import com.netease.nimlib.coexist.v2.subscribe.event.response.SubscribeEventResponse;
import com.netease.nimlib.coexist.v2.subscribe.event.response.UnSubscribeEventResponse;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.invoke.TransactionDispatcher;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.superteam.SuperTeamService;
import com.netease.nimlib.push.response.NegotiateTransportResponse;
import com.netease.nimlib.push.response.RoomTokenResponse;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIService;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageService;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.session.MsgServiceImpl;
import com.netease.nimlib.superteam.handler.SessionAckSyncHandler;
import com.netease.nimlib.superteam.handler.SuperTeamAckResponseHandler;
import com.netease.nimlib.superteam.handler.SuperTeamDataHandler;
import com.netease.nimlib.superteam.handler.SuperTeamFlagHandler;
import com.netease.nimlib.superteam.handler.SuperTeamMemberSyncHandler;
import com.netease.nimlib.superteam.handler.SuperTeamMemberUpdateHandler2;
import com.netease.nimlib.superteam.handler.SuperTeamNotifyHandler;
import com.netease.nimlib.superteam.handler.SuperTeamReadAckHandler;
import com.netease.nimlib.superteam.handler.SuperTeamResultHandler;
import com.netease.nimlib.superteam.handler.SuperTeamTeamSyncHandler;
import com.netease.nimlib.superteam.handler.SyncMySuperTeamMemberHandler;
import com.netease.nimlib.superteam.handler.SyncSuperTeamInfoHandler;
import com.netease.nimlib.superteam.handler.SyncSuperTeamMemberListHandler;
import com.netease.nimlib.superteam.request.ProtocolRequest101;
import com.netease.nimlib.superteam.response.AckResponse;
import com.netease.nimlib.superteam.response.EmptyResponse25;
import com.netease.nimlib.superteam.response.MemberListResponse32;
import com.netease.nimlib.superteam.response.IdTimeResponse;
import com.netease.nimlib.superteam.response.MemberListTimeResponse;
import com.netease.nimlib.superteam.response.PropertiesResponse;
import com.netease.nimlib.superteam.response.SequenceNamesResponse;
import com.netease.nimlib.superteam.response.SequenceResponse;
import com.netease.nimlib.superteam.response.TeamInfoResponse;
import com.netease.nimlib.superteam.response.TeamResponse110;
import com.netease.nimlib.superteam.response.TeamResponse111;
import com.netease.nimlib.superteam.response.TeamResponse17;
import com.netease.nimlib.superteam.response.TeamResponse2;
import com.netease.nimlib.superteam.response.TeamResponse20;
import com.netease.nimlib.superteam.response.TeamResponse23;
import com.netease.nimlib.superteam.response.TeamResponse29;
import com.netease.nimlib.superteam.response.TeamResponse3;
import com.netease.nimlib.superteam.response.TimestampResponse;
import com.netease.nimlib.superteam.response.TransferSuperTeamOwnerResponse;
import com.netease.nimlib.superteam.notify.PassThroughHandler;
import com.netease.nimlib.superteam.notify.TeamMemberTimeTagHandler;
import com.netease.nimlib.superteam.service.SuperTeamServiceImpl;
import com.netease.nimlib.user.UserServiceImpl;
import com.netease.nimlib.v2.conversation.AIServiceImpl;
import com.netease.nimlib.v2.conversation.LoginServiceImpl;
import com.netease.nimlib.v2.conversation.StorageServiceImpl;
import com.netease.nimlib.v2.conversation.ConversationGroupServiceImpl;
import com.netease.nimlib.v2.conversation.ConversationResponseHandler;
import com.netease.nimlib.coexist.v2.conversation.packet.ClearConversationUnreadByIdsResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.CreateConversationAckResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.CreateConversationGroupResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.CreateConversationResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.UpdateConversationResponse;
import com.netease.nimlib.v2.conversation.SubscriptionServiceImpl;
import com.netease.nimlib.v2.conversation.TeamServiceImpl;
import com.netease.nimlib.v2.conversation.V2NIMMessageServiceImpl;
import com.netease.nimlib.v2.conversation.V2NIMSettingServiceImpl;
import com.netease.nimlib.v2.friend.FriendServiceImpl;
import com.netease.nimlib.v2.remote.NotificationServiceImpl;
import com.netease.nimlib.v2.subscription.SubscriptionResponseHandler;
import com.netease.nimlib.ysf.handler.YsfTalkResponseHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The core's own services (login, messages, user profiles, super teams, and the V2 services in the build) and
 * the responses of the link they use. Responses with no handler reach the request that waits for
 * them.
 */
public class CorePlugin implements NimPlugin {

    @Override
    public Map<Class<?>, Class<? extends InvocationContext>> getServices() {
        Map<Class<?>, Class<? extends InvocationContext>> services = new HashMap<>();
        services.put(AuthService.class, AuthServiceImpl.class);
        services.put(MsgService.class, MsgServiceImpl.class);
        services.put(UserService.class, UserServiceImpl.class);
        services.put(SuperTeamService.class, SuperTeamServiceImpl.class);
        return services;
    }

    @Override
    public Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        Map<Class<? extends Response>, ResponseHandler> handlers = new LinkedHashMap<>();
        handlers.put(LoginResponse.class, null);
        handlers.put(KickoutNotify.class, new KickoutHandler());
        handlers.put(SendMessageResponse.class, null);
        handlers.put(MessageNotify.class, new MessageNotifyHandler());
        handlers.put(AntiSpamWordsResponse.class, null);
        handlers.put(GetUserInfoResponse.class, null);
        handlers.put(GetNosTokenResponse.class, null);
        handlers.put(NtpResponseEvent.class, null);
        ResponseHandler subscription = new SubscriptionResponseHandler();
        handlers.put(PublishEventResponse.class, subscription);
        handlers.put(SubscribeEventResponse.class, subscription);
        handlers.put(UnSubscribeEventResponse.class, subscription);
        handlers.put(QuerySubscribeResponse.class, null);
        ResponseHandler statusNotify = new NotifyDispatchHandler();
        handlers.put(MessageNotifyPacket.class, statusNotify);
        handlers.put(BatchNotifyPacket.class, statusNotify);
        ResponseHandler superTeamData = new SuperTeamDataHandler();
        handlers.put(AckResponse.class, superTeamData);
        handlers.put(TeamResponse110.class, superTeamData);
        handlers.put(TeamInfoResponse.class, new SyncSuperTeamMemberListHandler());
        handlers.put(MemberListTimeResponse.class, new SyncSuperTeamInfoHandler());
        handlers.put(TeamResponse111.class, new SyncMySuperTeamMemberHandler());
        handlers.put(TeamResponse2.class, new YsfTalkResponseHandler());
        handlers.put(TeamResponse3.class, new SuperTeamNotifyHandler());
        handlers.put(SequenceNamesResponse.class, new SuperTeamResultHandler());
        handlers.put(SequenceResponse.class, new SuperTeamMemberUpdateHandler2());
        handlers.put(TimestampResponse.class, new SuperTeamMemberSyncHandler());
        handlers.put(ProtocolRequest101.class, new SuperTeamTeamSyncHandler());
        handlers.put(TeamResponse17.class, new PassThroughHandler());
        handlers.put(TeamResponse20.class, null);
        handlers.put(EmptyResponse25.class, new SuperTeamAckResponseHandler());
        handlers.put(TeamResponse23.class, new SuperTeamFlagHandler());
        handlers.put(TeamResponse29.class, new TeamMemberTimeTagHandler());
        ResponseHandler sessionAcks = new SessionAckSyncHandler();
        handlers.put(IdTimeResponse.class, sessionAcks);
        handlers.put(PropertiesResponse.class, sessionAcks);
        handlers.put(MemberListResponse32.class, new SuperTeamReadAckHandler());
        handlers.put(TransferSuperTeamOwnerResponse.class, null);
        handlers.put(RoomTokenResponse.class, null);
        handlers.put(NegotiateTransportResponse.class, null);
        handlers.put(FriendResponse.class, new FriendResponseHandler());
        handlers.put(FriendListResponse.class, null);
        ResponseHandler friendSync = new SyncFriendResponseHandler();
        handlers.put(SyncFriendResponse.class, friendSync);
        handlers.put(FriendAddResultNotify.class, friendSync);
        handlers.put(FriendDeletedNotify.class, friendSync);
        handlers.put(FriendInfoUpdateNotify.class, friendSync);
        handlers.put(SyncFriendApplicationResponse.class, friendSync);
        handlers.put(SyncFriendDeleteNotify.class, friendSync);
        handlers.put(FriendAddTypeNotify.class, friendSync);
        ResponseHandler conversation = new ConversationResponseHandler();
        handlers.put(CreateConversationGroupResponse.class, conversation);
        handlers.put(CreateConversationResponse.class, conversation);
        handlers.put(CreateConversationAckResponse.class, conversation);
        handlers.put(UpdateConversationResponse.class, conversation);
        handlers.put(ClearConversationUnreadByIdsResponse.class, conversation);
        handlers.put(StickTopSessionEvent.class, new StickTopSessionSyncHandler());
        handlers.put(TeamJoinActionEvent.class, new TeamJoinActionSyncHandler());
        handlers.put(TeamJoinActionSyncEvent.class, new TeamJoinActionClearHandler());
        handlers.put(ShortUrlResponse.class, null);
        handlers.put(MessageHistoryResponse.class, null);
        handlers.put(ModifyMsgResponsePacket.class, new ModifyMsgResponseHandler());
        handlers.put(ModifyTeamMsgResponse.class, new ModifyMsgResponseHandler());
        handlers.put(ModifyMsgNotifyPacket.class, new ModifyMsgNotifyHandler());
        handlers.put(MessageListNotifyPacket.class, new MessageListNotifyHandler());
        handlers.put(MessageListResponsePacket.class, new MessageListResponseHandler());
        handlers.put(JoinApplyResponse.class, new com.netease.nimlib.biz.c.l.k());
        handlers.put(InviteAcceptResponse.class, new com.netease.nimlib.biz.c.l.i());
        handlers.put(AiAgentChatResponse.class, null);
        handlers.put(AIModelStreamStopResponse.class, null);
        handlers.put(AIUserListResponse.class, new AIUserListHandler());
        handlers.put(AIAgentChatPacket.class, new AIAgentChatNotifyHandler());
        handlers.put(SyncTInfoResponse.class, new com.netease.nimlib.biz.c.l.p());
        handlers.put(TeamMsgSyncResponse.class, new com.netease.nimlib.biz.c.l.o());
        ResponseHandler deleteSelf = new com.netease.nimlib.d.b.h.c();
        handlers.put(com.netease.nimlib.d.d.h.c.class, deleteSelf);
        handlers.put(com.netease.nimlib.d.d.h.d.class, deleteSelf);
        handlers.put(com.netease.nimlib.d.d.e.b.class, deleteSelf);
        ResponseHandler broadcast = new com.netease.nimlib.d.b.h.a();
        handlers.put(com.netease.nimlib.d.d.h.b.class, broadcast);
        handlers.put(com.netease.nimlib.d.d.e.a.class, broadcast);
        ResponseHandler passthrough = new com.netease.nimlib.d.b.e.a();
        handlers.put(com.netease.nimlib.d.d.f.a.class, passthrough);
        handlers.put(com.netease.nimlib.d.d.f.b.class, passthrough);
        handlers.put(com.netease.nimlib.d.d.e.f.class, new com.netease.nimlib.d.b.f.a());
        handlers.put(com.netease.nimlib.d.d.h.n.class, new com.netease.nimlib.d.b.h.f());
        handlers.put(CreateTeamResponse.class, new com.netease.nimlib.biz.c.l.CreateTeamHandler());
        handlers.put(GetTeamInfoResponse.class, new com.netease.nimlib.biz.c.l.h());
        handlers.put(TeamListResponse.class, null);
        handlers.put(TeamMemberInvitorResponse.class, null);
        return handlers;
    }

    @Override
    public MsgAttachment parseAttachment(int type, JSONObject json) {
        return null;
    }

    @Override
    public void start(Context context) {
        TransactionDispatcher.register(V2NIMLoginService.class, new LoginServiceImpl());
        TransactionDispatcher.register(V2NIMUserService.class, new com.netease.nimlib.v2.user.UserServiceImpl());
        TransactionDispatcher.register(V2NIMSubscriptionService.class, new SubscriptionServiceImpl());
        TransactionDispatcher.register(V2NIMSettingService.class, new V2NIMSettingServiceImpl());
        TransactionDispatcher.register(V2NIMNotificationService.class, new NotificationServiceImpl());
        TransactionDispatcher.register(V2NIMConversationGroupService.class, new ConversationGroupServiceImpl());
        TransactionDispatcher.register(V2NIMFriendService.class, new FriendServiceImpl());
        TransactionDispatcher.register(V2NIMStorageService.class, new StorageServiceImpl());
        TransactionDispatcher.register(V2NIMMessageService.class, new V2NIMMessageServiceImpl());
        TransactionDispatcher.register(V2NIMAIService.class, new AIServiceImpl());
        TransactionDispatcher.register(V2NIMTeamService.class, new TeamServiceImpl());
    }
}
