/*
 * Decodes the reply to a mute request. The body holds a single string of failed IDs, which
 * handlePacket stores unparsed, logs with the result code, and returns from getFailedIds.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 禁言
 */
@ResponseId(serviceId = 25, commandId = "15")
public class QChatMuteResponse extends Response {

	/**
	 * Kept as the raw packet string. Unlike the visitor-leave reply, no JSON parsing happens here,
	 * so callers must interpret its format themselves.
	 */
	private String failedIds;

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		failedIds = response.popString();

		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatMuteResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "failedIds = " + failedIds);
			NimLog.logLine("************ QChatMuteResponse end ****************");
		}

		return null;
	}

	public String getFailedIds() {
		return failedIds;
	}
}
