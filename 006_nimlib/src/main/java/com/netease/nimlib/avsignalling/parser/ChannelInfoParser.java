/*
 * Decodes the channel fields of a signalling reply packet. parseChannelInfo maps tags 1 to 7 onto
 * a ChannelBaseData, and parseMembers decodes the JSON member array stored under tag 18. The two
 * methods read separate tags, so a caller can use either or both on the same packet.
 */
package com.netease.nimlib.avsignalling.parser;

import android.text.TextUtils;

import com.netease.nimlib.avsignalling.data.ChannelBaseData;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道信息解析类
 */
public final class ChannelInfoParser {

    /**
     * A new object is always returned, and absent tags are taken as whatever SparseValueMap yields
     * for them. The status is not set here, unlike in SignallingEventParser.parseEvent, which
     * reads it from tag 8.
     */
    public static ChannelBaseData parseChannelInfo(SparseValueMap packet) {

        ChannelBaseData data = null;

        // 1 频道类型
        int type = packet.getInt(1);
        // 2 频道id
        String channelId = packet.getString(2);
        // 3 频道名字
        String name = packet.getString(3);
        // 7 频道自定义扩展字段
        String extension = packet.getString(7);
        // 4 频道创建时间
        long createTime = packet.getLong(4);
        // 5 频道过期时间
        long expireTime = packet.getLong(5);
        // 6 服务器自定义扩展字段
        String serverExtension = packet.getString(6);

        data = new ChannelBaseData();
        data.setType(ChannelType.retrieveType(type));
        data.setChannelId(channelId);
        data.setName(name);
        data.setExtension(extension);
        data.setCreateTime(createTime);
        data.setExpireTime(expireTime);
        data.setServerExtension(serverExtension);

        return data;
    }

    /**
     * Returns null when tag 18 is empty. If the text is not a JSON array, the exception comes
     * before the list is created, so null is returned too. If a later element fails, the members
     * parsed before it are returned as a shorter list.
     */
    public static ArrayList<MemberInfo> parseMembers(SparseValueMap packet) {

        String membersJson = packet.getString(18);
        if (TextUtils.isEmpty(membersJson)){
            return null;
        }

        ArrayList<MemberInfo> list = null;
        try {
            JSONArray jsonArray = new JSONArray(membersJson);
            int count = jsonArray.length();
            list = new ArrayList<>(count);
            for (int i=0;i<count;i++){
                JSONObject object = jsonArray.getJSONObject(i);
                MemberInfo memberInfo = new MemberInfo(object);
                list.add(memberInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            NimLog.error("SignallingHelper","create members from json = "+membersJson+" , e = "+e);
        }

        return list;
    }

}
