package com.netease.nimlib.sdk.qchat.model.inviteapplyrecord;

/**
 * An application to join a server, and how it was answered.
 */
public interface QChatApplyRecordData extends QChatInviteApplyRecordData {

    String getApplyPostscript();

    String getUpdatePostscript();

    String getUpdateAccid();
}
