package com.netease.nimlib.session;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.util.JsonUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * Conversions between a session and its forms on the link, and a session's record from its
 * messages.
 */
public final class SessionConverter {

    private SessionConverter() {
    }

    /**
     * A session's key as the server sends it, "type|id" with the session type's value (e.g.
     * "1|123" for team 123): the type, then the id. A key without a type gives a null type.
     */
    public static Pair<SessionTypeEnum, String> parseSessionKey(String key) {
        int bar = key == null ? -1 : key.indexOf('|');
        if (bar < 0) {
            return new Pair<>(null, key);
        }
        String type = key.substring(0, bar);
        SessionTypeEnum sessionType = TextUtils.isDigitsOnly(type) && !type.isEmpty() ? SessionTypeEnum.typeOfValue(Integer.parseInt(type)) : null;
        return new Pair<>(sessionType, key.substring(bar + 1));
    }

    /**
     * Account ids as a packet's account-list field carries them: a JSON array of strings.
     */
    public static String joinAccountIds(List<String> accountIds) {
        return JsonUtils.toJsonString(accountIds);
    }

    /**
     * Reads each friend-addition system message's attachment ({"vt": the event's value}) into its
     * AddFriendNotify, from the account that sent it.
     */
    public static void convertSystemMessages(List<SystemMessage> messages) {
        for (SystemMessage message : messages) {
            if (message.getType() != SystemMessageType.AddFriend) {
                continue;
            }
            JSONObject json = JsonUtils.parseJsonObject(message.getAttach());
            AddFriendNotify.Event event = json == null ? null : AddFriendNotify.Event.eventOfValue(json.optInt("vt"));
            message.setAttachObject(event == null ? null : new AddFriendNotify(message.getFromAccount(), event));
        }
    }

    /**
     * The recent contact of the message's session with the message as its last one when it is
     * the newest; a session the message opens is stored new.
     */
    public static RecentContactImpl buildSessionInfo(IMMessageImpl msg) {
        RecentContactImpl recent = MsgDBHelper.queryRecentContact(msg.getSessionId(), msg.getSessionType());
        boolean created = recent == null;
        if (created) {
            recent = new RecentContactImpl(msg.getSessionId(), msg.getSessionType());
        }
        if (created || recent.getTime() <= msg.getTime()) {
            recent.setLastMessage(msg);
            MsgDBHelper.updateRecent(recent);
        }
        recent.setNewCreate(created);
        return recent;
    }

    /** The filter received messages pass before they are stored; null lets all pass. */
    public static void setMessageFilter(IMMessageFilter filter) {
        MsgServiceImpl.setMessageFilter(filter);
    }
}
