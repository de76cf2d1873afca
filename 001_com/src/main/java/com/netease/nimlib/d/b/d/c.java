package com.netease.nimlib.d.b.d;

import com.netease.nimlib.c_2;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.d.d.e.j;
import com.netease.nimlib.d.f_2;
import com.netease.nimlib.p.g;
import com.netease.nimlib.p.k;
import com.netease.nimlib.p.q;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 离线消息、漫游消息响应报文处理器
 */
public class c extends ResponseHandler {
    /**
     * Handles an offline or roaming batch. It drops duplicates, converts the entries and groups
     * them by session, then builds read receipts. Sync acks are sent only for offline batches.
     */
    @Override
    public void handle(Response attachment) {
        // A failed response is dropped with no further handling.
        if (!attachment.isSuccess()) {
            return;
        }

        // Offline means q() is 4. Subclasses can change this through d().
        boolean offline = d(attachment);
        List<SparseValueMap> datas = ((j) attachment).a();
        Map<String, ArrayList<com.netease.nimlib.p.c>> messageCache = new HashMap<>();
        Map<String, String> sessionReadCache = new HashMap<>();
        List<com.netease.nimlib.p.c> localMessages = new ArrayList<>();
        List<SparseValueMap> foMessages = new ArrayList<>();
        Set<String> uuidCache = new HashSet<>(datas.size());

        // The duplicate check uses field 11 of the raw entry. The cache is filled with the
        // converted message uuid, so an entry that failed conversion does not block a later copy.
        for (SparseValueMap data : datas) {
            // 处理消息时，忽略重复的消息
            if (uuidCache.contains(data.getString(11))) {
                continue;
            }

            // Field 13 is set to 1 before the hook and the conversion run, so both see it.
            data.putInt(13, 1);

            // Subclass hook. It runs on every non-duplicate entry, including ones that later fail
            // conversion.
            a(data);

            com.netease.nimlib.p.c localMsg = g.b(data, false);
            // Skipped entries get no local message or receipt. They are still acked, because the
            // ack step walks the full datas list.
            if (localMsg == null) {
                continue;
            }

            String sessionId = g.b(data);
            ArrayList<com.netease.nimlib.p.c> sessionMsgs = messageCache.get(sessionId);
            if (sessionMsgs == null) {
                sessionMsgs = new ArrayList<>();
                messageCache.put(sessionId, sessionMsgs);
            }

            sessionMsgs.add(localMsg);
            // Only incoming messages move the session's read marker. The last incoming message in
            // the batch wins.
            if (localMsg.getDirect() != MsgDirectionEnum.Out) {
                sessionReadCache.put(sessionId, data.getString(6));
            }

            uuidCache.add(localMsg.getUuid());
            localMessages.add(localMsg);
            foMessages.add(data);
        }

        // If k.f returns null or an empty set, all local messages go to j.a unfiltered.
        Set<String> needTouchFlagMsgs = k.f(localMessages);
        boolean needTouchFlag = needTouchFlagMsgs != null && !needTouchFlagMsgs.isEmpty();
        if (needTouchFlag) {
            com.netease.nimlib.p.j.a(k.a(localMessages, needTouchFlagMsgs));
        } else {
            com.netease.nimlib.p.j.a(localMessages);
        }

        k.a(foMessages);
        k.b(localMessages);
        k.c(localMessages);

        ArrayList<q> msgReceipts = new ArrayList<>();
        for (String sessionId : messageCache.keySet()) {
            k.a result =
                    k.b(messageCache.get(sessionId), needTouchFlagMsgs);
            if (result.a()) {
                ArrayList<com.netease.nimlib.p.c> msgs = (ArrayList<com.netease.nimlib.p.c>) result.b;

                q msgReceipt;
                // With sessionReadAck on, or for offline batches, the receipt comes from the
                // session's read marker. Otherwise the messages are processed and notified here,
                // and the receipt comes from the last message only.
                if (c_2.g().sessionReadAck) {
                    msgReceipt = g.a(msgs, sessionReadCache.get(sessionId));
                } else {
                    if (offline) {
                        msgReceipt = g.a(msgs, sessionReadCache.get(sessionId));
                    } else {
                        g.b(msgs);
                        com.netease.nimlib.j.b.b(msgs);
                        msgReceipt = k.a(msgs.get(msgs.size() - 1));
                    }
                }

                // A null receipt is dropped so the batch notification holds only real receipts.
                if (msgReceipt != null) {
                    msgReceipts.add(msgReceipt);
                }
            }

            // Checked independently of result.a(), so it can run even when no receipt was built.
            if (result.b()) {
                k.e(result.a);
            }
        }

        // 批量通知消息回执
        if (!msgReceipts.isEmpty()) {
            com.netease.nimlib.j.b.e(msgReceipts);
        }

        // 发送消息同步ACK
        if (offline) {
            // Roaming batches are never acked here.
            a(datas, attachment.l());
        }

        com.netease.nimlib.k.b.b.a.B("received " + (offline ? "offline" : "roaming") + " messages, count=" + localMessages.size());
    }

    protected void a(SparseValueMap data) {
        // 子类可重写以预处理消息数据
    }

    /**
     * Type 0 entries are acked by their field 12 value in one packet. Type 1 entries keep only the
     * largest field 12 value per session (field 1). For example, session values 5 and 9 send only
     * 9. Other types are ignored.
     */
    protected void a(List<SparseValueMap> datas, int totalCount) {
        List<Long> msgAcks = new ArrayList<>(datas.size());
        Map<String, Long> roamAcks = new HashMap<>();

        for (SparseValueMap data : datas) {
            long serverMsgId = data.getLong(12);
            int type = data.getInteger(0);
            if (type == 0) {
                msgAcks.add(serverMsgId);
            } else if (type == 1) {
                String sessionId = data.getString(1);
                Long seqTime = roamAcks.get(sessionId);
                if (seqTime == null || seqTime < serverMsgId) {
                    roamAcks.put(sessionId, serverMsgId);
                }
            }
        }

        if (!msgAcks.isEmpty()) {
            com.netease.nimlib.d.c.d.a packet = new com.netease.nimlib.d.c.d.a();
            packet.a((byte) 0x07);
            packet.b((byte) 0x02);
            packet.a(msgAcks);
            RequestDispatcher.getInstance().send(packet);
        }

        if (!roamAcks.isEmpty()) {
            ArrayList<Long> roamAcksValue = new ArrayList<>(roamAcks.values());
            com.netease.nimlib.d.c.d.a packet = new com.netease.nimlib.d.c.d.a();
            packet.a((byte) 0x08);
            packet.b((byte) 0x03);
            packet.a(roamAcksValue);
            // The total count is attached only when positive.
            if (totalCount > 0) {
                packet.a(totalCount);
            }
            RequestDispatcher.getInstance().send(packet);
        }

    }

    protected boolean d(Response attachment) {
        return attachment.q() == 4;
    }
}
