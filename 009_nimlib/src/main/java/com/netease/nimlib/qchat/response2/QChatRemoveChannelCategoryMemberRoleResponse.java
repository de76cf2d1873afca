/*
 * Handles the reply to removing a member role from a channel category (service 24, command 88).
 * Unlike the add reply, no Property is read, so no role model is produced.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * 移除分组成员身份组
 */
@ResponseCommand(serviceId = 24, commandId = "88")
public class QChatRemoveChannelCategoryMemberRoleResponse extends Response {

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		PacketHeader toParam = getHeader();
		// Logging is the only side effect, and it needs the header's service and command IDs.
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatRemoveChannelCategoryMemberRoleResponse begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logLine("************ QChatRemoveChannelCategoryMemberRoleResponse end ****************");
		}
		return null;
	}
}
