/*
 * Takes chat room responses, sends each to a private method chosen by its numeric command id, and
 * turns raw SparseValueMap payloads into result objects for notifyResult, which comes from
 * BaseChatRoomHandler. Failed responses are never routed and get a null result. For member and
 * message payloads, whether getV2Core finds a core for the packet decides the model: V2
 * ChatroomMember and converted messages, or V1 ChatRoomMember and ChatRoomMessageImpl. Command 3
 * is the only case that skips notifyResult; it hands the packet to a V2 core or to the V1
 * ChatRoomDispatcher instead.
 */
package com.netease.nimlib.coexist.chatroom.callback;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.chatroom.ChatRoomDispatcher;
import com.netease.nimlib.coexist.chatroom.ChatRoomMemberConverter;
import com.netease.nimlib.coexist.chatroom.ChatRoomMessageHelper;
import com.netease.nimlib.coexist.chatroom.model.ChatRoomMessageImpl;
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
import com.netease.nimlib.coexist.chatroom.d.KickMemberResponse;
import com.netease.nimlib.coexist.chatroom.d.KickOutRoomNotify;
import com.netease.nimlib.coexist.chatroom.d.QueryTagMembersCountResponse;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.coexist.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.converter.MessageConverter;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes each successful chat room response to a handler chosen by command id, converting its
 * payload into either the V1 or the V2 model before calling notifyResult.
 */
public class ChatRoomPacketHandler extends BaseChatRoomHandler {

    /**
     * Entry point for every response this handler gets; each packet is cast to the notice type its
     * command id maps to.
     */
    @Override
    public void handle(Response packet) {
        // A failed packet is reported at once with a null result, so none of the casts or payload
        // parsing below run for it.
        if (!packet.isSuccess()) {
            notifyResult(packet, null);
            return;
        }

        // Ids 8 and 31 share the member update path, and 19 and 30 share the queue path. An id
        // with no case, for example 35, falls through the switch and gets no notifyResult call at
        // all.
        switch (packet.getCommandId()) {
            case 3:
                handleEnter((KickOutRoomNotify) packet);
                break;
            case 8:
            case 31:
                handleMemberUpdate((ChatRoomMemberUpdateNotice) packet);
                break;
            case 9:
                handleMessage((ChatRoomMessageNotice) packet);
                break;
            case 11:
                handleMemberList((ChatRoomMemberListNotice) packet);
                break;
            case 12:
                handleInfo((ChatRoomInfoNotice) packet);
                break;
            case 13:
                handleOnline((ChatRoomOnlineNotice) packet);
                break;
            case 14:
                handleBlacklist((ChatRoomBlacklistNotice) packet);
                break;
            case 15:
                handleMute((ChatRoomMuteNotice) packet);
                break;
            case 16:
                handleMemberChange((ChatRoomMemberChangeNotice) packet);
                break;
            case 17:
                handleReady((KickMemberResponse) packet);
                break;
            case 19:
            case 30:
                handleQueue((ChatRoomQueueNotice) packet);
                break;
            case 32:
                handleTimestamp((QueryTagMembersCountResponse) packet);
                break;
            case 33:
                handleKick((ChatRoomKickNotice) packet);
                break;
            case 34:
                handleStatus((ChatRoomStatusNotice) packet);
                break;
            case 36:
                handleHistory((ChatRoomHistoryNotice) packet);
                break;
        }
    }

    /**
     * Chooses a target from packet.isV2(): a V2 packet goes to its V2 core, or is dropped if no
     * core is found, and any other packet goes to the V1 dispatcher singleton.
     */
    private void handleEnter(KickOutRoomNotify packet) {
        if (packet.isV2()) {
            V2ChatroomCore core = getV2Core(packet);
            if (core == null) {
                return;
            }
            core.onChatRoomKickOut(packet);
        } else {
            ChatRoomDispatcher.getInstance().onKickOut(packet);
        }
    }

