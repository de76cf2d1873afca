/*
 * A send-message response bound to service 100, command "1", matching the ids that YsfTalkRequest
 * sends.
 */
package com.netease.nimlib.ysf.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.message.SendMessageResponse;

@ResponseId(service = 100, command = "1")
public class YsfTalkResponse extends SendMessageResponse {
}
