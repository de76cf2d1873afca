package com.netease.nimlib.sdk.qchat.model.inviteapplyrecord;

/**
 * An invite the account got, and how it was answered.
 */
public interface QChatBeInvitedRecordData extends QChatInviteApplyRecordData {

    String getInvitePostscript();

    String getUpdatePostscript();
}
