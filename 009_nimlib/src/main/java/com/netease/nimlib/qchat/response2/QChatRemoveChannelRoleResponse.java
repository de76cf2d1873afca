/*
 * Handles the reply to removing a channel role (service 24, command 66) by logging its result
 * code. No body fields are read or stored.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 移除频道身份组
 */
@ResponseId(serviceId = 24, commandId = "66")
public class QChatRemoveChannelRoleResponse extends Response {

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		PacketHeader toParam = getHeader();
		// Service and command IDs for the log come from the header, so a missing header suppresses
		// all output.
		if (toParam != null) {
			NimLog.logLine("************ QChatRemoveChannelRolesponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logLine("************ QChatRemoveChannelRolesponse end ****************");
		}
		return null;
	}
}
