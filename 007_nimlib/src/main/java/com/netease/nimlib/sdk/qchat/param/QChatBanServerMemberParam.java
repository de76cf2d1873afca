/*
 * Ban request that passes serverId and accid up to QChatUpdateServerMemberBanParam and adds
 * nothing else.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 禁言用户的入参
 */
public class QChatBanServerMemberParam extends QChatUpdateServerMemberBanParam {

    public QChatBanServerMemberParam(long serverId, String accid) {
        super(serverId, accid);
    }
}
