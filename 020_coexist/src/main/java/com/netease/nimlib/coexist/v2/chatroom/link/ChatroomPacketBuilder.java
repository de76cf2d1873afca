/*
 * Builds the numbered-key request bodies for chatroom login and for a member request.
 * buildLoginPacket fills the fields both login forms share, and buildFullLoginPacket starts from
 * its result and adds app key, account and the optional enter settings. Optional values are put
 * only when present, so a missing setting leaves its key out rather than sending an empty value.
 * buildRequestPacket is independent and uses its own key set.
 */
package com.netease.nimlib.coexist.v2.chatroom.link;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.biz.BizInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.ClientInfo;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.auth.config.V2NIMRouteConfig;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;

import org.json.JSONArray;

/**
 * Fills SparseValueMap with numeric keys for chatroom login and member requests.
 */
public class ChatroomPacketBuilder {

    static SparseValueMap buildLoginPacket(boolean appLogin, ChatroomLoginInfo loginInfo) {
        SparseValueMap packetData = new SparseValueMap();
        // Key 3 holds the client type and key 5 the room id, and both are always present.
        packetData.put(3, ClientInfo.getClientType());
        packetData.put(5, loginInfo.getRoomId());
        //  8 : 是否app登录
        packetData.put(8  , appLogin ? 1 : 0);
        // An empty or null token leaves key 20 out of the packet.
        if (!TextUtils.isEmpty(loginInfo.getToken())) {
            packetData.put(20, loginInfo.getToken());
        }
        if (!TextUtils.isEmpty(loginInfo.getEnterParams().getRoomAvatar())) {
            //21 用户头像
            packetData.put(21, loginInfo.getEnterParams().getRoomAvatar());
        }
        if (loginInfo.getEnterParams().getServerExtension() != null) {
            //22 服务端扩展
            packetData.put(22, loginInfo.getEnterParams().getServerExtension());
        }
        if (loginInfo.getEnterParams().getNotificationExtension() != null) {
            // 23 通知扩展
            packetData.put(23, loginInfo.getEnterParams().getNotificationExtension());
        }
        // Reads key 8 back from the map, so the log shows the stored 1 or 0 rather than the
        // boolean.
        NimLog.d("ChatRoomHelper", "onConnectionEstablished, appLogin=" + packetData.get(8));
        return packetData;
    }

    static SparseValueMap buildFullLoginPacket(boolean appLogin, ChatroomLoginInfo info, String collectInfo, String avatar) {
        // Full packets contain every key the basic packet set, with keys 1 and 2 added on top.
        SparseValueMap packetData = buildLoginPacket(appLogin, info);
        packetData.put(1, NimConfig.getAppKey());
        // 2 自己的accid
        packetData.put(2, info.getAccount());
        if (info.getEnterParams().isAnonymousMode()) {
            // 匿名模式
            packetData.put(38, 1);
        }
        if (info.getEnterParams().getTagConfig() != null) {
            // tags标签
            if (info.getEnterParams().getTagConfig().getTags() != null) {
                // Tags are serialised as a JSON array string, so tags a and b become ["a","b"]
                // under key 39. A tag config with a null list skips key 39 but may still set key
                // 40.
                JSONArray jsonArray = new JSONArray();
                for (String tag : info.getEnterParams().getTagConfig().getTags()) {
                    jsonArray.put(tag);
                }
                packetData.put(39, jsonArray.toString());
            }
            // 远程通知时的标签定向选项
            if (!TextUtils.isEmpty(info.getEnterParams().getTagConfig().getNotifyTargetTags())) {
                packetData.put(40, info.getEnterParams().getTagConfig().getNotifyTargetTags());
            }
        }
        // antispam业务id
        if (info.getEnterParams().getAntispamConfig() != null) {
            String antispamBusinessId = info.getEnterParams().getAntispamConfig().getAntispamBusinessId();
            if (!TextUtils.isEmpty(antispamBusinessId)) {
                packetData.put(47, antispamBusinessId);
            }
        }
        // 鉴权方式
        V2NIMLoginAuthType authType = info.getEnterParams().getLoginOption().getAuthType();
        if (authType != null) {
            // Key 41 holds the numeric value of the auth type, not its name.
            packetData.put(41, authType.getValue());
        }
        // The avatar passed in goes to key 42, separate from the room avatar from enter params
        // stored under key 21.
        if (avatar != null) {
            packetData.put(42, avatar);
        }
        V2NIMChatroomLocationConfig config = info.getEnterParams().getLocationConfig();
        if (config != null) {
            // The x, y and z coordinates go to keys 43 to 45 as doubles, and key 46 is added only
            // when a distance is set.
            packetData.put(43, config.getLocationInfo().getX().doubleValue());
            packetData.put(44, config.getLocationInfo().getY().doubleValue());
            packetData.put(45, config.getLocationInfo().getZ().doubleValue());
            Double range = config.getDistance();
            if (range != null) {
                packetData.put(46, range.doubleValue());
            }
        }
        String bizInfo = BizInfo.get(NimConfig.getContext());
        if (!TextUtils.isEmpty(bizInfo)) {
            packetData.put(48, bizInfo);
        }
        V2NIMRouteConfig routeConfig = info.getEnterParams() != null &&
                info.getEnterParams().getLoginOption() != null ?
                info.getEnterParams().getLoginOption().getRouteConfig() :
                null;
        if (routeConfig != null) {
            // Key 50 is 1 or 0 for route enabled, and key 49 is added only when a route
            // environment is present.
            packetData.put(50, routeConfig.isRouteEnabled() ? 1 : 0);
            if (null != routeConfig.getRouteEnvironment()) {
                packetData.put(49, routeConfig.getRouteEnvironment());
            }
        }
        return packetData;
    }

    static SparseValueMap buildRequestPacket(ChatroomLoginInfo info, String avatar, String nick) {
        SparseValueMap packetData = new SparseValueMap();
        String appKey = NimConfig.getAppKey();
        String account = info.getAccount();
        // This packet uses keys 18 and 19 for app key and account rather than the login keys 1 and
        // 2, and puts the avatar under key 1000.
        packetData.put(18, appKey);
        packetData.put(19, account);
        packetData.put(1000, avatar);
        return packetData;
    }
}
