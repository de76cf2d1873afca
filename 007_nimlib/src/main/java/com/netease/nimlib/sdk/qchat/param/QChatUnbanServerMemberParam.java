/*
 * Passes the server id and account id straight to the QChatUpdateServerMemberBanParam constructor
 * and adds no members of its own.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 解禁成员参数
 */
public class QChatUnbanServerMemberParam extends QChatUpdateServerMemberBanParam {
    public QChatUnbanServerMemberParam(long serverId, String accid) {
        super(serverId, accid);
    }
}
