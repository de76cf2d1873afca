package com.netease.nimlib.avchat.request;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CreateLiveChannelRequest extends Request {
    private boolean record;
    private List<AVChatLiveTaskConfig> liveTasks;
    private String liveUrl;
    private String channelName;

    public CreateLiveChannelRequest(String name, boolean record, String liveUrl, List<AVChatLiveTaskConfig> tasks) {
        this.channelName = name;
        this.liveUrl = liveUrl;
        this.record = record;
        this.liveTasks = tasks;
    }

    public final Pack buildPacket() {
        Pack pack = new Pack();
        pack.putString(this.channelName);
        pack.putString(this.liveUrl);
        pack.putBoolean(this.record);
        // When there are no tasks or serialization fails, an empty string is packed instead, so
        // the field is always present.
        String json = buildLiveConfigJson(this.liveTasks);
        Logger.debug("AVChatCreateChannelRequest", "create live config json : " + json);
        pack.putString(json);
        return pack;
    }

    public final byte getServiceId() {
        return 9;
    }

    public final byte getCommandId() {
        return 13;
    }

    // Returns an empty string when there are no tasks or the JSON cannot be built.
    private static String buildLiveConfigJson(List<AVChatLiveTaskConfig> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        JSONArray tasks = new JSONArray();
        try {
            for (AVChatLiveTaskConfig config : list) {
                JSONObject task = new JSONObject();
                // putOpt skips a key whose value is null, so a task with no id or URL yields an
                // object without that key rather than a JSON null.
                task.putOpt("taskId", config.getTaskId());
                task.putOpt("streamUrl", config.getPushUrl());
                // Layout mode is sent as a prefixed string; for example, if getLayoutMode returns
                // 2, the value becomes "M-2".
                task.putOpt("layoutMode", "M-" + config.getLayoutMode());
                task.putOpt("record", Boolean.valueOf(config.isServerRecord()));
                // Layout parameter and main picture account are added only when non-empty, whereas
                // the four keys above are attempted for every task.
                if (!TextUtils.isEmpty(config.getLayoutPara())) {
                    task.put("layoutPara", config.getLayoutPara());
                }
                if (!TextUtils.isEmpty(config.getMainPictureAccount())) {
                    task.put("accid", config.getMainPictureAccount());
                }
                tasks.put(task);
            }
            if (tasks.length() <= 0) {
                return "";
            }
            JSONObject root = new JSONObject();
            // Result shape is {"rtmpTasks":[{...},{...}]}, with one object per config in list
            // order.
            root.put("rtmpTasks", tasks);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("AVChatCreateChannelRequest", "create live config json err ", e);
            return "";
        }
    }
}
