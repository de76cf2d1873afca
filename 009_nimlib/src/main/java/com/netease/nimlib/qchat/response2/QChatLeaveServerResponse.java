package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 离开服务器
 */
@ResponseId(serviceId = 24, commandId = "43")
public class QChatLeaveServerResponse extends Response {

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatLeaveServerResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logLine("************ QChatLeaveServerResponse end ****************");
		}
		return null;
	}
}
