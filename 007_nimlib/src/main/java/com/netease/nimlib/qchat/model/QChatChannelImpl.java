/*
 * Holds one channel record and builds it from either of two server encodings: a SparseValueMap
 * keyed by integer tags, or a JSONObject whose keys are the same tags written as decimal strings.
 * Both factories use the same tag layout: 1 channelId, 2 serverId, 4 to 6 name, topic and custom,
 * 7 type, 8 the valid flag, 9 and 10 the two timestamps, 11 owner, and 12 to 16 view mode,
 * category, sync mode, reorder weight and visitor mode. Callers read the result through the
 * QChatChannel getters. Of the parsed fields, only name, topic, custom, type, valid and view mode
 * have setters.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelSyncMode;
import com.netease.nimlib.sdk.qchat.enums.QChatVisitorMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelType;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import org.json.JSONObject;

/**
 * 频道信息
 */

public class QChatChannelImpl implements QChatChannel {
    private long channelId;
    private long serverId;
    private String name;
    private String topic;
    private String custom;
    /**
     * Type is kept as its raw integer and turned into the enum only in getType; in fromJson a
     * missing, empty or unparsable tag 7 leaves this MessageChannel default in place.
     */
    private int type = QChatChannelType.MessageChannel.getValue(); //默认 MessageChannel 类型
    /**
     * Both factories set this to true when tag 8 is absent or empty; a present value is valid
     * whenever it is non-zero.
     */
    private boolean valid;  //有效标志
    private long createTime;
    private long updateTime;
    private String owner;

    private QChatChannelMode viewMode;
    /**
     * categoryId and reorderWeight are boxed, so a tag that never arrives leaves null here, which
     * is distinct from a real zero.
     */
    private Long categoryId;
    private QChatChannelSyncMode syncMode;
    private Long reorderWeight;

    private QChatVisitorMode visitorMode;

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public String getCustom() {
        return custom;
    }

    @Override
    public void setCustom(String custom) {
        this.custom = custom;
    }

    @Override
    public QChatChannelType getType() {
        // The enum is rebuilt through typeOfValue on every call, so the integer received from the
        // server is kept unchanged in the object.
        return QChatChannelType.typeOfValue(type);
    }

