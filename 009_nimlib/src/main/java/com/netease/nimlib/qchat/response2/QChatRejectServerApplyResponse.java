/*
 * Handles the reply to rejecting a server application (service 24, command 41), reading no body
 * fields and only logging the result code.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * 拒绝服务器申请
 */
@ResponseCommand(serviceId = 24, commandId = "41")
public class QChatRejectServerApplyResponse extends Response {

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		PacketHeader toParam = getHeader();
		// Both the result code and the command identity are logged only when a header is present.
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatRejectServerApplyResponse begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logLine("************ QChatRejectServerApplyResponse end ****************");
		}
		return null;
	}
}
