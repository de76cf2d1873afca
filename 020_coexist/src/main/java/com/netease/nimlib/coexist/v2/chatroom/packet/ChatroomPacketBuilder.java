/*
 * Turns chatroom option and parameter objects into SparseValueMap packets keyed by small integer
 * field numbers, one static builder per request kind. The builders share no state and never call
 * each other. Null values are handled in three ways: some fields are put even when null, some only
 * when non-null, and some only when non-empty. List fields are flattened to strings, either as
 * JSON array text or as comma-joined numeric values. Every builder except buildAntispamConfig
 * returns an empty map for a null argument.
 */
package com.netease.nimlib.coexist.v2.chatroom.packet;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomMemberQueryOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMemberOption;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomTagMessageOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomMemberRoleUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomSelfMemberUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomTagsUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomUpdateParams;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

import org.json.JSONArray;

public class ChatroomPacketBuilder {

    /**
     * Keys 1 and 2 are always written, even when the lists are null or empty, in which case they
     * hold "[]". Null elements are skipped, so tags ["a", null, "b"] become the string ["a","b"],
     * and message types are stored by their numeric value.
     */
    public static SparseValueMap buildTagMessageOption(V2NIMChatroomTagMessageOption option){
        SparseValueMap packetData = new SparseValueMap();
        if(option == null){
            return packetData;
        }
        JSONArray tagsJsonArray = new JSONArray();
        List<String> tags = option.getTags();
        if(CollectionUtils.isNotEmpty(tags)){
            for(String tag : tags){
                if(tag != null){
                    tagsJsonArray.put(tag);
                }
            }
        }
        packetData.put(1, tagsJsonArray.toString());
        JSONArray messageTypeArray = new JSONArray();
        List<V2NIMMessageType> messageTypes = option.getMessageTypes();
        if(CollectionUtils.isNotEmpty(messageTypes)){
            for(V2NIMMessageType type : messageTypes){
                if(type != null){
                    messageTypeArray.put(type.getValue());
                }
            }
        }
        packetData.put(2, messageTypeArray.toString());
        //时间范围
        packetData.put(3, option.getBeginTime());
        packetData.put(4, option.getEndTime());
        //数量
        packetData.put(5, option.getLimit());
        V2NIMMessageQueryDirection direction = option.getDirection();
        // Only DESC maps to 1; ASC and a null direction both give 0.
        boolean desc = direction == V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC;
        packetData.put(6, desc ? 1 : 0);
        return packetData;
    }

    /**
     * Room name, announcement and live URL are put even when null, while key 12 is added only for
     * a non-null server extension.
     */
    public static  SparseValueMap buildRoomUpdate(V2NIMChatroomUpdateParams param){
        SparseValueMap packetParam = new SparseValueMap();
        if(param == null){
            return packetParam;
        }
        //房间信息
        packetParam.put(3, param.getRoomName());
        packetParam.put(4, param.getAnnouncement());
        packetParam.put(5, param.getLiveUrl());
        String serverExtension = param.getServerExtension();
        if(serverExtension != null){
            packetParam.put(12, serverExtension);
        }
        return packetParam;
    }

    /**
     * A null config gives null here, where the other builders give an empty map. An empty or null
     * business id gives an empty map.
     */
    public static SparseValueMap buildAntispamConfig(V2NIMAntispamConfig antispamConfig) {
        if (antispamConfig == null) {
            return null;
        }
        SparseValueMap packetData = new SparseValueMap();
        String antispamBusinessId = antispamConfig.getAntispamBusinessId();
        if(!TextUtils.isEmpty(antispamBusinessId)){
            packetData.put(1, antispamBusinessId);
        }
        return packetData;
    }

    public static  SparseValueMap buildSelfMemberUpdate(V2NIMChatroomSelfMemberUpdateParams param){
        SparseValueMap packetParam = new SparseValueMap();
        if(param == null){
            return packetParam;
        }
        packetParam.put(5, param.getRoomNick());
        packetParam.put(6, param.getRoomAvatar());
        packetParam.put(7, param.getServerExtension());
        return packetParam;
    }

