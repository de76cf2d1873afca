/*
 * Reuses the system-message sync response, bound by annotation to service 4, command "101".
 */
package com.netease.nimlib.ysf.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.notify.SyncSystemMessageResponse;

@ResponseId(service = 4, command = "101")
public class YsfSyncSystemMessageResponse extends SyncSystemMessageResponse {
}
