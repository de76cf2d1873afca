/*
 * Turns the reply to a category role query into a result: it reports null for a failed packet and
 * wraps the reply's roles on success.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryRolesResult;

/**
 * 查询指定分组中的身份组配置的结果回复
 */
public class ChannelCategoryRolesResponse extends BaseResponseHandler {

    public void handle(Response pkt) {
        // Failure returns early with a null result, so the cast below runs only on successful
        // packets.
        if (!pkt.isSuccess()) {
            notifyResult(pkt, null);
            return;
        }

        // A successful packet is assumed to be a GetChannelCategoryRolesReply; any other type
        // would throw ClassCastException here.
        com.netease.nimlib.qchat.filter.reply.GetChannelCategoryRolesReply response =
                (com.netease.nimlib.qchat.filter.reply.GetChannelCategoryRolesReply) pkt;
        notifyResult(pkt, new QChatGetChannelCategoryRolesResult(response.getRoles()));
    }
}
