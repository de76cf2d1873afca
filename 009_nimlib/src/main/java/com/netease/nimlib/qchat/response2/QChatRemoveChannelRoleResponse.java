/*
 * Handles the reply to removing a channel role (service 24, command 66) by logging its result
 * code. No body fields are read or stored.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * 移除频道身份组
 */
@ResponseCommand(serviceId = 24, commandId = "66")
public class QChatRemoveChannelRoleResponse extends Response {

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		PacketHeader toParam = getHeader();
		// Service and command IDs for the log come from the header, so a missing header suppresses
		// all output.
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatRemoveChannelRolesponse begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logLine("************ QChatRemoveChannelRolesponse end ****************");
		}
		return null;
	}
}
