/*
 * Handles the reply to rejecting a server invitation (service 24, command 38). handlePacket stores
 * nothing and just logs the result code.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 拒绝服务器邀请
 */
@ResponseId(serviceId = 24, commandId = "38")
public class QChatRejectServerInviteResponse extends Response {

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatRejectServerInviteResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logLine("************ QChatRejectServerInviteResponse end ****************");
		}
		// Always null, and the body is never consumed, so any bytes in it are ignored.
		return null;
	}
}
