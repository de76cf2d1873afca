/*
 * Handles the reply to kicking members out of a server (service 24, command 42) without reading
 * any body fields. Its only work is logging the result code.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * 从服务器中踢人
 */
@ResponseCommand(serviceId = 24, commandId = "42")
public class QChatKickServerMembersResponse extends Response {

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		PacketHeader toParam = getHeader();
		// The guard keeps logging from dereferencing a missing header, and the method returns null
		// either way.
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatKickServerMembersResponse begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logLine("************ QChatKickServerMembersResponse end ****************");
		}
		return null;
	}
}
