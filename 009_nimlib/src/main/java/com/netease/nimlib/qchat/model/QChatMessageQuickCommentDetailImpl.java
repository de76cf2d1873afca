/*
 * Decodes the quick-comment summary of one message from a server property map. Tags 1 to 5 give
 * the server, channel and message IDs, the total count and the last update time. Tag 6 carries a
 * JSON array, and each element is cast to a JSONObject and parsed by
 * QChatQuickCommentDetailImpl.fromJson into the details list.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQuickCommentDetail;
import com.netease.nimlib.sdk.qchat.model.QChatQuickCommentDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QChatMessageQuickCommentDetailImpl implements QChatMessageQuickCommentDetail {

    private Long serverId;

    private Long channelId;

    private Long msgIdServer;

    private int totalCount;

    private long lastUpdateTime;

    private List<QChatQuickCommentDetail> details;

    @Override
    public Long getServerId() {
        return serverId;
    }

    @Override
    public Long getChannelId() {
        return channelId;
    }

    @Override
    public Long getMsgIdServer() {
        return msgIdServer;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public List<QChatQuickCommentDetail> getDetails() {
        return details;
    }

    /**
     * Returns null for a null map. details stays null when tag 6 is empty. It also stays null when
     * a JSONException occurs partway through the array, because the partly built list is then
     * discarded.
     */
    public static QChatMessageQuickCommentDetailImpl fromProperty(SparseValueMap property) {
        if (property == null) {
            return null;
        }

        QChatMessageQuickCommentDetailImpl entity = new QChatMessageQuickCommentDetailImpl();
        entity.serverId = property.getLong(1);
        entity.channelId = property.getLong(2);
        entity.msgIdServer = property.getLong(3);
        entity.totalCount = property.getInteger(4);
        entity.lastUpdateTime = property.getLong(5);

        String details = property.getString(6);
        if (!TextUtils.isEmpty(details)) {
            try {
                JSONArray array = new JSONArray(details);
                int size = array.length();
                List<QChatQuickCommentDetail> data = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    data.add(QChatQuickCommentDetailImpl.fromJson((JSONObject) array.get(i)));
                }
                entity.details = data;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }
}
