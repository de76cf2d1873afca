/*
 * Decodes the reply to a mute request. The body holds a single string of failed IDs, which
 * handlePacket stores unparsed, logs with the result code, and returns from getFailedIds.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * 禁言
 */
@ResponseCommand(serviceId = 25, commandId = "15")
public class QChatMuteResponse extends Response {

	/**
	 * Kept as the raw packet string. Unlike the visitor-leave reply, no JSON parsing happens here,
	 * so callers must interpret its format themselves.
	 */
	private String failedIds;

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		failedIds = response.popString();

		PacketHeader toParam = getHeader();
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatMuteResponse begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "failedIds = " + failedIds);
			ProtocolLog.logLine("************ QChatMuteResponse end ****************");
		}

		return null;
	}

	public String getFailedIds() {
		return failedIds;
	}
}
