/*
 * Handles the reply to joining a server by invite code (service 24, command 123). The body is not
 * read, and handlePacket only logs the result code between begin and end markers.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * 使用邀请码加入服务器
 */
@ResponseCommand(serviceId = 24, commandId = "123")
public class QChatJoinServerByInviteCodeResponse extends Response {

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatJoinServerByInviteCodeResponse begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logLine("************ QChatJoinServerByInviteCodeResponse end ****************");
		}
		// Always null, since no body fields are consumed or stored here.
		return null;
	}
}
