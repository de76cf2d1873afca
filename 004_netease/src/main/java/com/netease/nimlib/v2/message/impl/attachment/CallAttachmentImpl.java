/*
 * Attachment for an audio/video call message, holding a call type, a channel id, a status and a
 * list of per-account durations. getRaw serializes these into a JSON object with keys type,
 * channelId, status and durations. Each duration is written as an object with keys accid and
 * duration.
 */
package com.netease.nimlib.v2.message.impl.attachment;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCallAttachment;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageCallDuration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音视频通话消息
 * {@link com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageCallAttachment}
 */
public class CallAttachmentImpl implements V2NIMMessageCallAttachment {
    private int type;
    private String channelId;
    private int status;
    private List<V2NIMMessageCallDuration> durations;

    /**
     * Leaves every field at its default: type and status are 0, and channelId and durations are
     * null.
     */
    public CallAttachmentImpl() {
    }

    public CallAttachmentImpl(int type,
                              String channelId,
                              int status,
                              List<V2NIMMessageCallDuration> durations) {
        this.type = type;
        this.channelId = channelId;
        this.status = status;
        // The list is stored by reference, so later changes to the caller's list show up in
        // getDurations and getRaw.
        this.durations = durations;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public List<V2NIMMessageCallDuration> getDurations() {
        return durations;
    }

    @Override
    public String getRaw() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("channelId", channelId);
            json.put("status", status);

            // A null durations list still writes an empty array, so the key is present whenever
            // serialization reaches this point.
            JSONArray durationArray = new JSONArray();
            if (durations != null) {
                for (V2NIMMessageCallDuration duration : durations) {
                    JSONObject durationJson = new JSONObject();
                    durationJson.put("accid", duration.getAccountId());
                    durationJson.put("duration", duration.getDuration());
                    durationArray.put(durationJson);
                }
            }
            json.put("durations", durationArray);
        } catch (Throwable e) {
            NimLog.error("V2NIMMessageCallAttachment", "getRaw exception, e=" + e.getMessage());
        }

        return json.toString();
    }
}