    /**
     * Each coordinate and the distance are boxed Doubles, so each key appears only when its value
     * is set. A config with no location info can still carry key 4.
     */
    public static SparseValueMap buildLocationConfig(V2NIMChatroomLocationConfig config){
        SparseValueMap packetData = new SparseValueMap();
        if(config == null){
            return packetData;
        }
        V2NIMLocationInfo locationInfo = config.getLocationInfo();
        if(locationInfo != null){
            Double x = locationInfo.getX();
            if(x != null){
                packetData.put(1, x.doubleValue());
            }
            Double y = locationInfo.getY();
            if(y != null){
                packetData.put(2, y.doubleValue());
            }
            Double z = locationInfo.getZ();
            if(z != null){
                packetData.put(3, z.doubleValue());
            }
        }
        Double distance = config.getDistance();
        if(distance != null){
            packetData.put(4, distance.doubleValue());
        }
        return packetData;
    }

    public static  SparseValueMap buildTagsUpdate(V2NIMChatroomTagsUpdateParams param){
        SparseValueMap packetParam = new SparseValueMap();
        if(param == null){
            return packetParam;
        }
        List<String> tags = param.getTags();
        if(tags != null){
            // A null list leaves key 1 out, while an empty list writes "[]".
            packetParam.put(1, new JSONArray(tags).toString());
        }
        String notifyTargetTags = param.getNotifyTargetTags();
        if(notifyTargetTags != null){
            packetParam.put(2, notifyTargetTags);
        }
        // The notification flag is always sent as 1 or 0.
        packetParam.put(3, param.isNotificationEnabled() ? 1 : 0);
        String notificationExtension = param.getNotificationExtension();
        // Unlike key 2, which only skips null, an empty extension string is left out here too.
        if (!TextUtils.isEmpty(notificationExtension)){
            packetParam.put(4, notificationExtension);
        }
        return packetParam;
    }

    public static SparseValueMap buildMemberQuery(V2NIMChatroomMemberQueryOption queryOption){
        SparseValueMap option = new SparseValueMap();
        if(queryOption == null){
            return option;
        }
        int i;
        List<V2NIMChatroomMemberRole> memberRoles = queryOption.getMemberRoles();
        // Roles are joined by their numeric values with commas, with no trailing comma; two roles
        // with values 1 and 2 give "1,2". A null or empty list leaves key 1 out.
        if(CollectionUtils.isNotEmpty(memberRoles)){
            StringBuilder roleBuilder = new StringBuilder();
            for (i = 0; i < memberRoles.size(); i++) {
                if(i > 0){
                    roleBuilder.append(",");
                }
                roleBuilder.append(memberRoles.get(i).getValue());
            }
            option.put(1, roleBuilder.toString());
        }
        // The three filter flags are always written as 1 or 0, and the page token and limit are
        // put as given.
        option.put(2, queryOption.isOnlyBlocked() ? 1 : 0);
        option.put(3, queryOption.isOnlyChatBanned() ? 1 : 0);
        option.put(4, queryOption.isOnlyOnline() ? 1 : 0);
        option.put(5, queryOption.getPageToken());
        option.put(6, queryOption.getLimit());
        return option;
    }

    /**
     * The member role must be non-null, because getValue is called on it directly. The account id
     * and notification extension are put even when null. The level is written only when set,
     * unboxed to an int.
     */
    public static SparseValueMap buildMemberRoleUpdate(String accountId, V2NIMChatroomMemberRoleUpdateParams param){
        SparseValueMap packetData = new SparseValueMap();
        if(param == null){
            return packetData;
        }
        packetData.put(1, accountId);
        packetData.put(2, param.getMemberRole().getValue());
        if(param.getMemberLevel() != null){
            packetData.put(3, param.getMemberLevel().intValue());
        }
        packetData.put(4, param.getNotificationExtension());
        return packetData;
    }

    /**
     * The tag, page token and limit are copied as given, with no null filtering.
     */
    public static SparseValueMap buildTagMemberOption(V2NIMChatroomTagMemberOption tagMemberOption){
        SparseValueMap option = new SparseValueMap();
        if(tagMemberOption == null){
            return option;
        }
        option.put(1, tagMemberOption.getTag());
        option.put(2, tagMemberOption.getPageToken());
        option.put(3, tagMemberOption.getLimit());
        return option;
    }

}
