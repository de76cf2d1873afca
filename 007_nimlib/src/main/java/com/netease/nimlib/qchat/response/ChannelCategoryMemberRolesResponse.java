/*
 * Turns the reply to a category member role query into a result: it passes null on failure and
 * wraps the reply's member roles on success, both through notifyResult.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryMemberRolesResult;

/**
 * 查询指定分组中的成员身份组配置的结果回复
 */
public class ChannelCategoryMemberRolesResponse extends BaseResponseHandler {

    public void handle(Response pkt) {
        // A failed packet is reported with a null result before any cast, so error replies need
        // not be the typed reply class.
        if (!pkt.isSuccess()) {
            notifyResult(pkt, null);
            return;
        }

        // On success the packet must be a GetChannelCategoryMemberRolesReply, or the cast throws
        // ClassCastException.
        com.netease.nimlib.qchat.filter.reply.GetChannelCategoryMemberRolesReply response =
                (com.netease.nimlib.qchat.filter.reply.GetChannelCategoryMemberRolesReply) pkt;
        notifyResult(pkt, new QChatGetChannelCategoryMemberRolesResult(response.getMemberRoles()));
    }
}
