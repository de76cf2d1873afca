/*
 * Turns create, join and other channel replies into the shared ChannelManager cache and into
 * results for the waiting caller through notifyResult. A failed reply is always reported with a
 * null result. A successful reply is branched by command id: command 2 only refreshes the cached
 * channel, command 4 schedules a cache update and returns the full channel with members, and any
 * other command returns just the base channel info.
 */
package com.netease.nimlib.avsignalling.handler;

import com.netease.nimlib.avsignalling.cache.ChannelManager;
import com.netease.nimlib.avsignalling.request.ChannelInfoRequest;
import com.netease.nimlib.avsignalling.response.ChannelInfoResponse;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import java.util.ArrayList;

/**
 * 创建/加入 响应包处理类
 */
public final class CreateChannelResponseHandler extends ResponseHandler {

    @Override
    public final void handle(Response response) {

        // This runs before the success check, so a command 2 reply with this code is logged as
        // "not in channel", dropped from the cache by the request's channel id, and still reported
        // below as a failure.
        if (response.getCommandId() == 2 && response.getResCode() == 10406){
            ChannelInfoRequest request = (ChannelInfoRequest) getRequest(response);
            ChannelManager.getInstance().removeChannel(request.getChannelId());
            NimLog.info("CreateChannelResponseHandler","delay channel failed (not in channel ), channel id = "+request.getChannelId());
        }

        if (!response.isSuccess()) {
            notifyResult(response,null);
            return;
        }

        ChannelInfoResponse resp = (ChannelInfoResponse) response;
        ChannelBaseInfo channelInfo = resp.getChannelInfo();

        ArrayList<MemberInfo> members = resp.getMembers();
        // The members list is read for every command, but only commands 2 and 4 use it, each
        // wrapped with the base info in a ChannelFullInfo.
        if (response.getCommandId() == 2){
            ChannelManager.getInstance().updateChannel(new ChannelFullInfo(channelInfo,members));
        }

        else if (response.getCommandId() == 4){
            ChannelManager.getInstance().scheduleUpdate(new ChannelFullInfo(channelInfo,members),false);
            notifyResult(response, new ChannelFullInfo(channelInfo,members));
            NimLog.info("CreateChannelResponseHandler","join channel succeed , channel id = "+channelInfo.getChannelId());
        }

        else{
            notifyResult(response,channelInfo);
        }

    }
}