    @Override
    public void setType(QChatChannelType type) {
        // A null type is ignored and the previous value stays, so this setter cannot clear the
        // type.
        if (type == null) {
            return;
        }
        this.type = type.getValue();
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public QChatChannelMode getViewMode() {
        return viewMode;
    }

    @Override
    public void setViewMode(QChatChannelMode viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public Long getCategoryId() {
        return categoryId;
    }

    @Override
    public QChatChannelSyncMode getSyncMode() {
        return syncMode;
    }

    @Override
    public Long getReorderWeight() {
        return reorderWeight;
    }

    @Override
    public QChatVisitorMode getVisitorMode() {
        return visitorMode;
    }

    /**
     * 从MessagePacket解析
     */
    public static QChatChannelImpl fromProperty(SparseValueMap packet) {
        // A null packet yields null instead of an empty channel.
        if (packet == null) {
            return null;
        }

        QChatChannelImpl channel = new QChatChannelImpl();
        channel.channelId = packet.getLong(1);
        channel.serverId = packet.getLong(2);
        channel.name = packet.getString(4);
        channel.topic = packet.getString(5);
        channel.custom = packet.getString(6);
        channel.type = packet.getInteger(7);
        // Tag 8 is optional: if it is absent the channel counts as valid, and if it is present, 0
        // means invalid and any other number means valid; for example 8→0 gives valid=false and
        // 8→1 gives true.
        if (packet.has(8)) {
            channel.valid = packet.getInteger(8) != 0;
        } else {
            channel.valid = true;
        }
        channel.createTime = packet.getLong(9);
        channel.updateTime = packet.getLong(10);
        channel.owner = packet.getString(11);

        // View mode is read even when tag 12 is absent, while tags 13 to 16 are copied only when
        // present, so their fields otherwise stay null.
        channel.viewMode = QChatChannelMode.typeOfValue(packet.getInteger(12));
        if (packet.has(13)) {
            channel.categoryId = packet.getLong(13);
        }
        if (packet.has(14)) {
            channel.syncMode = QChatChannelSyncMode.typeOfValue(packet.getInteger(14));
        }
        if (packet.has(15)) {
            channel.reorderWeight = packet.getLong(15);
        }
        if (packet.has(16)) {
            channel.visitorMode = QChatVisitorMode.typeOfValue(packet.getInteger(16));
        }

        return channel;
    }


    /**
     * 从json解析
     */
    public static QChatChannel fromJson(@NonNull JSONObject json) {
        // Each field is parsed in its own try block, so a malformed value loses only that field
        // and the rest still load. A missing key reads as "" through optString and is skipped.
        // Missing string fields end up as empty strings rather than null.
        QChatChannelImpl channel = new QChatChannelImpl();
        try {
            // optString renders a JSON number or a JSON string as text before Long.parseLong, so
            // both 123 and "123" give channelId 123.
            String channelIdValue = json.optString(String.valueOf(1));
            if (!TextUtils.isEmpty(channelIdValue)) {
                channel.channelId = Long.parseLong(channelIdValue);
            }
        } catch (Exception e) {
        }
        try {
            String serverIdValue = json.optString(String.valueOf(2));
            if (!TextUtils.isEmpty(serverIdValue)) {
                channel.serverId = Long.parseLong(serverIdValue);
            }
        } catch (Exception e) {
        }
        try {
            channel.name = json.optString(String.valueOf(4));
        } catch (Exception e) {
        }
        try {
            channel.topic = json.optString(String.valueOf(5));
        } catch (Exception e) {
        }
        try {
            channel.custom = json.optString(String.valueOf(6));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String typeValue = json.optString(String.valueOf(7));
            if (!TextUtils.isEmpty(typeValue)) {
                channel.type = Integer.parseInt(typeValue);
            }
        } catch (Exception e) {
        }
        try {
            // An empty or missing tag 8 counts as valid, matching fromProperty; a non-numeric
            // value throws inside the try and leaves valid at its false default.
            String validValue = json.optString(String.valueOf(8));
            if (!TextUtils.isEmpty(validValue)) {
                channel.valid = Integer.parseInt(validValue) != 0;
            } else {
                channel.valid = true;
            }
        } catch (Exception e) {
        }
        try {
            String createTimeValue = json.optString(String.valueOf(9));
            if (!TextUtils.isEmpty(createTimeValue)) {
                channel.createTime = Long.parseLong(createTimeValue);
            }
        } catch (Exception e) {
        }
        try {
            String updateTimeValue = json.optString(String.valueOf(10));
            if (!TextUtils.isEmpty(updateTimeValue)) {
                channel.updateTime = Long.parseLong(updateTimeValue);
            }
        } catch (Exception e) {
        }
        try {
            channel.owner = json.optString(String.valueOf(11));
        } catch (Exception e) {
        }

        try {
            String viewModeValue = json.optString(String.valueOf(12));
            if (!TextUtils.isEmpty(viewModeValue)) {
                channel.viewMode = QChatChannelMode.typeOfValue(Integer.parseInt(viewModeValue));
            }
        } catch (Exception e) {
        }
        try {
            String categoryIdValue = json.optString(String.valueOf(13));
            if (!TextUtils.isEmpty(categoryIdValue)) {
                channel.categoryId = Long.parseLong(categoryIdValue);
            }
        } catch (Exception e) {
        }
        try {
            String syncModeValue = json.optString(String.valueOf(14));
            if (!TextUtils.isEmpty(syncModeValue)) {
                channel.syncMode = QChatChannelSyncMode.typeOfValue(Integer.parseInt(syncModeValue));
            }
        } catch (Exception e) {
        }
        try {
            // getString throws when tag 15 is missing, and the catch then leaves reorderWeight
            // null, the same outcome the empty check gives for the other tags.
            String reorderWeightValue = json.getString(String.valueOf(15));
            channel.reorderWeight = Long.parseLong(reorderWeightValue);
        } catch (Exception e) {
        }
        try {
            String visitorModeValue = json.optString(String.valueOf(16));
            if (!TextUtils.isEmpty(visitorModeValue)) {
                channel.visitorMode = QChatVisitorMode.typeOfValue(Integer.parseInt(visitorModeValue));
            }
        } catch (Exception e) {
        }
        return channel;
    }

    @Override
    public String toString() {
        // type is printed as its raw integer, and the valid flag appears under the label
        // validFlag.
        return "QChatChannelImpl{" +
                "channelId=" + channelId +
                ", serverId=" + serverId +
                ", name='" + name + '\'' +
                ", topic='" + topic + '\'' +
                ", custom='" + custom + '\'' +
                ", type=" + type +
                ", validFlag=" + valid +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", owner='" + owner + '\'' +
                ", viewMode=" + viewMode +
                ", categoryId=" + categoryId +
                ", syncMode=" + syncMode +
                ", reorderWeight=" + reorderWeight +
                '}';
    }
}