    /**
     * Like command 3, the target is chosen by packet.isV2(), but notifyResult runs afterwards in
     * every case, even when a V2 packet finds no core and nothing else is told.
     */
    private void handleInfo(ChatRoomInfoNotice packet) {
        if (packet.isSuccess()) {
            if (packet.isV2()) {
                V2ChatroomCore core = getV2Core(packet);
                if (core == null) {
                    return;
                }
                core.onChatRoomInfo(packet);
            } else {
                // The V1 dispatcher needs the room id passed in, and it is read from the packet
                // header.
                ChatRoomDispatcher.getInstance().onChatRoomInfo(packet.getHeader().getRoomId(), packet);
            }
        }
        notifyResult(packet, null);
    }


    private void handleMemberUpdate(ChatRoomMemberUpdateNotice packet) {
        List<SparseValueMap> memberPropertyList = packet.getMemberProperties();
        // The model is chosen by whether a V2 room client took the packet, not by packet.isV2(), so
        // V1 and V2 results never mix in one list.
        if (getV2Core(packet) != null) {
            // V2
            List<ChatroomMember> memberList = new ArrayList<>(memberPropertyList.size());
            for (SparseValueMap property : memberPropertyList) {
                ChatroomMember member = ChatroomMember.fromProperty(property);

                // A member whose properties carry no room id gets the id from the packet header,
                // so every member in the result has one.
                if (TextUtils.isEmpty(member.getRoomId())) {
                    member.setRoomId(packet.getHeader().getRoomId());
                }
                memberList.add(member);
            }
            notifyResult(packet, memberList);
        } else {
            // V1
            List<ChatRoomMember> memberList = new ArrayList<>(memberPropertyList.size());
            for (SparseValueMap property : memberPropertyList) {
                ChatRoomMember member = ChatRoomMemberConverter.toMember(property);

                if (TextUtils.isEmpty(member.getRoomId())) {
                    member.setRoomId(packet.getHeader().getRoomId());
                }
                memberList.add(member);
            }

            notifyResult(packet, memberList);
        }
    }

    /**
     * Parses each message field map once, then reports either V1 messages or V2 conversions of
     * them, never both.
     */
    private void handleMessage(ChatRoomMessageNotice packet) {
        // Computed once before the loop, so the same model choice covers every message in this
        // packet.
        boolean isGlobalV2Data = getV2Core(packet) != null;
        List<SparseValueMap> messageFields = packet.getMessageProperties();

        List<ChatRoomMessageImpl> messages = new ArrayList<>(messageFields.size());
        ArrayList<ChatRoomMessageImpl> customMessages = new ArrayList<>(messageFields.size());

        List<Object> messagesV2 = new ArrayList<>(messageFields.size());

        String roomId = packet.getHeader().getRoomId();
        for (SparseValueMap header : messageFields) {
            // Fields that parse to null are skipped, so the result can be shorter than the input;
            // for example, three field maps with one that cannot be parsed yield two messages.
            ChatRoomMessageImpl message = ChatRoomMessageHelper.parseMessage(header, roomId, false);
            if (message == null) {
                continue;
            }
            messages.add(message);
            customMessages.add(message);

            if (isGlobalV2Data) {
                // The core is looked up again for each message; each V2 object is built from the
                // V1 message that was just parsed.
                Object messageV2 = MessageConverter.toV2MessageImpl(getV2Core(packet), message);
                messagesV2.add(messageV2);
            }
        }

        if (isGlobalV2Data) {
            notifyResult(packet, messagesV2);
        } else {
            // Only the V1 path runs processMessages. customMessages and messages hold the same
            // objects in the same order, so the processed objects are the ones reported.
            ChatRoomMessageHelper.processMessages(customMessages);
            notifyResult(packet, messages);
        }
    }

    /**
     * On the V2 path no conversion is done and the result is null; only V1 callers get a converted
     * member list.
     */
    private void handleMemberList(ChatRoomMemberListNotice packet) {
        if (getV2Core(packet) != null) {
            notifyResult(packet, null);
        } else {
            List<ChatRoomMember> result = ChatRoomMemberConverter.toMemberList(packet.getMemberProperties());
            notifyResult(packet, result);
        }
    }

