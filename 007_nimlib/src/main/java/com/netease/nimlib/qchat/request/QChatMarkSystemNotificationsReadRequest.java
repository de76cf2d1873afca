/*
 * Turns a list of (id, notification type) pairs into a collection of small SparseValueMaps and
 * writes that collection as the body, under service id 24 and command id 28. Each map holds the
 * pair's Long under tag 13 and the type's getValue() under tag 11.
 */
package com.netease.nimlib.qchat.request;

import android.util.Pair;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量标记系统通知已读请求
 */
public class QChatMarkSystemNotificationsReadRequest extends BaseRequest {

    private final List<Pair<Long, QChatSystemNotificationType>> pairList;

    public QChatMarkSystemNotificationsReadRequest(List<Pair<Long, QChatSystemNotificationType>> pairList) {
        this.pairList = pairList;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();

        // A null or empty list writes nothing, so the returned writer has no content.
        if (pairList != null && pairList.size() > 0) {
            List<SparseValueMap> messagePackets = new ArrayList<>(pairList.size());
            for (Pair<Long, QChatSystemNotificationType> pair : pairList) {
                SparseValueMap item = new SparseValueMap();
                try {
                    item.putLong(13, pair.first);
                    item.putInt(11, pair.second.getValue());  // type
                    messagePackets.add(item);
                } catch(Throwable e) {
                    e.printStackTrace();
                }
            }
            VarIntCodec.writeCollection(packetWriter, messagePackets);
        }

        NimLog.logSeparator("************ QChatMarkSystemNotificationsReadRequest begin ****************");
        // Logs the original pairs, not the converted maps.
        NimLog.logRequestValue(getServiceId(), getCommandId(), "pairList", pairList);
        NimLog.logSeparator("************ QChatMarkSystemNotificationsReadRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 28;
    }
}
