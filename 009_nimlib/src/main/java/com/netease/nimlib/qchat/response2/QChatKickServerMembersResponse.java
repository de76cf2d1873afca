/*
 * Handles the reply to kicking members out of a server (service 24, command 42) without reading
 * any body fields. Its only work is logging the result code.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 从服务器中踢人
 */
@ResponseId(serviceId = 24, commandId = "42")
public class QChatKickServerMembersResponse extends Response {

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		PacketHeader toParam = getHeader();
		// The guard keeps logging from dereferencing a missing header, and the method returns null
		// either way.
		if (toParam != null) {
			NimLog.logLine("************ QChatKickServerMembersResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logLine("************ QChatKickServerMembersResponse end ****************");
		}
		return null;
	}
}
