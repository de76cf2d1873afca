/*
 * Handles the logout reply (service 24, command 4) by logging its result code. The body carries
 * nothing this class reads.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * 登出响应
 */
@ResponseCommand(serviceId = 24, commandId = "4")
public class QChatLogoutResponse extends Response {

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatLogoutResponse begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logLine("************ QChatLogoutResponse end ****************");
		}
		// Returns null unconditionally, and no state is stored on this response, so only the
		// inherited result code describes the outcome.
		return null;
	}
}
