/*
 * Builds a channel-creation request whose payload is the channel name, extra message, WebRTC
 * compatibility flag and a JSON string of live push tasks. createLiveConfigJson turns the
 * AVChatLiveTaskConfig list into that JSON, which is logged before packing. An absent, empty or
 * failing list becomes an empty string, so the payload always has four fields.
 */
package com.netease.nimlib.avchat.biz.request.avchat;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AVChatCreateChannelRequest extends BaseRequest {
    private static final String TAG = "AVChatCreateChannelRequest";
    private String channelName;

    private String extraMessage;

    private boolean webRTCCompat;


    /**
     * May be null or empty, and both mean that no live tasks are sent.
     */
    private List<AVChatLiveTaskConfig> liveTaskConfigs;

    public AVChatCreateChannelRequest(String channelName, boolean webRTCCompat, String extraMessage,
                                      List<AVChatLiveTaskConfig> liveConfigList) {
        this.channelName = channelName;
        this.extraMessage = extraMessage;
        this.webRTCCompat = webRTCCompat;
        this.liveTaskConfigs = liveConfigList;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putString(channelName);
        pack.putString(extraMessage);
        pack.putBoolean(webRTCCompat);
        String liveConfig = createLiveConfigJson(liveTaskConfigs);
        NimLog.d(TAG, "create live config json : " + liveConfig);
        pack.putString(liveConfig);
        return pack;
    }


    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }

    /**
     * Maps each config to an object with taskId, streamUrl (taken from getPushUrl), layoutMode and
     * record. It adds layoutPara and accid only when they are non-empty, then wraps the array in
     * an object under the key rtmpTasks.
     */
    private static String createLiveConfigJson(List<AVChatLiveTaskConfig> liveTaskConfigs) {
        if (liveTaskConfigs == null || liveTaskConfigs.isEmpty()) {
            return "";
        }

        JSONArray array = new JSONArray();
        try {
            for (AVChatLiveTaskConfig config : liveTaskConfigs) {
                JSONObject object = new JSONObject();
                // putOpt skips null values, so a config with a null task id or push URL leaves
                // that key out instead of failing.
                object.putOpt("taskId", config.getTaskId());
                object.putOpt("streamUrl", config.getPushUrl());
                // The layout mode is prefixed as text, so a mode of 2 becomes "M-2".
                object.putOpt("layoutMode", "M-" + config.getLayoutMode());
                object.putOpt("record", config.isServerRecord());
                if (!TextUtils.isEmpty(config.getLayoutPara())) {
                    object.put("layoutPara", config.getLayoutPara());
                }
                if (!TextUtils.isEmpty(config.getMainPictureAccount())) {
                    object.put("accid", config.getMainPictureAccount());
                }
                array.put(object);
            }

            if (array.length() <= 0) {
                return "";
            }

            JSONObject body = new JSONObject();
            body.put("rtmpTasks", array);

            return body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            NimLog.e(TAG, "create live config json err ", e);
            return "";
        }
    }
}
