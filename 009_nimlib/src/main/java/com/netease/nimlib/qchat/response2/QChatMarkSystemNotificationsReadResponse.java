/*
 * Handles the reply to marking system notifications read (service 24, command 28). It keeps no
 * fields and reads nothing from the body, only logging the result code.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 标记系统通知已读
 */
@ResponseId(serviceId = 24, commandId = "28")
public class QChatMarkSystemNotificationsReadResponse extends Response {

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		PacketHeader toParam = getHeader();
		// Without a header there are no IDs to tag the log lines with, so logging is skipped.
		if (toParam != null) {
			NimLog.logLine("************ QChatMarkSystemNotificationsReadResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logLine("************ QChatMarkSystemNotificationsReadResponse end ****************");
		}
		return null;
	}
}
