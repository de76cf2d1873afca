package com.netease.nimlib.coexist.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.coexist.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads a room message from its fields (the tags the room's messages travel in: 1 client id, 2
 * type, 3 body, 4 server extension, 6-9 the sender's room profile, 11/14/16 antispam, 12 skip
 * history, 13 a robot's text, 20 time, 21 sender, 22 room, 23 sender's client type, 25 high
 * priority, 27 callback extension, 28 sub type, 29 anti-cheating). Each room client remembers the
 * last 500 client ids it read in each room, so a message given to it twice is read once when asked.
 */
public final class ChatRoomMessageFactory {

    private static final int SEEN_LIMIT = 500;

    private static final Map<String, Deque<String>> seen = new HashMap<>();

    private ChatRoomMessageFactory() {
    }

    /**
     * Null when checkDuplicate is set and the room client (its instance id, 0 for none) has read this
     * client id in the room already. A null messageClientId takes the one in the fields.
     */
    public static ChatRoomMessageImpl createFromProperty(SparseValueMap property, String messageClientId, int instanceId, boolean checkDuplicate) {
        String clientId = messageClientId != null ? messageClientId : property.getString(1);
        String roomId = property.getString(22);
        if (checkDuplicate && !firstSeen(instanceId + "/" + roomId, clientId)) {
            return null;
        }
        ChatRoomMessageImpl message = new ChatRoomMessageImpl();
        message.setMessageClientId(clientId);
        message.setMsgType(MsgTypeEnum.typeOfValue(property.getInt(2)));
        String body = property.getString(3);
        if (message.getMsgType() == MsgTypeEnum.text || message.getMsgType() == MsgTypeEnum.tip) {
            message.setText(body);
        } else {
            message.setAttachStr(body);
            if (message.getMsgType() == MsgTypeEnum.robot && property.has(13)) {
                message.setText(property.getString(13));
            }
        }
        message.setRemoteExtensionStr(property.getString(4));
        ChatRoomMessageExtension extension = new ChatRoomMessageExtension();
        extension.setRoleInfoTimeTag(property.getLong(6));
        extension.setSenderNick(property.getString(7));
        extension.setSenderAvatar(property.getString(8));
        extension.setSenderExtensionStr(property.getString(9));
        message.setChatRoomMessageExtension(extension);
        message.setTime(property.getLong(20));
        message.setFromAccount(property.getString(21));
        message.setSessionId(roomId);
        message.setFromClientType(property.getInt(23));
        if (property.has(16) || property.has(11) || property.has(14)) {
            NIMAntiSpamOption option = new NIMAntiSpamOption();
            option.enable = property.getInt(16) == 1;
            option.content = property.getString(11);
            option.antiSpamConfigId = property.getString(14);
            message.setNIMAntiSpamOption(option);
        }
        CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
        config.skipHistory = property.getInt(12) == 1;
        message.setChatRoomConfig(config);
        message.setHighPriorityMessage(property.getInt(25) == 1);
        message.setCallbackExtension(property.getString(27));
        message.setSubtype(property.getInt(28));
        message.setYidunAntiCheating(property.getString(29));
        return message;
    }

    private static synchronized boolean firstSeen(String clientRoom, String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return true;
        }
        Deque<String> ids = seen.get(clientRoom);
        if (ids == null) {
            ids = new ArrayDeque<>();
            seen.put(clientRoom, ids);
        }
        if (ids.contains(clientId)) {
            return false;
        }
        ids.addLast(clientId);
        if (ids.size() > SEEN_LIMIT) {
            ids.removeFirst();
        }
        return true;
    }
}
