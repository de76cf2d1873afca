package com.netease.nimlib.sdk.qchat.model.inviteapplyrecord;

import java.io.Serializable;

/**
 * What an invite or apply record holds beyond its kind and state; each kind of record has its own
 * interface extending this one.
 */
public interface QChatInviteApplyRecordData extends Serializable {
}
