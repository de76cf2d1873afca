/*
 * Turns a successful offline or roaming sync response into local messages. Records are
 * deduplicated, converted, grouped by session and saved, and then senders are fetched, team
 * messages dispatched and attachments preloaded. Each session's messages are split against the
 * uuids already in the database: fresh ones produce a receipt and stored ones are touched.
 * Receipts go out in one batch, and only offline responses send a sync ack built from the raw
 * records.
 */
package com.netease.nimlib.d.b.d;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.sync.SyncUnreadRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.d.d.e.SyncOfflineRoamMsgResponse;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.SessionAckInfo;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgHelper;
import com.netease.nimlib.session.SessionAckTimes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 离线消息、漫游消息响应报文处理器
 */
public class OfflineRoamMsgSyncHandler extends ResponseHandler {
    @Override
    public void handle(Response attachment) {
        // A failed response stops here, so nothing is saved, notified or acked.
        if (!attachment.isSuccess()) {
            return;
        }

        // Offline means command 4. Subclasses can change this through isOffline().
        boolean offline = isOffline(attachment);
        List<SparseValueMap> datas = ((SyncOfflineRoamMsgResponse) attachment).getMessages();
        Map<String, ArrayList<IMMessageImpl>> messageCache = new HashMap<>();
        Map<String, String> sessionReadCache = new HashMap<>();
        List<IMMessageImpl> localMessages = new ArrayList<>();
        List<SparseValueMap> foMessages = new ArrayList<>();
        // Holds the uuids of messages accepted so far, so a later record that repeats one is
        // dropped before conversion.
        Set<String> uuidCache = new HashSet<>(datas.size());

        for (SparseValueMap data : datas) {
            // 处理消息时，忽略重复的消息
            if (uuidCache.contains(data.getString(11))) {
                continue;
            }

            // Key 13 is set to 1 on every record before the preprocess hook and conversion, so
            // both the built message and the raw record in foMessages carry it.
            data.putInt(13, 1);

            // The hook runs before conversion, so a subclass's edits reach the built message and
            // the record later passed to fetchSenders.
            preprocessMessage(data);

            IMMessageImpl localMsg = IMMessageImpl.fromProperty(data, NimConfig.getAccount());
            // A record that fromProperty cannot convert is dropped without adding its uuid to
            // uuidCache, so a later copy of it can still be accepted.
            if (localMsg == null) {
                continue;
            }

            String sessionId = localMsg.getSessionId();
            ArrayList<IMMessageImpl> sessionMsgs = messageCache.get(sessionId);
            if (sessionMsgs == null) {
                sessionMsgs = new ArrayList<>();
                messageCache.put(sessionId, sessionMsgs);
            }

            sessionMsgs.add(localMsg);
            // Only messages that are not outgoing update the session's read value. Later records
            // overwrite earlier ones, so the key-6 string of the last such record per session is
            // kept.
            if (localMsg.getDirect() != MsgDirectionEnum.Out) {
                sessionReadCache.put(sessionId, data.getString(6));
            }

            uuidCache.add(localMsg.getUuid());
            localMessages.add(localMsg);
            foMessages.add(data);
        }

        // Messages already stored need only be touched. With none, all local messages are stored.
        Set<String> needTouchFlagMsgs = MsgDBHelper.queryExistUuidsByMsgList(localMessages);
        // A null result counts the same as an empty one, and both make every converted message get
        // saved.
        boolean needTouchFlag = needTouchFlagMsgs != null && !needTouchFlagMsgs.isEmpty();
        if (needTouchFlag) {
            MsgDBHelper.saveMessages(MsgHelper.exclude(localMessages, needTouchFlagMsgs));
        } else {
            MsgDBHelper.saveMessages(localMessages);
        }

        MsgHelper.fetchSenders(foMessages);
        LocalTeamSync.dispatchMessages(localMessages);
        MsgHelper.preloadAttachments(localMessages);

        ArrayList<SessionAckInfo> msgReceipts = new ArrayList<>();
        for (String sessionId : messageCache.keySet()) {
            MsgHelper.Split result =
                    MsgHelper.split(messageCache.get(sessionId), needTouchFlagMsgs);
            if (result.hasFresh()) {
                ArrayList<IMMessageImpl> msgs = result.fresh;

                SessionAckInfo msgReceipt;
                // With sessionReadAck on, or for an offline response, the receipt is built from
                // the fresh messages plus the cached read value. That value is null if all of the
                // session's messages were outgoing. A roaming response without the option notifies
                // first and then builds the receipt from the last fresh message.
                if (NimConfig.getOptions().sessionReadAck) {
                    msgReceipt = MsgHelper.notifyReceived(msgs, sessionReadCache.get(sessionId));
                } else {
                    if (offline) {
                        msgReceipt = MsgHelper.notifyReceived(msgs, sessionReadCache.get(sessionId));
                    } else {
                        MsgHelper.notifyReceived(msgs);
                        msgReceipt = MsgHelper.readPosition(msgs.get(msgs.size() - 1));
                    }
                }

                // A null receipt is skipped rather than added to the batch.
                if (msgReceipt != null) {
                    msgReceipts.add(msgReceipt);
                }
            }

            // Checked independently of result.hasFresh(), so it can run even when no receipt was built.
            if (result.hasStored()) {
                MsgHelper.touch(result.stored);
            }
        }

        // 批量通知消息回执
        if (!msgReceipts.isEmpty()) {
            // One call covers every session instead of one call per session.
            SessionAckTimes.notifySessionAcks(msgReceipts);
        }

        // 发送消息同步ACK
        if (offline) {
            // The ack uses the raw records, so duplicates and records that failed conversion are
            // acked too.
            sendSyncAck(datas, ((SyncOfflineRoamMsgResponse) attachment).getTotalCount());
        }

        // The count is taken after deduplication and failed conversions.
        NimLog.i("received " + (offline ? "offline" : "roaming") + " messages, count=" + localMessages.size());
    }

