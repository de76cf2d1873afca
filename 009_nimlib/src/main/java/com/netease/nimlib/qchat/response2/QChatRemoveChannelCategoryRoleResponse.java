/*
 * Handles the reply to removing a role from a channel category (service 24, command 84). The body
 * is ignored, and handlePacket only logs the result code.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 移除分组身份组
 */
@ResponseId(serviceId = 24, commandId = "84")
public class QChatRemoveChannelCategoryRoleResponse extends Response {

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		PacketHeader toParam = getHeader();
		// When no header is attached, the method does nothing at all before returning null.
		if (toParam != null) {
			NimLog.logLine("************ QChatRemoveChannelCategoryRoleResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logLine("************ QChatRemoveChannelCategoryRoleResponse end ****************");
		}
		return null;
	}
}
