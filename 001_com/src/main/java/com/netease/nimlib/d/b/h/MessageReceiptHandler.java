package com.netease.nimlib.d.b.h;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.d.d.h.SendMsgReceiptResponse;
import com.netease.nimlib.d.d.h.SyncMsgReceiptResponse;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.session.MsgDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息已读回执响应报文处理器
 */
public class MessageReceiptHandler extends ResponseHandler {

    @Override
    public void handle(Response attachment) {
        // On failure, the request callback gets null.
        if (!attachment.isSuccess()) {
            notifyResult(attachment, null);
            return;
        }

        if (attachment instanceof SendMsgReceiptResponse) {
            com.netease.nimlib.d.c.g.SendMsgReceiptRequest template = (com.netease.nimlib.d.c.g.SendMsgReceiptRequest) getRequest(attachment);
            SendMsgReceiptResponse ack = (SendMsgReceiptResponse) attachment;
            // The receipt time is capped at the smaller of the requested time and the server's
            // value. For example, 500 and 480 give 480.
            MessageReceipt lastReceipt = new MessageReceipt(template.getSessionId(), Math.min(template.getTime(), ack.getTime()));

            MsgDBHelper.saveSendReceipt(lastReceipt);
            com.netease.nimlib.p.MessageReceiptManager.getInstance().saveSentReceipt(lastReceipt);
            notifyResult(attachment, null);
        } else if (attachment instanceof com.netease.nimlib.d.d.h.MsgReceiptNotify) {
            onMsgReceiptNotify((com.netease.nimlib.d.d.h.MsgReceiptNotify) attachment);
        } else if (attachment instanceof SyncMsgReceiptResponse) {
            onSyncMsgReceipts((SyncMsgReceiptResponse) attachment);
        }
    }

    private void onMsgReceiptNotify(com.netease.nimlib.d.d.h.MsgReceiptNotify packet) {
        String sessionId = packet.getSessionId();
        String accid = packet.getFromAccount();
        long receiptTime = packet.getTime();

        long maxNom = MsgDBHelper.queryLastSentTime(accid);
        // Falls back to the receipt time when queryLastSentTime gives 0 or less.
        if (maxNom <= 0) {
            maxNom = receiptTime;
        }

        com.netease.nimlib.session.MessageReceipt lastReceipt = new com.netease.nimlib.session.MessageReceipt(sessionId, maxNom, receiptTime);
        List<com.netease.nimlib.session.MessageReceipt> lastReceipts = new ArrayList<>(1);
        lastReceipts.add(lastReceipt);

        notifyReceipts(lastReceipts);
    }

    private void onSyncMsgReceipts(SyncMsgReceiptResponse packet) {
        List<com.netease.nimlib.session.MessageReceipt> receipts = packet.getReceipts();

        List<com.netease.nimlib.session.MessageReceipt> toNotifyReceipts = new ArrayList<>(receipts.size());
        List<String> sessionIds = new ArrayList<>(receipts.size());
        for (com.netease.nimlib.session.MessageReceipt receipt : receipts) {
            sessionIds.add(receipt.sessionId);
        }
        Map<String, com.netease.nimlib.session.MessageReceipt> cache = MsgDBHelper.queryReceipts(sessionIds);

        for (com.netease.nimlib.session.MessageReceipt receipt : receipts) {
            // 跳过不比本地记录新的回执
            if (!cache.containsKey(receipt.sessionId)
                    || receipt.maxTime > cache.get(receipt.sessionId).maxTime) {
                // For receipts kept as newer, time is set to maxTime so the notification carries the server
                // time.
                receipt.time = receipt.maxTime;
                toNotifyReceipts.add(receipt);
            }
        }

        notifyReceipts(toNotifyReceipts);

        // packet.getTimeTag() is stored even when no receipt was newer.
        SyncTimestampStore.saveReceiptTimeTag(packet.getTimeTag());
    }

    private void notifyReceipts(List<com.netease.nimlib.session.MessageReceipt> receipts) {
        // An empty list stops here, so toMessageReceipts() never returns null to the notifier below.
        if (receipts == null || receipts.isEmpty()) {
            return;
        }

        MsgDBHelper.saveReceipts(receipts);
        com.netease.nimlib.p.MessageReceiptManager.getInstance().saveReceivedReceipts(receipts);

        // 转化为MessageReceipt
        List<MessageReceipt> messageReceipts = toMessageReceipts(receipts);
        TransactionManager.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeMessageReceipt", messageReceipts);
        LocalTeamSync.dispatchP2PReceipts(messageReceipts);
    }

    private List<MessageReceipt> toMessageReceipts(List<com.netease.nimlib.session.MessageReceipt> receipts) {
        if (receipts == null || receipts.isEmpty()) {
            return null;
        }

        List<MessageReceipt> messageReceipts = new ArrayList<>(receipts.size());
        for (com.netease.nimlib.session.MessageReceipt receipt : receipts) {
            messageReceipts.add(new MessageReceipt(receipt.sessionId, receipt.time));
        }

        return messageReceipts;
    }
}
