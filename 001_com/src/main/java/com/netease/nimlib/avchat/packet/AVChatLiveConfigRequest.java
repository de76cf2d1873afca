/*
 * Sends live-streaming settings for a channel as service 9, command 13: the channel name, the peer
 * account, a record flag, then a JSON string that buildLiveConfigJson makes from the task list.
 * toPacket runs that conversion each time it is called.
 */
package com.netease.nimlib.avchat.packet;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.avchat.model.AVChatLiveTaskConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AVChatLiveConfigRequest extends BaseRequest {

    private String channelName;
    private String accountId;
    private boolean recordFlag;
    // 多人音视频旁路直播配置
    private List<AVChatLiveTaskConfig> taskList;

    public AVChatLiveConfigRequest(String channelName, boolean recordFlag, String peerAccountId, List<AVChatLiveTaskConfig> taskList) {
        this.channelName = channelName;
        this.accountId = peerAccountId;
        this.recordFlag = recordFlag;
        this.taskList = taskList;
    }

    /**
     * Returns "" for a null or empty list or when JSON building fails; otherwise returns an object
     * whose "rtmpTasks" array holds one entry per config.
     */
    private static String buildLiveConfigJson(List<AVChatLiveTaskConfig> liveConfigs) {
        if (liveConfigs == null || liveConfigs.isEmpty()) {
            return "";
        }

        JSONArray tasks = new JSONArray();
        try {
            for (AVChatLiveTaskConfig config : liveConfigs) {
                JSONObject obj = new JSONObject();
                // putOpt skips a null value, so a config with no task id or push url gets no such
                // key.
                obj.putOpt("taskId", config.getTaskId());
                obj.putOpt("streamUrl", config.getPushUrl());
                // The layout mode is written with an "M-" prefix, so a mode of 2 becomes "M-2".
                obj.putOpt("layoutMode", "M-" + config.getLayoutMode());
                obj.putOpt("record", config.isServerRecord());
                // layoutPara and accid are added only when non-empty.
                if (!TextUtils.isEmpty(config.getLayoutPara())) {
                    obj.put("layoutPara", config.getLayoutPara());
                }
                if (!TextUtils.isEmpty(config.getMainPictureAccount())) {
                    obj.put("accid", config.getMainPictureAccount());
                }
                tasks.put(obj);
            }

            if (tasks.length() > 0) {
                JSONObject object = new JSONObject();
                object.put("rtmpTasks", tasks);

                return object.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            NimLog.warn("AVChatCreateChannelRequest", "create live config json err ", e);
        }

        return "";
    }

    @Override
    public PackWriter toPacket() {
        PackWriter writer = new PackWriter();
        writer.writeString(channelName);
        writer.writeString(accountId);
        writer.writeBoolean(recordFlag);

        // The config string is always written, as "" when there are no tasks, so the packet keeps
        // the same field count.
        String liveConfigStr = buildLiveConfigJson(taskList);
        NimLog.debug("AVChatCreateChannelRequest", "create live config json : " + liveConfigStr);

        writer.writeString(liveConfigStr);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
