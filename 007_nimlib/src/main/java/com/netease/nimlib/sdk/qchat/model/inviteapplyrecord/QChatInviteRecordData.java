package com.netease.nimlib.sdk.qchat.model.inviteapplyrecord;

import com.netease.nimlib.sdk.qchat.model.QChatInvitedUserInfo;

import java.util.List;

/**
 * An invite the account sent, and whom it went to.
 */
public interface QChatInviteRecordData extends QChatInviteApplyRecordData {

    String getInvitePostscript();

    List<QChatInvitedUserInfo> getInvitedUsers();
}
