/*
 * Runnable that ChannelManager posts for one channel id. Each run sends a ChannelCloseRequest for
 * that id through the RequestSender singleton. It then asks ChannelManager to post the same
 * instance again, which happens only while the channel is still cached.
 */
package com.netease.nimlib.avsignalling.channel;

import com.netease.nimlib.avsignalling.request.ChannelCloseRequest;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.rpc.RequestSender;

/**
 * usage 延迟 channelClose 请求，延迟规则 2 分钟
 */
public class DelayChannelTask implements Runnable {

    private String channelId;

    public DelayChannelTask(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public void run() {
        ChannelCloseRequest request = new ChannelCloseRequest(channelId);
        RequestSender.getInstance().send(request);

        // 重新延时执行
        ChannelManager.getInstance().rescheduleTask(channelId, this);

        LogUtil.debug("DelayChannelTask", "run task , channelId = " + channelId);
    }

}
