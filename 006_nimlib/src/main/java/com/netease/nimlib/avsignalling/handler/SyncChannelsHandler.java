/*
 * Handles the server's list of channels the user is in after a sync. A non-empty list is logged by
 * channel id, then handed in turn to SignallingInteract's cache, to ChannelManager, and to
 * listeners through SignallingEventNotifier. A failed reply or an empty or null list is ignored.
 */
package com.netease.nimlib.avsignalling.handler;

import com.netease.nimlib.avsignalling.cache.ChannelManager;
import com.netease.nimlib.avsignalling.service.SignallingEventNotifier;
import com.netease.nimlib.avsignalling.plugin.SignallingInteract;
import com.netease.nimlib.avsignalling.response.SyncChannelListResponse;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;

/**
 * 同步频道列表响应包处理类
 */
public final class SyncChannelsHandler extends ResponseHandler {

    @Override
    public final void handle(Response response) {

        if (!response.isSuccess()){
            return;
        }

        ArrayList<SyncChannelListEvent> list = ((SyncChannelListResponse)response).getEvents();
        if (CollectionUtils.isNullOrEmpty(list)){
            return ;
        }

        // Builds a single log line. Two channels "a" and "b" give "sync channels :[  a  b  ]".
        StringBuilder builder = new StringBuilder();
        builder.append("sync channels :[  ");
        for (SyncChannelListEvent channelListEvent:list){
            builder.append(channelListEvent.getChannelFullInfo().getChannelId());
            builder.append("  ");
        }
        builder.append("]");

        NimLog.info("SyncChannelsHandler",builder.toString());

        // This order means the cached list and ChannelManager are already updated when listeners
        // receive the event.
        SignallingInteract.cacheSyncChannelList(list);
        ChannelManager.getInstance().syncChannelList(list);
        SignallingEventNotifier.publishSyncChannelList(list);

    }
}
