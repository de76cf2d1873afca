/*
 * Runnable for one channel id. Each run sends a ChannelInfoRequest (service 15, command 2) and
 * asks ChannelManager to post this same object again 120 s later. The chain stops once the channel
 * is no longer cached.
 */
package com.netease.nimlib.avsignalling.cache;

import com.netease.nimlib.avsignalling.request.ChannelInfoRequest;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.log.NimLog;

public final class DelayChannelTask implements Runnable {

    private String channelId;

    public DelayChannelTask(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public void run() {
        ChannelInfoRequest request = new ChannelInfoRequest(channelId);
        RequestDispatcher.getInstance().send(request);

        // 下次的任务
        ChannelManager.getInstance().rescheduleTask(channelId, this);

        NimLog.info("DelayChannelTask", "run task , channelId = " + channelId);
    }

}
