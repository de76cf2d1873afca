/*
 * Handles the reply to removing a member role from a channel category (service 24, command 88).
 * Unlike the add reply, no Property is read, so no role model is produced.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 移除分组成员身份组
 */
@ResponseId(serviceId = 24, commandId = "88")
public class QChatRemoveChannelCategoryMemberRoleResponse extends Response {

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		PacketHeader toParam = getHeader();
		// Logging is the only side effect, and it needs the header's service and command IDs.
		if (toParam != null) {
			NimLog.logLine("************ QChatRemoveChannelCategoryMemberRoleResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logLine("************ QChatRemoveChannelCategoryMemberRoleResponse end ****************");
		}
		return null;
	}
}
