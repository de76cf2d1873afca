/*
 * Handles the reply to marking system notifications read (service 24, command 28). It keeps no
 * fields and reads nothing from the body, only logging the result code.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * 标记系统通知已读
 */
@ResponseCommand(serviceId = 24, commandId = "28")
public class QChatMarkSystemNotificationsReadResponse extends Response {

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		PacketHeader toParam = getHeader();
		// Without a header there are no IDs to tag the log lines with, so logging is skipped.
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatMarkSystemNotificationsReadResponse begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logLine("************ QChatMarkSystemNotificationsReadResponse end ****************");
		}
		return null;
	}
}