    /**
     * The same V1 online-member conversion runs whether or not a V2 core exists for the packet.
     */
    private void handleOnline(ChatRoomOnlineNotice packet) {
        List<ChatRoomMember> result = ChatRoomMemberConverter.toOnlineMemberList(packet.getMemberProperties());
        notifyResult(packet, result);
    }

    /**
     * Built the same way as the member update path: the model depends on whether a V2 core exists,
     * and a missing room id is taken from the header.
     */
    private void handleMemberChange(ChatRoomMemberChangeNotice packet) {
        List<SparseValueMap> memberPropertyList = packet.getMemberProperties();

        if (getV2Core(packet) != null) {
            List<ChatroomMember> memberList = new ArrayList<>(memberPropertyList.size());
            for (SparseValueMap property : memberPropertyList) {
                ChatroomMember member = ChatroomMember.fromProperty(property);

                if (TextUtils.isEmpty(member.getRoomId())) {
                    member.setRoomId(packet.getHeader().getRoomId());
                }
                memberList.add(member);
            }
            notifyResult(packet, memberList);
        } else {
            List<ChatRoomMember> memberList = new ArrayList<>(memberPropertyList.size());
            for (SparseValueMap property : memberPropertyList) {
                ChatRoomMember member = ChatRoomMemberConverter.toMember(property);

                if (TextUtils.isEmpty(member.getRoomId())) {
                    member.setRoomId(packet.getHeader().getRoomId());
                }
                memberList.add(member);
            }
            notifyResult(packet, memberList);
        }
    }

    /**
     * The response carries no payload that this handler converts, so the caller is told of
     * completion with a null result; the queue, blacklist, kick, status and mute methods below do
     * the same.
     */
    private void handleReady(KickMemberResponse packet) {
        notifyResult(packet, null);
    }

    private void handleQueue(ChatRoomQueueNotice packet) {
        notifyResult(packet, null);
    }

    private void handleBlacklist(ChatRoomBlacklistNotice packet) {
        notifyResult(packet, null);
    }

    private void handleKick(ChatRoomKickNotice packet) {
        notifyResult(packet, null);
    }

    private void handleStatus(ChatRoomStatusNotice packet) {
        notifyResult(packet, null);
    }

    private void handleMute(ChatRoomMuteNotice packet) {
        notifyResult(packet, null);
    }

    /**
     * Reports the count from the response as a boxed long, so a successful query yields a Long
     * result rather than null.
     */
    private void handleTimestamp(QueryTagMembersCountResponse packet) {
        if (packet.isSuccess()) {
            long count = packet.getCount();
            // A count of zero is still a valid non-null result here, which lets callers tell it
            // apart from the null sent on failure.
            notifyResult(packet, count);
        } else {
            notifyResult(packet, null);
        }
    }

    /**
     * Follows the same steps as the live message path: parse each field map with the header room
     * id, skip nulls, then report V2 conversions or processed V1 messages.
     */
    private void handleHistory(ChatRoomHistoryNotice packet) {
        boolean isGlobalV2Data = getV2Core(packet) != null;
        List<SparseValueMap> messageFields = packet.getMessageProperties();

        List<ChatRoomMessageImpl> messages = new ArrayList<>(messageFields.size());
        ArrayList<ChatRoomMessageImpl> customMessages = new ArrayList<>(messageFields.size());

        List<Object> messagesV2 = new ArrayList<>(messageFields.size());

        String roomId = packet.getHeader().getRoomId();
        for (SparseValueMap header : messageFields) {
            ChatRoomMessageImpl message = ChatRoomMessageHelper.parseMessage(header, roomId, false);
            if (message == null) {
                continue;
            }
            messages.add(message);
            customMessages.add(message);

            if (isGlobalV2Data) {
                Object messageV2 = MessageConverter.toV2MessageImpl(getV2Core(packet), message);
                messagesV2.add(messageV2);
            }
        }

        // As in handleMessage, the V2 result list holds only converted objects, and
        // processMessages is never called on it.
        if (isGlobalV2Data) {
            notifyResult(packet, messagesV2);
        } else {
            ChatRoomMessageHelper.processMessages(customMessages);
            notifyResult(packet, messages);
        }
    }
}
