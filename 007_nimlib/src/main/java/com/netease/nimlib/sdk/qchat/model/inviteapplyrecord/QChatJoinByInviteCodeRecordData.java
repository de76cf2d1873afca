package com.netease.nimlib.sdk.qchat.model.inviteapplyrecord;

/**
 * Joining a server with an invite code.
 */
public interface QChatJoinByInviteCodeRecordData extends QChatInviteApplyRecordData {

    String getInvitePostscript();

    String getInviteCode();
}
