/*
 * Handles leave and close replies: on success it removes the channel named in the original request
 * from the ChannelManager cache, then reports the outcome to the caller with a null result.
 */
package com.netease.nimlib.avsignalling.handler;

import com.netease.nimlib.avsignalling.cache.ChannelManager;
import com.netease.nimlib.avsignalling.request.ChannelCloseRequest;
import com.netease.nimlib.avsignalling.request.ChannelJoinRequest;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;

/**
 * 离开频道响应包处理类
 */
public final class LeaveChannelResponseHandler extends ResponseHandler {

    @Override
    public final void handle(Response response) {
        if (response.isSuccess()){
            // Command 5 reads the channel id from a ChannelJoinRequest and command 3 from a
            // ChannelCloseRequest. On failure the cache is left unchanged.
            if (response.getCommandId() == 5){
                ChannelJoinRequest request = (ChannelJoinRequest) getRequest(response);
                ChannelManager.getInstance().removeChannel(request.getChannelId());
                NimLog.info("SignallingHelper","leave channel  , channel id = "+request.getChannelId());
            } else if (response.getCommandId() == 3){
                ChannelCloseRequest request = (ChannelCloseRequest) getRequest(response);
                ChannelManager.getInstance().removeChannel(request.getChannelId());
                NimLog.info("SignallingHelper","close channel  , channel id = "+request.getChannelId());
            }
        }

        // Reached on both success and failure, so the caller is always answered.
        notifyResult(response,null);
    }

}
