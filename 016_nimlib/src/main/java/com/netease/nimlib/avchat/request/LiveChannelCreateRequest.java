/*
 * Packs a request to create a live channel: the channel name, live tag, flag and a JSON string
 * describing push tasks, under service 9, command 13. toPacket calls toLiveConfigJson, which turns
 * each AVChatLiveTaskConfig into one object inside an rtmpTasks array. It returns an empty string
 * when the list is null or empty or when JSON building fails, so the last field is always a
 * string. The JSON is logged before it is packed.
 */
package com.netease.nimlib.avchat.request;

import android.text.TextUtils;

import com.netease.nimlib.core.request.Request;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.push.packet.marshal.Pack;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播频道创建请求
 */
public class LiveChannelCreateRequest extends Request {
    private String channelName;
    private String liveTag;
    private boolean flag;
    private List<AVChatLiveTaskConfig> liveConfigList;

    public LiveChannelCreateRequest(String channelName, boolean flag, String liveTag, List<AVChatLiveTaskConfig> liveConfigList) {
        this.channelName = channelName;
        this.liveTag = liveTag;
        this.flag = flag;
        this.liveConfigList = liveConfigList;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();
        packet.put(channelName);
        packet.put(liveTag);
        packet.put(flag);
        String json = toLiveConfigJson(liveConfigList);
        LogUtil.i("AVChatCreateChannelRequest", "create live config json : " + json);
        packet.put(json);
        return packet;
    }

    @Override
    public byte getServiceType() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }

    /**
     * Every path returns a string and none returns null, so toPacket always writes the same number
     * of fields.
     */
    private static String toLiveConfigJson(List<AVChatLiveTaskConfig> liveConfigs) {
        if (liveConfigs == null || liveConfigs.isEmpty()) {
            return "";
        }
        JSONArray arrayTasks = new JSONArray();
        try {
            for (AVChatLiveTaskConfig liveConfig : liveConfigs) {
                JSONObject json = new JSONObject();
                // putOpt skips a null value, so a task with no id or URL omits those keys instead
                // of failing.
                json.putOpt("taskId", liveConfig.getTaskId());
                json.putOpt("streamUrl", liveConfig.getPushUrl());
                // The layout mode is sent with an M- prefix; for example, a mode of 2 becomes
                // "M-2".
                json.putOpt("layoutMode", "M-" + liveConfig.getLayoutMode());
                json.putOpt("record", liveConfig.isServerRecord());
                // Optional keys are added only for non-empty values; TextUtils.isEmpty treats null
                // and an empty string alike.
                if (!TextUtils.isEmpty(liveConfig.getLayoutPara())) {
                    json.put("layoutPara", liveConfig.getLayoutPara());
                }
                if (!TextUtils.isEmpty(liveConfig.getMainPictureAccount())) {
                    json.put("accid", liveConfig.getMainPictureAccount());
                }
                arrayTasks.put(json);
            }

            // Wraps the array as {"rtmpTasks": [...]}. For example, two configs give one object
            // holding a two-element array.
            if (arrayTasks.length() > 0) {
                JSONObject json = new JSONObject();
                json.put("rtmpTasks", arrayTasks);
                return json.toString();
            } else {
                return "";
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            LogUtil.e("AVChatCreateChannelRequest", "create live config json err ", exception);
        }
        return "";
    }
}
