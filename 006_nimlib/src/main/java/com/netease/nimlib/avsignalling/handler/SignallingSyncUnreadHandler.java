/*
 * Processes the batch of signalling events stored while the client was offline. Each packet is
 * decoded with SignallingEventParser. Valid events are collected, along with a positive tag-22 id
 * for each. After the whole batch is parsed, the ids are acknowledged to the server in a single
 * request. The events are then sorted by time, cached through SignallingInteract and published to
 * offline listeners. Packets with an unknown type or a null event are skipped and contribute
 * nothing to either list.
 */
package com.netease.nimlib.avsignalling.handler;

import static com.netease.nimlib.avsignalling.parser.SignallingEventParser.parseEvent;
import static com.netease.nimlib.avsignalling.parser.SignallingEventParser.parseEventType;

import com.netease.nimlib.avsignalling.service.SignallingEventNotifier;
import com.netease.nimlib.avsignalling.plugin.SignallingInteract;
import com.netease.nimlib.avsignalling.response.ChannelMemberListResponse;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.request.sync.SyncUnreadRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 同步离线信令事件响应包处理类
 */
public final class SignallingSyncUnreadHandler extends ResponseHandler {

    @Override
    public final void handle(Response response) {

        if (!response.isSuccess()){
            return;
        }

        ChannelMemberListResponse resp = (ChannelMemberListResponse) response;
        ArrayList<SparseValueMap> packetlist = resp.getPackets();

        if (packetlist == null || packetlist.isEmpty()){
            return;
        }

        ArrayList<Long> unreadList = new ArrayList<Long>(); // 离线数据对应的can包

        ArrayList<ChannelCommonEvent> resultList = new ArrayList<ChannelCommonEvent>();
        for (SparseValueMap packet : packetlist){
            SignallingEventType eventType = parseEventType(packet);

            if (eventType == SignallingEventType.UN_KNOW) {
                NimLog.error("SignallingSyncUnreadHandler","event type is nu know , attach = "+packet.getString(19));
                continue;
            }

            ChannelCommonEvent event = parseEvent(packet,eventType);
            if (event == null){
                NimLog.error("SignallingSyncUnreadHandler","event = null  , eventType = "+ eventType);
                continue;
            }

            resultList.add(event);

            // The id is taken only from packets that produced an event. A value of 0 or less,
            // including a missing tag, is left out of the acknowledgement.
            long can = packet.getLong(22);
            if (can > 0){
                unreadList.add(can);
            }
        }

        // 全部解析完成之后 才向服务器发送ack
        if (unreadList.size()>0){
            // Service 15 and command 11 select the acknowledgement request. Its payload is the
            // list of collected ids, for example [101, 102] when two packets carried them.
            SyncUnreadRequest syncUnreaDreq = new SyncUnreadRequest();
            syncUnreaDreq.setServiceId( (byte) 15 );
            syncUnreaDreq.setCommandId( (byte) 11 );

            syncUnreaDreq.setPayload(unreadList);

            RequestDispatcher.getInstance().send(syncUnreaDreq);
        }

        if (resultList.size() > 0){
            // Events are sorted by ascending timestamp before being cached and published. For
            // example, with timestamps 300 and 100 the compare returns a positive value, so the 100
            // event comes first.
            Collections.sort(resultList, new Comparator<ChannelCommonEvent>() {
                @Override
                public int compare(ChannelCommonEvent lhs, ChannelCommonEvent rhs) {
                    // The three-way comparison of long times avoids the overflow that subtracting
                    // them and casting to int could cause. Equal times return 0, and
                    // Collections.sort is stable, so such events keep their arrival order.
                    return lhs.getTime() < rhs.getTime() ? -1 : (lhs.getTime() == rhs.getTime() ? 0 : 1);
                }
            });
            // Events are cached before they are published, in the same sorted order.
            SignallingInteract.cacheOfflineEvents(resultList);
            SignallingEventNotifier.publishOffline(resultList);
        }
    }

}
