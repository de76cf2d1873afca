package com.netease.nimlib.d.b.h;

import android.text.TextUtils;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.request.sync.SyncUnreadRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

/**
 * 服务器广播消息报文处理器
 */
public class BroadcastMessageHandler extends ResponseHandler {

    @Override
    public void handle(Response attachment) {
        // A single pushed broadcast is notified, recorded by id and then acked. The batch branch
        // below delivers only ids not already recorded.
        if (attachment instanceof com.netease.nimlib.d.d.h.BroadcastMessageNotify) {
            BroadcastMessage broadcastMessage = createBroadcastMessage(((com.netease.nimlib.d.d.h.BroadcastMessageNotify) attachment).getBroadcast());
            if (broadcastMessage == null) {
                return;
            }

            long timetag = broadcastMessage.getId();
            TransactionManager.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeBroadcastMessage", broadcastMessage);

            addReadId(timetag);

            // ack
            ackBroadcast(attachment, broadcastMessage);
        } else if (attachment instanceof com.netease.nimlib.d.d.e.SyncBroadcastResponse) {
            List<SparseValueMap> datas = ((com.netease.nimlib.d.d.e.SyncBroadcastResponse) attachment).getBroadcasts();

            // Starts from the stored timetag, so the saved value never moves backward.
            long lastTimetag = SyncTimestampStore.getBroadcastTimeTag();

            if (datas == null || datas.isEmpty()) {
                return;
            }

            HashSet<Long> readIds = loadReadIds();
            List<Long> ids = new ArrayList<>();
            for (SparseValueMap data : datas) {
                BroadcastMessage broadcastMessage = createBroadcastMessage(data);
                if (broadcastMessage == null) {
                    continue;
                }

                if (broadcastMessage.getId() > lastTimetag) {
                    lastTimetag = broadcastMessage.getId();
                }

                // An id already in the recorded list is not delivered again. It is removed so the
                // pruning below does not keep it.
                if (!readIds.contains(broadcastMessage.getId())) {
                    TransactionManager.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeBroadcastMessage", broadcastMessage);
                    ids.add(broadcastMessage.getId());
                } else {
                    readIds.remove(broadcastMessage.getId());
                }
            }

            // The newest timetag is saved first, then the pruned id list, then the ack for newly
            // delivered ids.
            SyncTimestampStore.saveBroadcastTimeTag(lastTimetag);
            saveReadIds(readIds, lastTimetag);
            // The ack is sent even when no new ids were delivered.
            ackBroadcastIds(ids);

        }
    }

    private BroadcastMessage createBroadcastMessage(SparseValueMap data) {
        if (data == null) {
            return null;
        }

        BroadcastMessage message = new BroadcastMessage();
        // Fields 1 and 4 must be numeric. Long.parseLong throws NumberFormatException otherwise,
        // and nothing here catches it.
        message.setId(Long.parseLong(data.getString(1)));
        message.setFromAccount(data.getString(2));
        message.setTime(Long.parseLong(data.getString(4)));
        message.setContent(data.getString(5));

        return message;
    }

    private HashSet<Long> loadReadIds() {
        HashSet<Long> ids = new HashSet<>();

        String value = SyncTimestampStore.getBroadcastIds();
        if (!TextUtils.isEmpty(value)) {
            JSONArray jsonArray = JsonUtils.parseJsonArray(value);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    long id = JsonUtils.getLong(jsonArray, i);
                    ids.add(id);
                }
            }
        }

        return ids;
    }

    /**
     * Appends the id to the stored JSON list unless it is already present. An empty value, or a
     * null parse result, starts a one-element list.
     */
    private void addReadId(long id) {
        String value = SyncTimestampStore.getBroadcastIds();
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(value)) {
            jsonArray = JsonUtils.parseJsonArray(value);
            if (jsonArray != null) {
                boolean exist = false;
                for (int i = 0; i < jsonArray.length(); ++i) {
                    if (id == JsonUtils.getLong(jsonArray, i)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    jsonArray.put(id);
                }
            }
        }

        if (jsonArray == null) {
            jsonArray = new JSONArray();
            jsonArray.put(id);
        }

        SyncTimestampStore.saveBroadcastIds(jsonArray.toString());
    }

    /**
     * The ack carries the pushed packet's serial id and the broadcast id.
     */
    private void ackBroadcast(Response attachment, BroadcastMessage message) {
        com.netease.nimlib.d.c.d.BroadcastAckRequest packet = new com.netease.nimlib.d.c.d.BroadcastAckRequest();
        packet.setSerialId(attachment.getHeader().getSerialId());
        packet.setId(message.getId());

        RequestDispatcher.getInstance().send(packet);
    }

    /**
     * Keeps only ids above the timetag. For example, timetag 100 and ids {90, 120} store [120].
     * Null input leaves the stored value untouched.
     */
    private void saveReadIds(HashSet<Long> readIds, long timetag) {
        if (readIds != null) {
            JSONArray jsonArray = new JSONArray();
            for (long id : readIds) {
                if (id > timetag) {
                    jsonArray.put(id);
                }
            }

            SyncTimestampStore.saveBroadcastIds(jsonArray.toString());
        }
    }

    private void ackBroadcastIds(List<Long> ids) {
        SyncUnreadRequest packet = new SyncUnreadRequest();
        packet.setServiceId((byte) 0x07);
        packet.setCommandId((byte) 0x11);
        packet.setPayload(ids);
        RequestDispatcher.getInstance().send(packet);
    }
}
