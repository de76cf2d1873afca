/*
 * Decodes signalling packets into typed events. parseEventType reads the "type" key from the
 * attach JSON under tag 19. parseEvent builds a ChannelEventInfo from the channel fields shared by
 * all events, then, switching on the given type, wraps it in the matching event class with any
 * fields specific to that type. Callers call parseEventType first and pass its result to
 * parseEvent. A null return from parseEvent means the packet could not be turned into an event.
 */
package com.netease.nimlib.avsignalling.parser;

import com.netease.nimlib.avsignalling.data.ChannelBaseData;
import com.netease.nimlib.avsignalling.data.ChannelEventInfo;
import com.netease.nimlib.session.PayloadUtils;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelStatus;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.constant.InviteAckStatus;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.CanceledInviteEvent;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCloseEvent;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.ControlEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件解析类
 */
public final class SignallingEventParser {

    // 获取事件类型
    public static SignallingEventType parseEventType( SparseValueMap packet){
        // If the attach is not valid JSON or has no integer "type", typeValue stays -1 and that is
        // what gets looked up.
        String attach = packet.getString(19);
        int typeValue = -1;
        try {
            JSONObject json = new JSONObject(attach);
            typeValue = json.getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return SignallingEventType.retrieval(typeValue);
    }

    // 获取事件
    public static ChannelCommonEvent parseEvent( SparseValueMap packet, SignallingEventType eventType){

        ChannelCommonEvent event = null;

        String attach = packet.getString(19);

        // 1 频道类型
        int type = packet.getInt(1);
        // 2 频道id
        String channelid = packet.getString(2);
        // 3 频道名字
        String name = packet.getString(3);
        // 4 频道创建时间
        long createTime = packet.getLong(4);
        // 5 频道过期时间
        long expireTime = packet.getLong(5);
        // 6 服务器自定义扩展子段
        String serverExt = packet.getString(6);
        // 7 频道自定义扩展字段
        String extension = packet.getString(7);
        // 8 频道状态
        int status = packet.getInt(8);
        // 24 事件时间戳
        long createTimetamp = packet.getLong( 24 );
        // 定义频道基础信息
        ChannelBaseData baseData = new ChannelBaseData();
        baseData.setType(ChannelType.retrieveType(type));
        baseData.setChannelId(channelid);
        baseData.setName(name);
        baseData.setExtension(extension);
        baseData.setCreateTime(createTime);
        baseData.setExpireTime(expireTime);
        baseData.setServerExtension(serverExt);
        baseData.setStatus(ChannelStatus.retrieve(status));

        String value = packet.getString(20);

        // Tags 10 and 20 and the tag-24 timestamp are passed into the event info unchecked. The
        // timestamp is what SignallingSyncUnreadHandler sorts offline events by.
        ChannelEventInfo eventInfo = new ChannelEventInfo(baseData, packet.getString(10), value, eventType,createTimetamp);

        String fromAccid = packet.getString(11);
        String uuid = packet.getString(12);

        // Any type without a case here, UN_KNOW included, leaves the event null.
        switch (eventType){
            case JOIN:{
                MemberInfo joinMember = null;
                String memberJson = null;
                try {
                    // The "member" value is itself a JSON string and is parsed a second time. If
                    // the key is missing or the string is malformed, the JSONException is caught
                    // and joinMember stays null.
                    memberJson= (new JSONObject(attach)).getString("member");
                    if (memberJson != null){
                        JSONObject jsonObject = new JSONObject(memberJson);
                        joinMember = new MemberInfo( jsonObject );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A join without a usable member produces no event, so the null return is handled
                // by the caller's null check.
                if (joinMember == null){
                    NimLog.error("SignallingNotifyHelper"," signal notify handler join type , joinMember = null , memberJson =  "+memberJson);
                    break;
                }

                event = new UserJoinEvent(eventInfo,joinMember);
            }

            break;

            case LEAVE:
                event = new UserLeaveEvent(eventInfo);
            break;

            case ACCEPT:
                // Accept and reject build the same InviteAckEvent and differ only in the status.
                event = new InviteAckEvent(eventInfo, fromAccid, uuid, InviteAckStatus.ACCEPT);
            break;

            case REJECT:
                event = new InviteAckEvent(eventInfo,fromAccid,uuid,InviteAckStatus.REJECT);
            break;

            case CLOSE:
                event = new ChannelCloseEvent(eventInfo);
            break;

            case INVITE:{

                // 13 通知是否推送
                int pushRst = packet.getInt(13);
                // Only a stored value of exactly 1 turns push on. 0, a missing tag or any other
                // value gives false.
                boolean push = (pushRst == 1);
                // 14 推送文案
                String pushContent = packet.getString(14);
                // 15 推送自定义字段
                String pushExt = packet.getString(15);
                // 16 消息自定义字段
                String pushPayload = packet.getString(16);
                // The tag-16 payload text is converted into a map for the push config by
                // PayloadUtils.toMap.
                Map<String, Object> payload = PayloadUtils.toMap(pushPayload);

                SignallingPushConfig defaultPushConfig = new SignallingPushConfig(push, pushContent, pushExt, payload);

                event = new InvitedEvent(eventInfo, fromAccid, uuid, defaultPushConfig);
            }
            break;

            case CANCEL_INVITE:
                event = new CanceledInviteEvent(eventInfo, fromAccid, uuid);
            break;

            case CONTROL:
                event = new ControlEvent(eventInfo);
                break;
        }

        return event;
    }

}
