/*
 * Handles the reply to joining a server by invite code (service 24, command 123). The body is not
 * read, and handlePacket only logs the result code between begin and end markers.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 使用邀请码加入服务器
 */
@ResponseId(serviceId = 24, commandId = "123")
public class QChatJoinServerByInviteCodeResponse extends Response {

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatJoinServerByInviteCodeResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logLine("************ QChatJoinServerByInviteCodeResponse end ****************");
		}
		// Always null, since no body fields are consumed or stored here.
		return null;
	}
}
