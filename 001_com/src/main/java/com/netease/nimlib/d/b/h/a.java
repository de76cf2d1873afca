package com.netease.nimlib.d.b.h;

import android.text.TextUtils;

import com.netease.nimlib.protocol.handler.i_2;
import com.netease.nimlib.d.d.a_2;
import com.netease.nimlib.d.f_2;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

/**
 * 服务器广播消息报文处理器
 */
public class a extends i_2 {

    @Override
    public void a(a_2 attachment) {
        // A single pushed broadcast is notified, recorded by id and then acked. The batch branch
        // below delivers only ids not already recorded.
        if (attachment instanceof com.netease.nimlib.d.d.h.b) {
            BroadcastMessage broadcastMessage = a(((com.netease.nimlib.d.d.h.b) attachment).a());
            if (broadcastMessage == null) {
                return;
            }

            long timetag = broadcastMessage.getId();
            com.netease.nimlib.j.b.a(broadcastMessage);

            a(timetag);

            // ack
            a(attachment, broadcastMessage);
        } else if (attachment instanceof com.netease.nimlib.d.d.e.a) {
            List<com.netease.nimlib.push.packet.b.c> datas = ((com.netease.nimlib.d.d.e.a) attachment).a();

            // Starts from the stored timetag, so the saved value never moves backward.
            long lastTimetag = com.netease.nimlib.d.h.d();

            if (datas == null || datas.isEmpty()) {
                return;
            }

            HashSet<Long> readIds = a();
            List<Long> ids = new ArrayList<>();
            for (com.netease.nimlib.push.packet.b.c data : datas) {
                BroadcastMessage broadcastMessage = a(data);
                if (broadcastMessage == null) {
                    continue;
                }

                if (broadcastMessage.getId() > lastTimetag) {
                    lastTimetag = broadcastMessage.getId();
                }

                // An id already in the recorded list is not delivered again. It is removed so the
                // pruning below does not keep it.
                if (!readIds.contains(broadcastMessage.getId())) {
                    com.netease.nimlib.j.b.a(broadcastMessage);
                    ids.add(broadcastMessage.getId());
                } else {
                    readIds.remove(broadcastMessage.getId());
                }
            }

            // The newest timetag is saved first, then the pruned id list, then the ack for newly
            // delivered ids.
            com.netease.nimlib.d.h.b(lastTimetag);
            a(readIds, lastTimetag);
            // The ack is sent even when no new ids were delivered.
            a(ids);

        }
    }

    private BroadcastMessage a(com.netease.nimlib.push.packet.b.c data) {
        if (data == null) {
            return null;
        }

        BroadcastMessage message = new BroadcastMessage();
        // Fields 1 and 4 must be numeric. Long.parseLong throws NumberFormatException otherwise,
        // and nothing here catches it.
        message.setId(Long.parseLong(data.c(1)));
        message.setFromAccount(data.c(2));
        message.setTime(Long.parseLong(data.c(4)));
        message.setContent(data.c(5));

        return message;
    }

    private HashSet<Long> a() {
        HashSet<Long> ids = new HashSet<>();

        String value = com.netease.nimlib.d.h.e();
        if (!TextUtils.isEmpty(value)) {
            JSONArray jsonArray = com.netease.nimlib.s.h.b(value);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    long id = com.netease.nimlib.s.h.c(jsonArray, i);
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
    private void a(long id) {
        String value = com.netease.nimlib.d.h.e();
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(value)) {
            jsonArray = com.netease.nimlib.s.h.b(value);
            if (jsonArray != null) {
                boolean exist = false;
                for (int i = 0; i < jsonArray.length(); ++i) {
                    if (id == com.netease.nimlib.s.h.c(jsonArray, i)) {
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

        com.netease.nimlib.d.h.b(jsonArray.toString());
    }

    /**
     * The ack carries the request's j() value and the broadcast id.
     */
    private void a(a_2 attachment, BroadcastMessage message) {
        com.netease.nimlib.d.c.d.b packet = new com.netease.nimlib.d.c.d.b();
        packet.a(attachment.j());
        packet.a(message.getId());

        f_2.a().a(packet, com.netease.nimlib.d.f.b.d);
    }

    /**
     * Keeps only ids above the timetag. For example, timetag 100 and ids {90, 120} store [120].
     * Null input leaves the stored value untouched.
     */
    private void a(HashSet<Long> readIds, long timetag) {
        if (readIds != null) {
            JSONArray jsonArray = new JSONArray();
            for (long id : readIds) {
                if (id > timetag) {
                    jsonArray.put(id);
                }
            }

            com.netease.nimlib.d.h.b(jsonArray.toString());
        }
    }

    private void a(List<Long> ids) {
        com.netease.nimlib.d.c.d.a packet = new com.netease.nimlib.d.c.d.a();
        packet.a((byte) 0x07);
        packet.b((byte) 0x11);
        packet.a(ids);
        f_2.a().a(packet, com.netease.nimlib.d.f.b.d);
    }
}
