package com.netease.nimlib.sdk.qchat.model.inviteapplyrecord;

/**
 * An invite code the account made, and how many joined with it.
 */
public interface QChatGenerateInviteCodeRecordData extends QChatInviteApplyRecordData {

    String getInvitePostscript();

    String getInviteCode();

    Integer getInvitedUserCount();
}
