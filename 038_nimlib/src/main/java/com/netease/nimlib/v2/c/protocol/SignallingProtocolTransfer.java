/*
 * Converts between the signalling parameter and model objects and the integer-keyed PropertyMap
 * packets sent and received over the connection. The to*Packet builders turn call, call-setup,
 * join, invite, cancel, reject and accept parameters into request packets, and return an empty
 * map, never null, for null input. The reverse methods build room, channel, RTC, member and event
 * objects from a received packet; members and event details travel as JSON strings inside it. Key
 * numbers are shared: 3 is the channel ID written by the builders and read back by toChannelInfo.
 */
package com.netease.nimlib.v2.c.protocol;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.PropertyMap;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingRtcConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.v2.signalling.model.SignallingChannelInfoImpl;
import com.netease.nimlib.v2.signalling.model.SignallingEventImpl;
import com.netease.nimlib.v2.signalling.model.SignallingMemberImpl;
import com.netease.nimlib.v2.signalling.model.SignallingRoomInfoImpl;
import com.netease.nimlib.v2.signalling.model.SignallingRtcInfoImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignallingProtocolTransfer {
    /**
     * Builds the packet that creates a channel and calls one account in a single step. Key 1
     * carries the channel type's value only when a type is set, and key 11 holds the callee.
     * Optional groups follow: signalling flags, push fields 13 to 16, and RTC fields 25, 26 and
     * 28.
     */
    public static PropertyMap toCallPacket(V2NIMSignallingCallParams params) {
        PropertyMap packet = new PropertyMap();
        if (params == null) {
            return packet;
        }

        if (params.getChannelType() != null) {
            packet.put(1, params.getChannelType().getValue());
        }
        packet.put(11, params.getCalleeAccountId());
        packet.put(12, params.getRequestId());
        packet.put(2, params.getChannelName());
        packet.put(7, params.getChannelExtension());
        packet.put(20, params.getServerExtension());

        V2NIMSignallingConfig signallingConfig = params.getSignallingConfig();
        if (signallingConfig != null) {
            // Booleans go into the packet as 1 or 0.
            packet.put(21, signallingConfig.isOfflineEnabled() ? 1 : 0);
            packet.put(17, signallingConfig.isUnreadEnabled() ? 1 : 0);
            // When no self UID is set, key 23 is left out entirely rather than written as null.
            if (signallingConfig.getSelfUid() != null) {
                packet.put(23, signallingConfig.getSelfUid());
            }
        } else {
            // Without a signalling config, offline and unread both default to enabled (1). A
            // missing config therefore differs from a config with both flags false.
            packet.put(21, 1);
            packet.put(17, 1);
        }

        // 推送数据
        V2NIMSignallingPushConfig pushConfig = params.getPushConfig();
        if (pushConfig != null) {
            // Push fields are written only when a push config is given. Without one, keys 13 to 16
            // are absent, which is the state toPushConfig maps to a null config.
            packet.put(13, pushConfig.isPushEnabled() ? 1 : 0);
            packet.put(14, pushConfig.getPushTitle());
            packet.put(15, pushConfig.getPushContent());
            packet.put(16, pushConfig.getPushPayload());
        }

        // rtc
        V2NIMSignallingRtcConfig rtcConfig = params.getRtcConfig();
        if (rtcConfig != null) {
            packet.put(25, rtcConfig.getRtcChannelName());
            // A null TTL leaves key 26 out, while the channel name and params are put whatever
            // their value.
            if (rtcConfig.getRtcTokenTtl() != null) {
                packet.put(26, rtcConfig.getRtcTokenTtl());
            }
            packet.put(28, rtcConfig.getRtcParams());
        }
        return packet;
    }

    /**
     * Same layout as toCallPacket but without channel type, name, extension and push fields. It
     * addresses an existing channel by key 3, and key 11 holds the caller's account instead of the
     * callee's.
     */
    public static PropertyMap toCallSetupPacket(V2NIMSignallingCallSetupParams params) {
        PropertyMap packet = new PropertyMap();
        if (params == null) {
            return packet;
        }

        packet.put(3, params.getChannelId());
        packet.put(11, params.getCallerAccountId());
        packet.put(12, params.getRequestId());
        packet.put(20, params.getServerExtension());

        V2NIMSignallingConfig signallingConfig = params.getSignallingConfig();
        if (signallingConfig != null) {
            packet.put(21, signallingConfig.isOfflineEnabled() ? 1 : 0);
            packet.put(17, signallingConfig.isUnreadEnabled() ? 1 : 0);
            if (signallingConfig.getSelfUid() != null) {
                packet.put(23, signallingConfig.getSelfUid());
            }
        } else {
            packet.put(21, 1);
            packet.put(17, 1);
        }

        V2NIMSignallingRtcConfig rtcConfig = params.getRtcConfig();
        if (rtcConfig != null) {
            packet.put(25, rtcConfig.getRtcChannelName());
            if (rtcConfig.getRtcTokenTtl() != null) {
                packet.put(26, rtcConfig.getRtcTokenTtl());
            }
            packet.put(28, rtcConfig.getRtcParams());
        }
        return packet;
    }

    /**
     * Joins an existing channel by ID in key 3. It sends no account in key 11 and no request ID,
     * only the extension, signalling flags and RTC group.
     */
    public static PropertyMap toJoinPacket(V2NIMSignallingJoinParams params) {
        PropertyMap packet = new PropertyMap();
        if (params == null) {
            return packet;
        }
        packet.put(3, params.getChannelId());
        packet.put(20, params.getServerExtension());

        V2NIMSignallingConfig signallingConfig = params.getSignallingConfig();
        if (signallingConfig != null) {
            packet.put(21, signallingConfig.isOfflineEnabled() ? 1 : 0);
            packet.put(17, signallingConfig.isUnreadEnabled() ? 1 : 0);
            if (signallingConfig.getSelfUid() != null) {
                packet.put(23, signallingConfig.getSelfUid());
            }
        } else {
            packet.put(21, 1);
            packet.put(17, 1);
        }

        V2NIMSignallingRtcConfig rtcConfig = params.getRtcConfig();
        if (rtcConfig != null) {
            packet.put(25, rtcConfig.getRtcChannelName());
            if (rtcConfig.getRtcTokenTtl() != null) {
                packet.put(26, rtcConfig.getRtcTokenTtl());
            }
            packet.put(28, rtcConfig.getRtcParams());
        }
        return packet;
    }

    /**
     * Invites one account, held in key 11, into an existing channel. It carries signalling flags
     * and push fields but no RTC group.
     */
    public static PropertyMap toInvitePacket(V2NIMSignallingInviteParams params) {
        PropertyMap packet = new PropertyMap();

        if (params == null) {
            return packet;
        }
        packet.put(3, params.getChannelId());
        packet.put(11, params.getInviteeAccountId());
        packet.put(12, params.getRequestId());
        packet.put(20, params.getServerExtension());
        V2NIMSignallingConfig signallingConfig = params.getSignallingConfig();
        if (signallingConfig != null) {
            packet.put(21, signallingConfig.isOfflineEnabled() ? 1 : 0);
            packet.put(17, signallingConfig.isUnreadEnabled() ? 1 : 0);
            if (signallingConfig.getSelfUid() != null) {
                packet.put(23, signallingConfig.getSelfUid());
            }
        } else {
            packet.put(21, 1);
            packet.put(17, 1);
        }
        // 推送数据
        V2NIMSignallingPushConfig pushConfig = params.getPushConfig();
        if (pushConfig != null) {
            packet.put(13, pushConfig.isPushEnabled() ? 1 : 0);
            packet.put(14, pushConfig.getPushTitle());
            packet.put(15, pushConfig.getPushContent());
            packet.put(16, pushConfig.getPushPayload());
        }

        return packet;
    }

    /**
     * Unlike the builders above, the offline flag comes straight from a primitive boolean on the
     * params. There is no default branch, and no unread key 17 is written.
     */
    public static PropertyMap toCancelInvitePacket(V2NIMSignallingCancelInviteParams params) {
        PropertyMap packet = new PropertyMap();
        if (params == null) {
            return packet;
        }
        packet.put(3, params.getChannelId());
        packet.put(11, params.getInviteeAccountId());
        packet.put(12, params.getRequestId());
        packet.put(20, params.getServerExtension());
        packet.put(21, params.isOfflineEnabled() ? 1 : 0);
        V2NIMSignallingPushConfig pushConfig = params.getPushConfig();
        if (pushConfig != null) {
            packet.put(13, pushConfig.isPushEnabled() ? 1 : 0);
            packet.put(14, pushConfig.getPushTitle());
            packet.put(15, pushConfig.getPushContent());
            packet.put(16, pushConfig.getPushPayload());
        }
        return packet;
    }

    /**
     * Reject and accept share one layout: channel ID, inviter in key 11, request ID, extension and
     * offline flag. They differ only in the params type.
     */
    public static PropertyMap toRejectInvitePacket(V2NIMSignallingRejectInviteParams params) {
        PropertyMap packet = new PropertyMap();
        if (params == null) {
            return packet;
        }
        packet.put(3, params.getChannelId());
        packet.put(11, params.getInviterAccountId());
        packet.put(12, params.getRequestId());
        packet.put(20, params.getServerExtension());
        packet.put(21, params.isOfflineEnabled() ? 1 : 0);
        return packet;
    }

    public static PropertyMap toAcceptInvitePacket(V2NIMSignallingAcceptInviteParams params) {
        PropertyMap packet = new PropertyMap();
        if (params == null) {
            return packet;
        }
        packet.put(3, params.getChannelId());
        packet.put(11, params.getInviterAccountId());
        packet.put(12, params.getRequestId());
        packet.put(20, params.getServerExtension());
        packet.put(21, params.isOfflineEnabled() ? 1 : 0);
        return packet;
    }

    /**
     * Channel info and members are both read from the same flat packet. A packet without member
     * data gives a room with an empty member list, not null.
     */
    public static V2NIMSignallingRoomInfo toRoomInfo(PropertyMap packet) {
        if (packet == null) {
            return null;
        }
        SignallingRoomInfoImpl room = new SignallingRoomInfoImpl();
        room.setChannelInfo(toChannelInfo(packet));
        room.setMembers(toMemberList(packet));
        return room;
    }

    public static V2NIMSignallingChannelInfo toChannelInfo(PropertyMap packet) {
        if (packet == null) {
            return null;
        }

        // Reads name (2), ID (3), type (1) and channel extension (7), the keys the builders write,
        // plus keys 4, 5, 6 and 8, which no builder here writes.
        String channelName = packet.getString(2);
        String channelId = packet.getString(3);
        int channelType = packet.getInt(1);
        String channelExtension = packet.getString(7);
        long createTime = packet.getLong(4);
        long updateTime = packet.getLong(5);
        String serverExtension = packet.getString(6);
        // Validity inverts the raw value: key 8 reading 0 marks the channel valid, and any other
        // value, for example 1, marks it invalid.
        boolean valid = packet.getInt(8) == 0;

        SignallingChannelInfoImpl channelInfo = new SignallingChannelInfoImpl();
        channelInfo.setChannelName(channelName);
        channelInfo.setChannelId(channelId);
        channelInfo.setChannelType(V2NIMSignallingChannelType.typeOfValue(channelType));
        channelInfo.setChannelExtension(channelExtension);
        channelInfo.setCreateTime(createTime);
        channelInfo.setUpdateTime(updateTime);
        channelInfo.setServerExtension(serverExtension);
        channelInfo.setValid(valid);

        return channelInfo;
    }

    /**
     * Reads RTC details from keys 26, 27 and 29 of a received packet.
     */
    public static V2NIMSignallingRtcInfo toRtcInfo(PropertyMap packet) {
        if (packet == null) {
            return null;
        }

        Long rtcTokenTtl = null;
        // The TTL stays null when key 26 is absent, so a missing TTL is not reported as 0.
        if (packet.has(26)) {
            rtcTokenTtl = packet.getLong(26);
        }
        String rtcChannelName = packet.getString(27);
        String params = packet.getString(29);

        SignallingRtcInfoImpl signallingRtcInfo = new SignallingRtcInfoImpl();
        signallingRtcInfo.setRtcChannelName(rtcChannelName);
        signallingRtcInfo.setRtcTokenTtl(rtcTokenTtl);
        signallingRtcInfo.setRtcParams(params);

        return signallingRtcInfo;
    }

    /**
     * Members travel as a JSON array string under key 18, and toMember parses each element. A null
     * packet, or a missing or empty string, gives an empty list; the result is never null.
     */
    public static List<V2NIMSignallingMember> toMemberList(PropertyMap packet) {
        List<V2NIMSignallingMember> members = new ArrayList<>();
        if (packet == null) {
            return members;
        }

        String membersStr = packet.getString(18);
        if (TextUtils.isEmpty(membersStr)) {
            return members;
        }
        try {
            JSONArray jsonArray = new JSONArray(membersStr);
            int len = jsonArray.length();
            // Presized to the array length. Replacing the earlier list loses nothing, because
            // nothing was added to it.
            members = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                // getJSONObject throws if an element is not an object, and the catch below then
                // returns the members parsed so far. For example, an array of three whose last
                // element is a number yields a list of two.
                V2NIMSignallingMember member = toMember(jsonArray.getJSONObject(i));
                if (member != null) {
                    members.add(member);
                }
            }
        } catch (JSONException e) {
            NimLog.error("V2SignallingProtocolTransfer", "create members from json = " + membersStr + " , e = " + e);
        }

        return members;
    }

    /**
     * Member objects use the string keys "1" to "5" for account, channel member ID, request ID,
     * join time and server extension. Any non-null object yields a member, filled with whatever
     * JsonUtils returns for absent keys.
     */
    public static V2NIMSignallingMember toMember(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        String accountId = JsonUtils.getString(jsonObject, "1");
        long channelMemberId = JsonUtils.getLong(jsonObject, "2");
        long requestId = JsonUtils.getLong(jsonObject, "3");
        long joinTime = JsonUtils.getLong(jsonObject, "4");
        String serverExtension = JsonUtils.getString(jsonObject, "5");

        SignallingMemberImpl member = new SignallingMemberImpl();
        member.setAccountId(accountId);
        member.setChannelMemberId(channelMemberId);
        member.setRequestId(requestId);
        member.setJoinTime(joinTime);
        member.setServerExtension(serverExtension);
        return member;
    }

    /**
     * Builds an event from a notification packet. The event type and acting member come from the
     * JSON string under key 19, the channel from the keys toChannelInfo reads, and the accounts,
     * extension, time, request ID, push and unread settings from their own keys.
     */
    public static V2NIMSignallingEvent toEvent(PropertyMap packet) {
        if (packet == null) {
            return null;
        }

        String attach = packet.getString(19);

        int type = 0;
        V2NIMSignallingMember member = null;
        try {
            // If key 19 is not valid JSON, the JSONException is logged, type stays 0 and member
            // stays null. The event is still built from the remaining keys.
            JSONObject jsonObject = new JSONObject(attach);
            type = jsonObject.optInt("type");
            // optJSONObject gives null when "member" is absent or not an object, and toMember then
            // returns null, so such events carry no member.
            member = toMember(jsonObject.optJSONObject("member"));
        } catch (JSONException e) {
            NimLog.error("V2SignallingProtocolTransfer", "getSignalEventType, e = " + e);
        }

        V2NIMSignallingEventType eventType = V2NIMSignallingEventType.typeOfValue(type);
        V2NIMSignallingChannelInfo channelInfo = toChannelInfo(packet);
        String callerAccountId = packet.getString(10);
        String serverExtension = packet.getString(20);
        long timestamp = packet.getLong(24);
        String calleeAccountId = packet.getString(11);
        String requestId = packet.getString(12);
        V2NIMSignallingPushConfig pushConfig = toPushConfig(packet);
        Boolean unreadEnabled = null;
        // Unread stays null when key 17 is absent. When the key is present, only the value 1 means
        // enabled.
        if (packet.has(17)) {
            unreadEnabled = packet.getInt(17) == 1;
        }

        SignallingEventImpl event = new SignallingEventImpl();
        event.setEventType(eventType);
        event.setChannelInfo(channelInfo);
        event.setOperatorAccountId(callerAccountId);
        event.setServerExtension(serverExtension);
        event.setTime(timestamp);
        // Key 10 is the operator and key 11 the other party, so inviter and invitee depend on the
        // event direction. For REJECT or ACCEPT the operator is the invitee: a packet with 10 = b
        // and 11 = a gives invitee b and inviter a. For INVITE or CANCEL_INVITE the operator is
        // the inviter, so the same packet gives inviter b and invitee a. Other event types set
        // neither.
        if (eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_REJECT
                || eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT) {
            event.setInviteeAccountId(callerAccountId);
            event.setInviterAccountId(calleeAccountId);
        } else if (eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE
                || eventType == V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE) {
            event.setInviteeAccountId(calleeAccountId);
            event.setInviterAccountId(callerAccountId);
        }
        event.setRequestId(requestId);
        event.setPushConfig(pushConfig);
        event.setUnreadEnabled(unreadEnabled);
        event.setMember(member);
        return event;
    }

    /**
     * Returns null unless at least one of keys 13 to 16 is present, so packets without push data
     * carry no config.
     */
    private static V2NIMSignallingPushConfig toPushConfig(PropertyMap packet) {
        if (packet == null) {
            return null;
        }

        boolean hasConfig = false;
        // Push stays enabled by default when key 13 is absent but other push keys exist. For
        // example, a packet with only key 14 gives enabled true, that title, and null content and
        // payload.
        boolean pushEnabled = true;
        String pushTitle = null;
        String pushContent = null;
        String pushPayload = null;

        if (packet.has(13)) {
            hasConfig = true;
            // Only the value 1 enables push; 0 or any other value disables it.
            pushEnabled = packet.getInt(13) == 1;
        }
        if (packet.has(14)) {
            hasConfig = true;
            pushTitle = packet.getString(14);
        }
        if (packet.has(15)) {
            hasConfig = true;
            pushContent = packet.getString(15);
        }
        if (packet.has(16)) {
            hasConfig = true;
            pushPayload = packet.getString(16);
        }

        if (!hasConfig) {
            return null;
        }

        return new V2NIMSignallingPushConfig(pushEnabled, pushTitle, pushContent, pushPayload);
    }
}
