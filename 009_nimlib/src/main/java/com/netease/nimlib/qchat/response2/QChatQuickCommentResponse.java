/*
 * Handles the reply to a quick comment (service 24, command 102). The body is left unread, and the
 * result code is the only value logged.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 快捷评论回复
 */
@ResponseId(serviceId = 24, commandId = "102")
public class QChatQuickCommentResponse extends Response {

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatQuickCommentResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logLine("************ QChatQuickCommentResponse end ****************");
		}
		// No fields are stored, so this response carries nothing beyond what the base class holds.
		return null;
	}
}
