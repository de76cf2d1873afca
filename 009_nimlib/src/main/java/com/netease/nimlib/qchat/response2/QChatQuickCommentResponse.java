/*
 * Handles the reply to a quick comment (service 24, command 102). The body is left unread, and the
 * result code is the only value logged.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * 快捷评论回复
 */
@ResponseCommand(serviceId = 24, commandId = "102")
public class QChatQuickCommentResponse extends Response {

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatQuickCommentResponse begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logLine("************ QChatQuickCommentResponse end ****************");
		}
		// No fields are stored, so this response carries nothing beyond what the base class holds.
		return null;
	}
}