    protected void preprocessMessage(SparseValueMap data) {
        // 子类可重写以预处理消息数据
    }

    /**
     * Splits the records by their key-0 type. For type 0, the key-12 ids are collected in order.
     * For type 1, only the largest key-12 value per key-1 session is kept. Other types are
     * ignored. At most two requests are sent, and an empty group sends nothing.
     */
    protected void sendSyncAck(List<SparseValueMap> datas, int totalCount) {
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
                // For example, three records for one session with values 5, 9 and 7 leave 9 as
                // that session's ack.
                if (seqTime == null || seqTime < serverMsgId) {
                    roamAcks.put(sessionId, serverMsgId);
                }
            }
        }

        if (!msgAcks.isEmpty()) {
            SyncUnreadRequest packet = new SyncUnreadRequest();
            packet.setServiceId((byte) 0x07);
            packet.setCommandId((byte) 0x02);
            packet.setPayload(msgAcks);
            RequestDispatcher.getInstance().send(packet);
        }

        if (!roamAcks.isEmpty()) {
            ArrayList<Long> roamAcksValue = new ArrayList<>(roamAcks.values());
            SyncUnreadRequest packet = new SyncUnreadRequest();
            packet.setServiceId((byte) 0x08);
            packet.setCommandId((byte) 0x03);
            packet.setPayload(roamAcksValue);
            // totalCount is attached only to the roam request, and only when it is positive.
            if (totalCount > 0) {
                packet.setTotalCount(totalCount);
            }
            RequestDispatcher.getInstance().send(packet);
        }

    }

    /**
     * Subclasses can override this test to change which responses count as offline and so get a
     * sync ack.
     */
    protected boolean isOffline(Response attachment) {
        return attachment.getCommandId() == 4;
    }
}
