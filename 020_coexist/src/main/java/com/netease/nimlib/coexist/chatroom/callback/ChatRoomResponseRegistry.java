/*
 * Maps each chat-room packet's service and command id to the Response class that reads it and, for
 * some, to the handler that acts on it. The constructor registers each class; register reads the
 * class's ResponseId annotation and adds an entry for every pair of its services and commands. A
 * class whose annotation lists services 36 and 13 is therefore found under either service.
 * getResponseClass and getHandler fold the two bytes into the same int key that register used.
 */
package com.netease.nimlib.coexist.chatroom.callback;

import android.util.SparseArray;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.coexist.biz.response.app.GrayConfigResponse;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomBlacklistNotice;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomHistoryNotice;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomInfoNotice;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomKickNotice;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomMemberChangeNotice;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomMemberListNotice;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomMemberUpdateNotice;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomMessageNotice;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomMuteNotice;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomOnlineNotice;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomQueueNotice;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomStatusNotice;
import com.netease.nimlib.coexist.chatroom.d.InitQueueResponse;
import com.netease.nimlib.coexist.chatroom.d.KickMemberResponse;
import com.netease.nimlib.coexist.chatroom.d.KickOutRoomNotify;
import com.netease.nimlib.coexist.chatroom.d.ListQueueResponse;
import com.netease.nimlib.coexist.chatroom.d.LoginResponse;
import com.netease.nimlib.coexist.chatroom.d.PeekQueueResponse;
import com.netease.nimlib.coexist.chatroom.d.PollQueueResponse;
import com.netease.nimlib.coexist.chatroom.d.QueryTagMembersCountResponse;
import com.netease.nimlib.coexist.chatroom.d.RoomTalkNotify;
import com.netease.nimlib.coexist.chatroom.d.RoomTalkResponse;
import com.netease.nimlib.coexist.chatroom.response.ChatRoomTagsUpdateEvent;
import com.netease.nimlib.coexist.v2.chatroom.handler.EnterHandler;
import com.netease.nimlib.coexist.v2.chatroom.memberresponse.GetMemberByTagResponse;
import com.netease.nimlib.coexist.v2.chatroom.memberresponse.QueryMemberByRoleResponse;
import com.netease.nimlib.coexist.v2.chatroom.memberresponse.SetMemberBannedResponse;
import com.netease.nimlib.coexist.v2.chatroom.memberresponse.SetMemberBlockedResponse;
import com.netease.nimlib.coexist.v2.chatroom.memberresponse.SetMemberRoleResponse;

/**
 * The chat room's table: the response class of each command of the chat-room services (V2 36,
 * V1 13) and of the gray config (6/27) a room asks for, by its ResponseId, and the handler of the
 * commands that have one.
 */
public class ChatRoomResponseRegistry {

    /**
     * Every registered service and command pair has a class here, whether or not it has a handler.
     */
    private final SparseArray<Class<? extends Response>> classes = new SparseArray<>();

    /**
     * Holds only pairs registered with a non-null handler; several keys can share one handler
     * instance.
     */
    private final SparseArray<BaseChatRoomHandler> handlers = new SparseArray<>();

    public ChatRoomResponseRegistry() {
        // The room's answers the packet handler makes results of; the kick-out notice (3) it also
        // reads is taken by the room's login machine.
        BaseChatRoomHandler packets = new ChatRoomPacketHandler();
        register(LoginResponse.class, new EnterHandler());
        // A null handler leaves the packet parseable by its class, but getHandler returns null for
        // its keys.
        register(KickOutRoomNotify.class, null);
        register(RoomTalkResponse.class, new MessageSendResultHandler());
        register(RoomTalkNotify.class, new RoomTalkNotifyHandler());
        register(InitQueueResponse.class, null);
        // The same ChatRoomPacketHandler object serves every key it is registered under.
        register(KickMemberResponse.class, packets);
        register(ListQueueResponse.class, null);
        register(PeekQueueResponse.class, null);
        register(PollQueueResponse.class, null);
        register(QueryTagMembersCountResponse.class, packets);
        register(GetMemberByTagResponse.class, new RoomMessagesPageResultHandler());
        register(QueryMemberByRoleResponse.class, new RoomMessagesResultHandler());
        register(SetMemberBannedResponse.class, null);
        register(SetMemberBlockedResponse.class, null);
        register(SetMemberRoleResponse.class, null);
        register(GrayConfigResponse.class, null);
        register(ChatRoomTagsUpdateEvent.class, new ChatRoomTagsUpdateHandler());
        register(ChatRoomMemberUpdateNotice.class, packets);
        register(ChatRoomMessageNotice.class, packets);
        register(ChatRoomMemberListNotice.class, packets);
        register(ChatRoomInfoNotice.class, packets);
        register(ChatRoomOnlineNotice.class, packets);
        register(ChatRoomBlacklistNotice.class, packets);
        register(ChatRoomMuteNotice.class, packets);
        register(ChatRoomMemberChangeNotice.class, packets);
        register(ChatRoomQueueNotice.class, packets);
        register(ChatRoomKickNotice.class, packets);
        register(ChatRoomStatusNotice.class, packets);
        register(ChatRoomHistoryNotice.class, packets);
    }

    /**
     * The unsigned service byte goes into the high byte and the command into the low byte, for
     * example service 36 with command 14 gives 36 << 8 | 14 = 9230.
     */
    private static int keyOf(byte serviceId, byte commandId) {
        return (serviceId & 0xFF) << 8 | (commandId & 0xFF);
    }

    private void register(Class<? extends Response> clazz, BaseChatRoomHandler handler) {
        ResponseId id = clazz.getAnnotation(ResponseId.class);
        // Takes the first non-zero of service, serviceId and sid; if all are zero, it takes sid's
        // value.
        byte service = id.service() != 0 ? id.service() : id.serviceId() != 0 ? id.serviceId() : id.sid();
        // A non-empty services array wins over the single service, so one class can be keyed under
        // several services.
        byte[] services = id.services().length > 0 ? id.services() : new byte[]{service};
        // Uses the first non-empty command array in the order command, commands, commandId,
        // commandIds, and falls back to cid.
        String[] commands = id.command().length > 0 ? id.command() : id.commands().length > 0 ? id.commands()
                : id.commandId().length > 0 ? id.commandId() : id.commandIds().length > 0 ? id.commandIds() : id.cid();
        for (byte serviceId : services) {
            for (String command : commands) {
                // Only the part before any "#" counts and is parsed as a decimal int. A non-number
                // throws NumberFormatException. A command above 127 wraps when cast to byte but is
                // restored by keyOf's mask: 200 becomes -56, and -56 & 0xFF gives 200.
                int key = keyOf(serviceId, (byte) Integer.parseInt(command.split("#")[0].trim()));
                // A later register for the same key replaces the class put by an earlier one.
                classes.put(key, clazz);
                // A null handler does not clear a handler an earlier register put under the same
                // key.
                if (handler != null) {
                    handlers.put(key, handler);
                }
            }
        }
    }

    public Class<? extends Response> getResponseClass(byte serviceId, byte commandId) {
        // Returns null for a pair that was never registered.
        return classes.get(keyOf(serviceId, commandId));
    }

    public BaseChatRoomHandler getHandler(byte serviceId, byte commandId) {
        return handlers.get(keyOf(serviceId, commandId));
    }
}
