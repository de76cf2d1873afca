/*
 * Reuses the body parsing of SyncUnreadMsgResponse unchanged for service 4, command 8.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.notify.SyncUnreadMsgResponse;

@ResponseId(service = 4, command = "8")
public class AVChatRecordsResponse extends SyncUnreadMsgResponse {
}
