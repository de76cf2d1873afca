/*
 * Handles the reply to rejecting a server application (service 24, command 41), reading no body
 * fields and only logging the result code.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 拒绝服务器申请
 */
@ResponseId(serviceId = 24, commandId = "41")
public class QChatRejectServerApplyResponse extends Response {

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		PacketHeader toParam = getHeader();
		// Both the result code and the command identity are logged only when a header is present.
		if (toParam != null) {
			NimLog.logLine("************ QChatRejectServerApplyResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logLine("************ QChatRejectServerApplyResponse end ****************");
		}
		return null;
	}
}
