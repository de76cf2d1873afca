/*
 * Reuses the unread-message sync response, bound by annotation to service 4, command "100".
 */
package com.netease.nimlib.ysf.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.notify.SyncUnreadMsgResponse;

@ResponseId(service = 4, command = "100")
public class YsfSyncUnreadMsgResponse extends SyncUnreadMsgResponse {
}
